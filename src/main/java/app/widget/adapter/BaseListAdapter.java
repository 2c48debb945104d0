/*
 * List adapter base that turns items into views through the subclass's createView and bindView. It
 * reuses views kept per position in a ViewRecycler and reports changes to a single
 * DataSetObserver.
 */
package app.widget.adapter;

import android.database.DataSetObserver;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.List;

public abstract class BaseListAdapter<T> {
  public List<T> items;
  public DataSetObserver observer;

  public ViewRecycler recycler = new ViewRecycler();

  public BaseListAdapter(List<T> items) {
    this.items = items;
  }

  public abstract View createView(View view, int position);

  public abstract void bindView(int position, @NonNull View view, T item);

  public View getView(int position) {
    View view = obtainView(position);
    bindView(position, view, items.get(position));
    return view;
  }

  public int getCount() {
    // A null list counts as empty, but getItem and getView still need a non-null list and a valid
    // index.
    return items == null ? 0 : items.size();
  }

  public T getItem(int position) {
    return items.get(position);
  }

  public void notifyDataChanged() {
    // setObserver must have been called before this.
    observer.onChanged();
  }

  public View obtainView(int position) {
    View converted = recycler.get(position);

    // createView receives the view stored for this position, or null, and may reuse it. When it
    // returns a different view, the one passed in is stored back under that position.
    View newView = createView(converted, position);
    if (newView != converted) {
      recycler.put(position, converted);
    }

    return newView;
  }

  public void setObserver(DataSetObserver observer) {
    this.observer = observer;
  }

  public void setItems(List<T> items) {
    this.items = items;
  }
}
