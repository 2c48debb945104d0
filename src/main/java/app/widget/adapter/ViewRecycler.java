package app.widget.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * Holds at most one view per integer key; get returns null for a key that was never stored.
 */
public class ViewRecycler {
  public SparseArray<View> views = new SparseArray<View>();

  public void put(int key, View view) {
    views.put(key, view);
  }

  public View get(int key) {
    View view = views.get(key);
    return view != null ? view : null;
  }
}
