/*
 * Builds a TopMessagePopup sized to the room left in the activity's window, or returns null when
 * there is no activity.
 */
package app.comingcall;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;

import app.common.AppContext;
import app.ui.style.DeviceInfoUtil;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TopMessagePopupFactory {
    @Nullable
    public static final TopMessagePopup create(@Nullable Activity activity,
            @NotNull RecyclerView.Adapter<? extends RecyclerView.ViewHolder> topMessageAdapter) {
        Intrinsics.checkNotNullParameter(topMessageAdapter, "topMessageAdapter");
        if (activity == null) {
            return null;
        }

        // Popup height: visible frame minus the keyboard height and the message tab height.
        Rect rect = new Rect();
        View root = activity.getWindow().getDecorView();
        root.getWindowVisibleDisplayFrame(rect);
        int height = rect.height();
        int keyboardHeight = DeviceInfoUtil.getSoftKeyboardHeight(activity);
        int windowHeight = keyboardHeight > 0 ? height - keyboardHeight : height;
        Resources resources = AppContext.getContext().getResources();
        // Without resources the bottom padding is 0 and the popup takes the full remaining height.
        int paddingBottom = resources == null ? 0 : resources.getDimensionPixelSize(R.dimen.message_tab_height);


        // Mask 4 replaces the passed width 0 with -1, so the popup spans the full width, while the
        // computed height is used as given.
        return new TopMessagePopup(activity, topMessageAdapter, 0, windowHeight - paddingBottom, 4, null);
    }
}
