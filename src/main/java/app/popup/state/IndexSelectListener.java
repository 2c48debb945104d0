/*
 * Receives the index of the item that has just been selected.
 */
package app.popup.state;

/**
 * Item是否选中回调
 */
public interface IndexSelectListener {
       public  void onIndexSelected(int index);
}
