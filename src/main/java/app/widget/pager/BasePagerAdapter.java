package app.widget.pager;

import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a fixed set of pictures for a picture container: it tells how many there are and
 * binds one into an ImageView; the container registers as an observer and lays its children out
 * again when notifyDataChanged is called.
 */
public abstract class BasePagerAdapter {

    public interface DataObserver {
        void onDataChanged();
    }

    public final List<DataObserver> observers = new ArrayList<>();

    public abstract int getDataCount();

    /**
     * Shows the picture at position in the view; the container calls it for each child.
     */
    public abstract void onBindView(ImageView view, int position);

    public void registerObserver(DataObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregisterObserver(DataObserver observer) {
        observers.remove(observer);
    }

    public void notifyDataChanged() {
        for (DataObserver observer : new ArrayList<>(observers)) {
            observer.onDataChanged();
        }
    }
}
