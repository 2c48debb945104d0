package com.qihoo.miniapp.ui.widget.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.qihoo.miniapp.ui.widget.pickerview.listener.OnDismissListener;

/**
 * A picker sheet at the bottom of the screen: a bar with cancel, title and confirm, and below it one
 * wheel (NumberPicker) per column. Subclasses fill the columns and answer the confirm button.
 */
public abstract class BasePickerView {

    /** The look and texts the builders set. */
    public static class Options {
        public String title = "";
        public String cancelText = "Cancel";
        public String submitText = "OK";
        public int titleSize = 18;
        public int contentSize = 18;
        public int titleColor = Color.BLACK;
        public int cancelColor = 0xFF057DFF;
        public int submitColor = 0xFF057DFF;
        public int titleBgColor = 0xFFF5F5F5;
        public int bgColor = Color.WHITE;
        public int outSideColor = 0x60000000;
        public boolean outSideCancelable = true;
        /** Whether the wheels wrap around from their last value to their first. */
        public boolean cyclic = true;
        public boolean restoreItem;
        public int textColor = Color.BLACK;
        public View.OnClickListener cancelListener;
    }

    protected final Context context;
    protected final Options options;
    protected final LinearLayout columns;
    private final Dialog dialog;
    private OnDismissListener onDismissListener;

    protected BasePickerView(Context context, Options options) {
        this.context = context;
        this.options = options;
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);

        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(options.bgColor);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(options.titleBgColor);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = button(options.cancelText, options.cancelColor, pad);
        TextView title = new TextView(context);
        title.setText(options.title);
        title.setTextColor(options.titleColor);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.titleSize);
        title.setGravity(Gravity.CENTER);
        TextView submit = button(options.submitText, options.submitColor, pad);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        sheet.addView(bar);

        columns = new LinearLayout(context);
        columns.setGravity(Gravity.CENTER);
        sheet.addView(columns);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(sheet);
        dialog.setCanceledOnTouchOutside(options.outSideCancelable);
        dialog.setOnDismissListener(d -> {
            if (onDismissListener != null) {
                onDismissListener.onDismiss(BasePickerView.this);
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(Color.alpha(options.outSideColor) / 255f);
        }

        cancel.setOnClickListener(v -> {
            if (options.cancelListener != null) {
                options.cancelListener.onClick(v);
            }
            dismiss();
        });
        submit.setOnClickListener(v -> {
            onSubmit(v);
            dismiss();
        });
    }

    private TextView button(String text, int color, int pad) {
        TextView b = new TextView(context);
        b.setText(text);
        b.setTextColor(color);
        b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        b.setPadding(pad, pad, pad, pad);
        return b;
    }

    /** A new wheel in the column row. */
    protected NumberPicker addWheel() {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            wheel.setTextColor(options.textColor);
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, options.contentSize,
                    context.getResources().getDisplayMetrics()));
        }
        columns.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** Shows the values of a wheel; an empty list shows one blank row. */
    protected static void setValues(NumberPicker wheel, String[] values, int selected) {
        String[] shown = values.length == 0 ? new String[]{""} : values;
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(shown.length - 1);
        wheel.setDisplayedValues(shown);
        wheel.setValue(Math.max(0, Math.min(selected, shown.length - 1)));
    }

    protected abstract void onSubmit(View v);

    public void setOnDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
