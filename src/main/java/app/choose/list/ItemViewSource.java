/*
 * Supplies row views asynchronously and one header view.
 */
package app.choose.list;

import android.view.View;

import io.reactivex.Observable;

import java.util.List;

public interface ItemViewSource {
    Observable<List<View>> getViews();

    View getHeaderView();
}
