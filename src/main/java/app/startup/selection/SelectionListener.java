/*
 * Callback for selection changes, reported as an explicit id list or as a start–end range, with a
 * flag that says whether to replace the current selection.
 */
package app.startup.selection;

import androidx.annotation.NonNull;

import java.util.List;

public interface SelectionListener {
    void onIdsChanged(boolean clearAndAddAll, @NonNull List<Integer> ids);
    void onRangeChanged(boolean clearAndAddAll, int start, int end);
}
