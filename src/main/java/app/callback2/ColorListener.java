/*
 * Callback contract that receives one int color each time it changes.
 */
package app.callback2;

public interface ColorListener {
  public void onColorChanged(int color);
}
