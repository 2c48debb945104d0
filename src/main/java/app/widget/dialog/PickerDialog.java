package app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A sheet of choices at the bottom of the screen: an optional title, one row per item and a
 * cancel row. Tapping an item closes the sheet and reports the item's position.
 */
public class PickerDialog {

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    /** Told each time the sheet closes: true when it closed without a choice (cancel row, back, outside). */
    public interface OnCancelListener {
        void onCancel(boolean cancelled);
    }

    private final Context context;
    private final List<String> items = new ArrayList<>();
    private String title;
    private OnItemClickListener onItemClickListener;
    private OnCancelListener onCancelListener;
    private boolean chosen;
    private Dialog dialog;

    public PickerDialog(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setItems(String... items) {
        this.items.clear();
        addItems(items);
    }

    public void setItemArray(String[] items) {
        setItems(items);
    }

    public void setItem(String item) {
        setItems(item);
    }

    public void addItems(String... items) {
        if (items != null) {
            this.items.addAll(Arrays.asList(items));
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnCancelListener(OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    public void show() {
        dismiss();
        dialog = new Dialog(context);
        chosen = false;
        dialog.setOnDismissListener(d -> {
            if (onCancelListener != null) {
                onCancelListener.onCancel(!chosen);
            }
        });
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.rgb(0xF5, 0xF6, 0xF8));
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = row(title, Color.GRAY, 14);
            root.addView(titleView);
        }
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            TextView itemView = row(items.get(i), Color.rgb(0x33, 0x33, 0x33), 17);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chosen = true;
                    dialog.dismiss();
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position, v);
                    }
                }
            });
            root.addView(itemView);
        }
        TextView cancel = row(context.getString(android.R.string.cancel), Color.rgb(0x33, 0x33, 0x33), 17);
        LinearLayout.LayoutParams cancelParams = (LinearLayout.LayoutParams) cancel.getLayoutParams();
        cancelParams.topMargin = dp(8);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        root.addView(cancel);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private TextView row(String text, int color, int sizeSp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(52));
        params.bottomMargin = 1;
        view.setLayoutParams(params);
        return view;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
