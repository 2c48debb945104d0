/*
 * Centred alert dialog with an optional title, message, custom content and up to two text buttons,
 * built from a fixed layout and configured through its nested Builder. The constructor inflates
 * the layout, looks up six required views, wires both buttons and then sizes the window. The
 * Builder's create makes a fresh dialog and copies in the collected texts, listeners and flags,
 * hiding any part whose text is empty. Each button press dismisses the dialog before calling its
 * listener with the matching DialogInterface constant, and DialogType changes the dialog only when
 * it is WARN, which recolors the confirm text.
 */
package com.qihoo.miniapp.ui.widget;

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

public final class MAAlertDialog extends AppCompatDialog {

    /**
     * Found once in initView and then set from Builder.create; a missing id makes construction
     * fail, so none of these is null after the constructor returns.
     */
    public TextView mTvTitle;
    public TextView mTvMsg;
    public TextView mButtonCancel;
    public TextView mButtonConfirm;
    public View line2;
    public FrameLayout mContentFrameLayout;

    /**
     * Called after the dialog has dismissed itself; null means the button only dismisses.
     */
    public DialogInterface.OnClickListener confirmClickListener;
    public DialogInterface.OnClickListener cancelClickListener;

    /**
     * Instance copies of the DialogInterface constants, passed as the which value to listeners and
     * matched in getButton.
     */
    public final int BUTTON_POSITIVE = DialogInterface.BUTTON_POSITIVE;
    public final int BUTTON_NEGATIVE = DialogInterface.BUTTON_NEGATIVE;

    public MAAlertDialog(@Nullable Context context) {
        // The layout must be set before initView, because the lookups search this content view.
        super(context, R.style.qh_DialogStyle);
        setContentView(R.layout.qh_ma_dialog_alert);
        initView();
        initWindow();
    }

