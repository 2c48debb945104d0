package app.web.client.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A menu that drops down from a toolbar view, listing the rows of an adapter.
 */
public class PopupDialog {

    private final PopupWindow window;
    private final View anchor;
    private final int xOffset;
    private final int yOffset;

    PopupDialog(PopupWindow window, View anchor, int xOffset, int yOffset) {
        this.window = window;
        this.anchor = anchor;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    public void show() {
        window.showAsDropDown(anchor, xOffset, yOffset);
    }

    public void dismiss() {
        window.dismiss();
    }

    public static class PopupDialogBuilder {
        private final Context context;
        private final View anchor;
        private int xOffset;
        private int yOffset;
        private RecyclerView.Adapter<?> adapter;

        public PopupDialogBuilder(Context context, View anchor) {
            this.context = context;
            this.anchor = anchor;
        }

        /** The rows to list and the menu's offset from the bottom left of the anchor. */
        public PopupDialogBuilder attach(int xOffset, int yOffset, RecyclerView.Adapter<?> adapter) {
            this.xOffset = xOffset;
            this.yOffset = yOffset;
            this.adapter = adapter;
            return this;
        }

        /** attach with the offsets left out: bit 0x1 of mask for x, 0x2 for y. */
        public static PopupDialogBuilder attachWithDefaults(PopupDialogBuilder builder, int xOffset, int yOffset,
                                                            RecyclerView.Adapter<?> adapter, int mask, Object marker) {
            return builder.attach((mask & 1) != 0 ? 0 : xOffset, (mask & 2) != 0 ? 0 : yOffset, adapter);
        }

        public PopupDialog build() {
            RecyclerView list = new RecyclerView(context);
            list.setLayoutManager(new LinearLayoutManager(context));
            list.setAdapter(adapter);
            list.setBackgroundColor(Color.WHITE);
            PopupWindow window = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            window.setOutsideTouchable(true);
            return new PopupDialog(window, anchor, xOffset, yOffset);
        }
    }
}
