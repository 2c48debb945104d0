package base.common.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a picture over a title, a message and one button.
 */
public class ImageDialog extends Dialog {

    public ImageDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private boolean cancelable = true;
        private int imageRes;
        private String title;
        private String message;
        private String buttonText;
        private DialogInterface.OnClickListener buttonListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setImage(int imageRes) {
            this.imageRes = imageRes;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * The button closes the dialog, then calls the listener with the button's index (0).
         */
        public Builder setButton(String text, DialogInterface.OnClickListener listener) {
            this.buttonText = text;
            this.buttonListener = listener;
            return this;
        }

        public Builder setImageResource(int imageRes) {
            return setImage(imageRes);
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            return setButton(text, listener);
        }

        public ImageDialog create() {
            return build();
        }

        public ImageDialog build() {
            ImageDialog dialog = new ImageDialog(context);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            int pad = dp(20);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER_HORIZONTAL);
            root.setPadding(pad, pad, pad, pad);
            root.setBackgroundColor(Color.WHITE);
            if (imageRes != 0) {
                ImageView image = new ImageView(context);
                image.setImageResource(imageRes);
                root.addView(image, new LinearLayout.LayoutParams(dp(120), dp(120)));
            }
            addText(root, title, 18);
            addText(root, message, 14);
            if (!TextUtils.isEmpty(buttonText)) {
                Button button = new Button(context);
                button.setText(buttonText);
                button.setOnClickListener(v -> {
                    dialog.dismiss();
                    if (buttonListener != null) {
                        buttonListener.onClick(dialog, 0);
                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = pad;
                root.addView(button, params);
            }
            dialog.setContentView(root);
            return dialog;
        }

        private void addText(LinearLayout root, String text, int sizeSp) {
            if (TextUtils.isEmpty(text)) {
                return;
            }
            TextView view = new TextView(context);
            view.setText(text);
            view.setGravity(Gravity.CENTER);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
            view.setTextColor(Color.parseColor("#101010"));
            view.setPadding(0, dp(8), 0, 0);
            root.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        private int dp(float dp) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        }
    }
}
