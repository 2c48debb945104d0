/*
 * Provides a plain Dialog subclass plus a shared builder that produces a non-cancelable
 * confirmation dialog with a title, a message, a fixed cancel button and a positive button.
 * Callers take the single Builder from getInstance, set the context, texts and positive listener,
 * call build and show the result. The dialog is 80% of the screen wide, and its content area is
 * capped when it would run past 90% of the screen height. Dismissing the most recently built
 * dialog clears the builder's context and view references, so setContext must be called again
 * before the next build.
 */
package app.guide.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.hubert.guide.R;
import lib.common.core.frame.device.ScreenUtils;

public class SkipDialog extends Dialog {

    public SkipDialog(Context context) {
        super(context);
    }

    public static class Builder {

        public Context context;
        public String title;
        public String message;
        public String positiveText;
        public DialogInterface.OnClickListener positiveListener;
        public boolean hideNegative = false;
        public static Builder instance;
        /**
         * These point at the views of the most recently built dialog, are overwritten on every
         * build() and are cleared when that dialog is dismissed.
         */
        public TextView titleView, messageView;
        public Button negativeButton, positiveButton;
        /**
         * Cleared by both button handlers, but build does not set it to true and this builder has
         * no accessor for it.
         */
        public boolean showing;

        public Builder() {

        }

        /**
         * The builder is shared. Apart from the context and the view fields, which are cleared when
         * the most recently built dialog is dismissed, fields set for one dialog stay in place for
         * the next unless set again, so hideNegative stays true once set.
         */
        public static synchronized Builder getInstance() {
            if (instance == null) {
                instance = new Builder();
            }
            return instance;
        }

        /**
         * Texts are copied into the views and the positive listener is captured, so setter calls
         * after build affect only the next dialog.
         */
        public SkipDialog build() {
            final SkipDialog dialog = new SkipDialog(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.skip_dialog, null);
            final LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.ll_content);
            // The feature must be requested before any content is added to the window.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.addContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            titleView = (TextView) view.findViewById(R.id.tv_title);
            messageView = (TextView) view.findViewById(R.id.tv_content);

            titleView.setText(title);
            messageView.setText(message);

            negativeButton = (Button) view.findViewById(R.id.qrtbn_negative);
            positiveButton = (Button) view.findViewById(R.id.qrtbn_positive);
            negativeButton.setText("取消");
            if(hideNegative){
                negativeButton.setVisibility(View.GONE);
            }
            positiveButton.setText(positiveText);


            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            // Back key and outside touches cannot close it, so the two buttons are the only way
            // out.
            dialog.setCancelable(false);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Comparing with this dialog's own title view tells whether the builder still
                    // points at it; if another dialog was built since, the fields belong to that
                    // one and are left alone.
                    if (titleView != null && titleView == view.findViewById(R.id.tv_title)) {
                        // Dropping the context releases it from the static builder once its dialog
                        // is gone.
                        context = null;
                        titleView = null;
                        messageView = null;
                        negativeButton = null;
                        positiveButton = null;
                    }
                }
            });
            // Cancel only dismisses; no callback learns of it.
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showing = false;
                    dialog.dismiss();
                }
            });
            // Captured now so a later setPositiveButton on the shared builder cannot change what
            // this dialog's button calls.
            final DialogInterface.OnClickListener dialogPositiveListener = positiveListener;
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showing = false;
                    dialog.dismiss();
                    // There is no null check here, so setPositiveButton must supply a listener
                    // before build.
                    dialogPositiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });

            dialog.setContentView(view);
            Window window = dialog.getWindow();
            if (window != null ) {
                WindowManager.LayoutParams params = window.getAttributes();
                // Example: a 720-pixel-wide screen gives 720 * 0.80 = 576.
                final int dialogWidth = (int) (ScreenUtils.getScreenWidth(context) * 0.80);
                // 设置dialog宽度为屏幕的80%
                params.width = dialogWidth;
                window.setAttributes(params);
                // Runs on the first layout after show and removes itself first, so the height
                // change below cannot re-enter it.
                view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        //为了避免重复回调
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        //获取设置的dialog高度
                        int dialogHeight = view.getHeight();
                        // 超过屏幕高度90%时，将内容区高度限制为屏幕高度的75%
                        double exceedY = dialogHeight + ScreenUtils.getStatusBarHeight(context) - ScreenUtils.getScreenHeight(context) * 0.90;
                        // Example: screen height 1280, status bar 40 and dialog height 800 give
                        // 800 + 40 - 1152 = -312, so nothing changes; a 1150-pixel dialog gives 38
                        // and ll_content is set to 960.
                        if (exceedY >= 0) {
                            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
                            layoutParams1.height = (int) (ScreenUtils.getScreenHeight(context) * 0.75);
                            contentLayout.setLayoutParams(layoutParams1);
                        }
                    }
                });
            }
            return dialog;
        }

        public Builder setHideNegative(boolean hideNegative) {
            this.hideNegative = hideNegative;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * Null or empty text becomes the default label; the listener is stored as given and
         * captured by the next build.
         */
        public Builder setPositiveButton(String positiveText, DialogInterface.OnClickListener onClickListener) {
            if (TextUtils.isEmpty(positiveText)) {
                this.positiveText = "确定";
            } else {
                this.positiveText = positiveText;
            }
            this.positiveListener = onClickListener;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

    }

}
