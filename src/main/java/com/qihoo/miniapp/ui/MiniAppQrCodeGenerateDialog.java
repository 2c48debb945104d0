/*
 * Builds a centered dialog with a title, a message, an optional custom content view and confirm
 * and cancel buttons, configured through the nested Builder. The Builder only stores settings;
 * create() constructs the dialog, whose constructor inflates the layout, looks up the views and
 * sizes the window, and then copies each setting onto it. Cancel dismisses the dialog and then
 * calls its listener with BUTTON_NEGATIVE (-2), while confirm only calls its listener with
 * BUTTON_POSITIVE (-1) and leaves the dialog open. Title and message views are hidden when their
 * text is empty, and a new Builder defaults to a visible cancel button and a cancelable dialog.
 */
package com.qihoo.miniapp.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.quaralia.ccim.R;
import com.qihoo.miniapp.utils.ContextHolder;
import com.qihoo.miniapp.utils.ScreenUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MiniAppQrCodeGenerateDialog extends AppCompatDialog {

    public static final class Builder {

        public final Context context;
        public CharSequence confirmText;
        public CharSequence cancelText;
        public View contentView;
        public String message;
        public String title;
        /**
         * Defaults to true in the constructor; create() applies it through the dialog's
         * setCancelButtonVisible, which also hides the separator line2.
         */
        public boolean cancelButtonVisible; // 是否展示按钮

        public boolean cancelAble;
        public DialogInterface.OnClickListener confirmClickListener;

        public DialogInterface.OnClickListener cancelClickListener;
        
        /**
         * Button texts replace the layout's own labels only when non-empty, while title and
         * message are always set and their views are hidden when the text is null or empty; null
         * listeners are stored as they are and simply skipped on click.
         */
        @NotNull
        public final MiniAppQrCodeGenerateDialog create() {
            MiniAppQrCodeGenerateDialog dialog = new MiniAppQrCodeGenerateDialog(context);
            if (!TextUtils.isEmpty(confirmText)) {
                dialog.mButtonConfirm.setText(confirmText);
            }
            
            if (!TextUtils.isEmpty(cancelText)) {
                dialog.mButtonCancel.setText(cancelText);
            }

            dialog.setCancelable(cancelAble);
            dialog.mTvTitle.setText(title);
            dialog.mTvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            dialog.mTvMsg.setText(message);
            dialog.mTvMsg.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
            if (null != contentView) {
                // The view must not already have a parent, because ViewGroup.addView rejects a
                // child that is attached elsewhere.
                dialog.mContentFrameLayout.addView(contentView);
            }
            dialog.setCancelButtonClickListener(cancelClickListener);
            dialog.setConfirmButtonClickListener(confirmClickListener);
            dialog.setCancelButtonVisible(cancelButtonVisible);
            return dialog;
        }

        /**
         * 设置 dialog是否可以消失
         * @param cancelable true：可以消失， false: 不可以消失
         * @return Builder
         */
        @NotNull public final Builder setCancelAble(boolean cancelable) {
            this.cancelAble = cancelable;
            return this;
        }

        /**
         * 取消按钮文案
         * @param cancelText CharSequence
         * @param onClickListener DialogInterface.OnClickListener
         * @return Builder
         */
        @NotNull public final Builder setCancelButton(@Nullable CharSequence cancelText, @Nullable DialogInterface.OnClickListener onClickListener) {
            this.cancelText = cancelText;
            this.cancelClickListener = onClickListener;
            return this;
        }

        /**
         * 取消按钮是否显示， 默认显示
         * @param show true: 显示， false: 不显示
         */
        public final void setCancelButtonVisible(boolean show) {
            this.cancelButtonVisible = show;
        }

        /**
         * 确认按钮文案
         * @param confirmText CharSequence
         * @param onClickListener DialogInterface.OnClickListener
         * @return Builder
         */
        @NotNull public final Builder setConfirmButton(@Nullable CharSequence confirmText, @Nullable DialogInterface.OnClickListener onClickListener) {
            this.confirmText = confirmText;
            this.confirmClickListener = onClickListener;
            return this;
        }

        /**
         * 自定义组件展示
         * @param itemView View
         * @return Builder
         */
        @NotNull public final Builder setContentView(@Nullable View itemView) {
            this.contentView = itemView;
            return this;
        }

        /**
         * 设置文案
         * @param message String
         * @return  Builder
         */
        @NotNull public final Builder setMessage(@Nullable String message) {
            this.message = message;
            return this;
        }

        /**
         * 设置标题
         * @param title String
         * @return Builder
         */
        @NotNull public final Builder setTitle(@Nullable String title) {
            this.title = title;
            return this;
        }

        /**
         * 展示dialog
         */
        public final void show() {
            // Each call builds and shows a new dialog from the current settings.
            create().show();
        }

        @NotNull
        public final MiniAppQrCodeGenerateDialog.Builder setCancelButton(int cancelText, @Nullable DialogInterface.OnClickListener onClickListener) {
            // The resource id is resolved through ContextHolder.context rather than the Builder's
            // context, so ContextHolder must be initialised before this is called.
            this.cancelText = ContextHolder.context.getString(cancelText);
            this.cancelClickListener = onClickListener;
            return this;
        }

        @NotNull
        public final MiniAppQrCodeGenerateDialog.Builder setConfirmButton(int confirmText, @Nullable DialogInterface.OnClickListener onClickListener) {
            this.confirmText = ContextHolder.context.getString(confirmText);
            this.confirmClickListener = onClickListener;
            return this;
        }

        public Builder(@NotNull Context context) {
            this.context = context;
            this.cancelButtonVisible = true;
            this.cancelAble = true;
        }
    }
    public TextView mTvMsg;
    public TextView mButtonCancel;
    public FrameLayout mContentFrameLayout;
    public TextView mTvTitle;
    public TextView mButtonConfirm;
    public View line2;
    /**
     * -1 and -2 are the same values as DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE, so
     * listeners can compare against either.
     */
    public final int BUTTON_POSITIVE;
    public final int BUTTON_NEGATIVE;
    public DialogInterface.OnClickListener confirmClickListener;
    public DialogInterface.OnClickListener cancelClickListener;

    private final void initView() {
        mTvMsg = (TextView) this.findViewById(R.id.tv_message);
        mButtonCancel = (TextView) this.findViewById(R.id.tv_cancel);
        mButtonConfirm = (TextView) this.findViewById(R.id.tv_confirm);
        this.mTvTitle = (TextView) this.findViewById(R.id.tv_title);
        this.mContentFrameLayout = (FrameLayout) this.findViewById(R.id.fl_content);
        this.line2 = this.findViewById(R.id.viewLine2);

        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The dialog is dismissed before the listener runs, so the listener always sees a
                // dismissed dialog.
                MiniAppQrCodeGenerateDialog.this.dismiss();
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(MiniAppQrCodeGenerateDialog.this, BUTTON_NEGATIVE);
                }

            }
        });
        mButtonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Confirm does not dismiss, so a confirm listener that should close the dialog has
                // to call dismiss itself.
                if (confirmClickListener != null) {
                    confirmClickListener.onClick(MiniAppQrCodeGenerateDialog.this, BUTTON_POSITIVE);
                }

            }
        });
        
    }

    private final void initWindow() {
        Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            // Clearing the decor padding keeps the theme's insets from taking space out of the
            // width set below.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            // For example, a screenWidth of 1080 gives 864 px.
            params.width = (int) (ScreenUtil.screenWidth * 0.8F);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }

    }

    @Nullable
    public final View getButton(int whichButton) {
        if (BUTTON_POSITIVE == whichButton) {
            return mButtonConfirm;
        }
        if (BUTTON_NEGATIVE == whichButton) {
            return mButtonCancel;
        }
        return null;
    }

    public final void setCancelButtonClickListener(@Nullable DialogInterface.OnClickListener listener) {
        this.cancelClickListener = listener;
    }

    /**
     * The separator line2 is shown and hidden together with the cancel button.
     */
    public final void setCancelButtonVisible(boolean show) {
        if (show) {
            mButtonCancel.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
        } else {
            mButtonCancel.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        }
    }

    public final void setConfirmButtonClickListener(@Nullable DialogInterface.OnClickListener listener) {
        this.confirmClickListener = listener;
    }


    /**
     * setContentView has to come before initView, because findViewById needs the inflated layout;
     * initWindow then applies the gravity and the 80% screen width.
     */
    public MiniAppQrCodeGenerateDialog(@Nullable Context context) {
        super(context, R.style.qh_DialogStyle);
        this.BUTTON_POSITIVE = -1;
        this.BUTTON_NEGATIVE = -2;
        this.setContentView(R.layout.qh_ma_dialog_qrcode);
        this.initView();
        this.initWindow();
    }

}
