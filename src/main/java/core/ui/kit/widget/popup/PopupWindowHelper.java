package core.ui.kit.widget.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qmuiteam.qmui.widget.popup.QMUIPopup;

/**
 * The message centre's "more" popup: a QMUI popup in the given preferred direction, holding the
 * content that {@link #show(View)} hands it, shown below the anchor by {@link #showAtAnchor(View)}.
 */
public class PopupWindowHelper {

    private final QMUIPopup popup;

    public PopupWindowHelper(Context context, int direction) {
        popup = new QMUIPopup(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .preferredDirection(direction);
    }

    public void setOffset(int offsetY) {
        popup.offsetYIfBottom(offsetY);
    }

    /** Sets the popup's content. */
    public void show(View content) {
        popup.view(content);
    }

    public void showAtAnchor(View anchor) {
        popup.show(anchor);
    }

    public void dismiss() {
        popup.dismiss();
    }
}