    private final void initView() {
        // Each lookup is nested inside the previous one, and any missing id throws
        // NullPointerException out of the constructor, so the layout must hold all six views.
        View view = this.findViewById(R.id.tv_message);
        if (view != null) {
            mTvMsg = (TextView) view;
            view = this.findViewById(R.id.tv_cancel);
            if (view != null) {
                mButtonCancel = (TextView) view;
                view = this.findViewById(R.id.tv_confirm);
                if (view != null) {
                    mButtonConfirm = (TextView) view;
                    view = this.findViewById(R.id.tv_title);
                    if (view != null) {
                        mTvTitle = (TextView) view;
                        view = this.findViewById(R.id.fl_content);
                        if (view != null) {
                            mContentFrameLayout = (FrameLayout) view;
                            view = this.findViewById(R.id.viewLine2);
                            if (view != null) {
                                line2 = view;
                                // Dismiss comes first, so the listener runs with the dialog
                                // already closed and receives BUTTON_NEGATIVE; the confirm button
                                // below does the same with BUTTON_POSITIVE.
                                mButtonCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public final void onClick(View it) {
                                        MAAlertDialog.this.dismiss();
                                        if (cancelClickListener != null) {
                                            cancelClickListener.onClick(MAAlertDialog.this, BUTTON_NEGATIVE);
                                        }

                                    }
                                });
                                mButtonConfirm.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public final void onClick(View it) {
                                        MAAlertDialog.this.dismiss();
                                        if (confirmClickListener != null) {
                                            confirmClickListener.onClick(MAAlertDialog.this, BUTTON_POSITIVE);
                                        }

                                    }
                                });
                            } else {
                                throw new NullPointerException();
                            }
                        } else {
                            throw new NullPointerException();
                        }
                    } else {
                        throw new NullPointerException();
                    }
                } else {
                    throw new NullPointerException();
                }
            } else {
                throw new NullPointerException();
            }
        } else {
            throw new NullPointerException();
        }
    }

    private final void initWindow() {
        // Skipped when the dialog has no window; otherwise the decor padding is zeroed so that the
        // width set below is not reduced by decor insets.
        Window window = this.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            View decorView = window.getDecorView();
            decorView.setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams params = window.getAttributes();
            // The width is 80 percent of ScreenUtil.screenWidth; for example, 1080 gives 864.
            params.width = (int) (ScreenUtil.screenWidth * 0.8F);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    @Nullable
    public final View getButton(int which) {
        // Any value other than the two constants yields null.
        if (BUTTON_POSITIVE == which) {
            return mButtonConfirm;
        } else {
            if (BUTTON_NEGATIVE == which) {
                return mButtonCancel;
            } else {
                return null;
            }
        }
    }

    public final void setCancelButtonClickListener(@Nullable DialogInterface.OnClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    /**
     * Only changes the views; create calls it with the combined flag, and a later direct call with
     * true can show the cancel button even when its text is empty.
     */
    public final void setCancelButtonVisible(boolean visible) {
        if (visible) {
            // line2 always follows the cancel button's visibility.
            mButtonCancel.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
        } else {
            mButtonCancel.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        }
    }

    public final void setConfirmButtonClickListener(@Nullable DialogInterface.OnClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
    }

    public static final class Builder {
        /**
         * Collected values; nothing reaches a dialog until create, so the setters can be called in
         * any order.
         */
        public DialogInterface.OnClickListener confirmClickListener;
        public CharSequence confirmText;
        public DialogInterface.OnClickListener cancelClickListener;
        public CharSequence cancelText;
        public String message;
        public String title;
        public boolean cancelAble;
        public View contentView;
        public DialogType type;
        /**
         * Defaults to true, so create shows the cancel button whenever cancelText is not empty
         * unless this flag is turned off.
         */
        public boolean cancelButtonVisible = true;
        public final Context context;

        /**
         * cancelAble starts as true, so a built dialog can be cancelled with the back key unless
         * setCancelAble(false) is called.
         */
        public Builder(@NotNull Context context) {
            super();
            this.context = context;
            this.cancelAble = true;
        }

        @NotNull
        public final MAAlertDialog create() {
            // Each call builds a new dialog, so one Builder can produce several dialogs with the
            // same settings, except that a contentView can join only one of them, since a view
            // that already has a parent cannot be added again.
            MAAlertDialog dlg = new MAAlertDialog(this.context);
            // A null or empty confirmText hides the confirm button, so a dialog ends up with no
            // buttons when both texts are empty.
            if (!TextUtils.isEmpty(this.confirmText)) {
                dlg.mButtonConfirm.setText(this.confirmText);
            } else {
                dlg.mButtonConfirm.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(this.cancelText)) {
                dlg.mButtonCancel.setText(this.cancelText);
            } else {
                dlg.mButtonCancel.setVisibility(View.GONE);
            }

            dlg.setCancelable(this.cancelAble);
            // Title and message follow the same rule: set the text, then hide the view when that
            // text is null or empty.
            dlg.mTvTitle.setText(this.title);
            dlg.mTvTitle.setVisibility(TextUtils.isEmpty(this.title) ? View.GONE : View.VISIBLE);
            dlg.mTvMsg.setText(this.message);
            TextView msgView = dlg.mTvMsg;
            int visibility;
            if (TextUtils.isEmpty(this.message)) {
                visibility = View.GONE;
            } else {
                visibility = View.VISIBLE;
            }

            msgView.setVisibility(visibility);
            // Added without explicit layout params, so the view keeps its own params or gets the
            // frame's defaults.
            if (this.contentView != null) {
                dlg.mContentFrameLayout.addView(this.contentView);
            }

            dlg.setCancelButtonClickListener(this.cancelClickListener);
            dlg.setConfirmButtonClickListener(this.confirmClickListener);
            // Applied after the cancel text check; an empty cancelText keeps the cancel button
            // and its divider hidden even with true.
            dlg.setCancelButtonVisible(this.cancelButtonVisible && !TextUtils.isEmpty(this.cancelText));
            // type starts as null, so only an explicit setType(WARN) recolors the confirm text;
            // SUCCESS, ALERT and null leave it unchanged.
            if (type == MAAlertDialog.DialogType.WARN) {
                dlg.mButtonConfirm.setTextColor(context.getResources()
                        .getColor(R.color.qh_btn_red_hover));
            }

            return dlg;
        }

        @NotNull
        public final MAAlertDialog.Builder setCancelAble(boolean cancelAble) {
            this.cancelAble = cancelAble;
            return this;
        }

        @NotNull
        public final MAAlertDialog.Builder setTitle(@Nullable String title) {
            this.title = title;
            return this;
        }

        @NotNull
        public final MAAlertDialog.Builder setMessage(@Nullable String msg) {
            this.message = msg;
            return this;
        }

        @NotNull
        public final MAAlertDialog.Builder setConfirmButton(int textId, @Nullable DialogInterface.OnClickListener clickListener) {
            // The string is resolved through ContextHolder.context, not the Builder's own context,
            // so that holder has to be set before this overload is used; setCancelButton(int) does
            // the same.
            this.confirmText = ContextHolder.context.getString(textId);
            this.confirmClickListener = clickListener;
            return this;
        }

        @NotNull
        public final MAAlertDialog.Builder setConfirmButton(@Nullable CharSequence text, @Nullable DialogInterface.OnClickListener clickListener) {
            this.confirmText = text;
            this.confirmClickListener = clickListener;
            return this;
        }

        @NotNull
        public final MAAlertDialog.Builder setCancelButton(int textId, @Nullable DialogInterface.OnClickListener clickListener) {
            this.cancelText = ContextHolder.context.getString(textId);
            this.cancelClickListener = clickListener;
            return this;
        }

        @NotNull
        public final MAAlertDialog.Builder setCancelButton(@Nullable CharSequence text, @Nullable DialogInterface.OnClickListener clickListener) {
            this.cancelText = text;
            this.cancelClickListener = clickListener;
            return this;
        }

        @NotNull
        public final MAAlertDialog.Builder setContentView(@Nullable View view) {
            this.contentView = view;
            return this;
        }

        /**
         * Returns void rather than the Builder, so it cannot sit in a setter chain; DialogFactory
         * calls it as a separate statement.
         */
        public final void setCancelButtonVisible(boolean cancelButtonVisible) {
            this.cancelButtonVisible = cancelButtonVisible;
        }

        @NotNull
        public final MAAlertDialog.Builder setType(@Nullable DialogType type) {
            this.type = type;
            return this;
        }

        /**
         * Builds and shows in one step without returning the dialog, so the caller keeps no handle
         * to dismiss it later; only its buttons or a cancel can close it.
         */
        public final void show() {
            MAAlertDialog dlg = create();
            dlg.show();
        }
    }

    /**
     * create checks only WARN; the other two values behave the same as no type.
     */
    public static enum DialogType {
        WARN,
        SUCCESS,
        ALERT;
    }
}
