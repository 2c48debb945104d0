/*
 * Static factory for the mini app's dialogs and toasts. Four of the five buildAlertDialog
 * overloads funnel into the ten-argument one, which fills an MAAlertDialog.Builder and wraps each
 * optional OnButtonClick so that a missing action falls back to cancelling the dialog. The
 * single-button overload fills its own Builder with the cancel button hidden. buildViewDialog uses
 * an AppCompat AlertDialog around a caller's view instead. The loading builders only configure a
 * dialog and leave showing it to the caller, while showMiniAppToast inflates one of two toast
 * layouts depending on whether an icon resource is given.
 */
package com.qihoo.miniapp.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import com.quaralia.ccim.R;
import com.qihoo.miniapp.ui.MiniAppLoadingDialog;
import com.qihoo.miniapp.utils.ScreenUtil;

/**
 * 这里对mini_app中所有的dialog实现工厂化
 */
public class DialogFactory {

    /**
     * Callback for a button press; it receives the dialog so the action can cancel or dismiss it
     * itself.
     */
    public interface OnButtonClick {
        void onClick(DialogInterface dialog);
    }

    /**
     * @param title             title为空时不显示标题
     * @param msg               msg为空时不显示内容
     * @param positiveBtnText
     * @param positiveBtnAction
     * @param negativeBtnText   为空时不显示取消按钮
     * @param negativeBtnAction
     * @return
     */
    public static AppCompatDialog buildAlertDialog(Context context, String title, String msg,
                                                   String positiveBtnText, String negativeBtnText,
                                                   final OnButtonClick positiveBtnAction, final OnButtonClick negativeBtnAction,
                                                   boolean outsideCancelable) {
        // Chains to the type overload with ALERT, which then passes cancelButtonVisible as true;
        // the cancel button still appears only when negativeBtnText is not empty.
        return buildAlertDialog(context, title, msg, positiveBtnText, negativeBtnText, positiveBtnAction, negativeBtnAction
                , outsideCancelable, MAAlertDialog.DialogType.ALERT);
    }

    public static AppCompatDialog buildAlertDialog(Context context, String title, String msg,
                                                   String positiveBtnText, String negativeBtnText,
                                                   final OnButtonClick positiveBtnAction, final OnButtonClick negativeBtnAction,
                                                   boolean outsideCancelable, boolean cancelButtonVisible) {
        // Same path, but with a caller-chosen cancelButtonVisible and the type fixed to ALERT.
        return buildAlertDialog(context, title, msg, positiveBtnText, negativeBtnText, positiveBtnAction, negativeBtnAction
                , outsideCancelable, MAAlertDialog.DialogType.ALERT, cancelButtonVisible);
    }

    /**
     * 只有确认按钮的对话框
     */
    public static AppCompatDialog buildAlertDialog(Context context, String title, String msg,
                                                   String positiveBtnText, final OnButtonClick positiveBtnAction,
                                                   boolean outsideCancelable) {
        // No cancel text is ever set on this Builder, so create keeps the cancel button and its
        // divider hidden and the confirm button is the only one.
        MAAlertDialog.Builder builder = new MAAlertDialog.Builder(context);
        // outsideCancelable goes to setCancelAble, which create hands to Dialog.setCancelable, so
        // it also governs whether the back key can cancel the dialog.
        builder.setMessage(msg)
                .setTitle(title)
                .setCancelAble(outsideCancelable)
                .setConfirmButton(positiveBtnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no action given, the press ends in dialog.cancel(); a supplied
                        // action takes over completely and decides what happens to the dialog.
                        if (positiveBtnAction != null) {
                            positiveBtnAction.onClick(dialog);
                        } else {
                            dialog.cancel();
                        }
                    }
                });
        builder.setCancelButtonVisible(false);
        return builder.create();
    }

    public static AppCompatDialog buildAlertDialog(Context context, String title, String msg,
                                                   String positiveBtnText, String negativeBtnText,
                                                   final OnButtonClick positiveBtnAction, final OnButtonClick negativeBtnAction
            , boolean outsideCancelable, MAAlertDialog.DialogType type) {
        return buildAlertDialog(context, title, msg, positiveBtnText, negativeBtnText, positiveBtnAction, negativeBtnAction
                , outsideCancelable, type, true);
    }

    public static AppCompatDialog buildAlertDialog(Context context, String title, String msg,
                                                   String positiveBtnText, String negativeBtnText,
                                                   final OnButtonClick positiveBtnAction, final OnButtonClick negativeBtnAction
            , boolean outsideCancelable, MAAlertDialog.DialogType type, boolean cancelButtonVisible) {
        // These calls only fill Builder fields that create reads all at once, so their order among
        // themselves does not change the result.
        MAAlertDialog.Builder builder = new MAAlertDialog.Builder(context);
        // create applies this after its empty-text check: false hides the cancel button and
        // line2, true shows them only when negativeBtnText is not empty.
        builder.setCancelButtonVisible(cancelButtonVisible);
        builder.setMessage(msg)
                .setTitle(title)
                .setCancelAble(outsideCancelable)
                .setConfirmButton(positiveBtnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (positiveBtnAction != null) {
                            positiveBtnAction.onClick(dialog);
                        } else {
                            dialog.cancel();
                        }
                    }
                }).setCancelButton(negativeBtnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (negativeBtnAction != null) {
                            negativeBtnAction.onClick(dialog);
                        } else {
                            dialog.cancel();
                        }
                    }
                });
        return builder.create();
    }


    public static AppCompatDialog buildViewDialog(Context context, String title, View contentView,
                                                  String positiveBtnText, String negativeBtnText,
                                                  final OnButtonClick positiveBtnAction, final OnButtonClick negativeBtnAction,
                                                  boolean outsideCancelable) {
        // The view is wrapped in a LinearLayout with 21 dp left and right margins, converted to
        // pixels by ScreenUtil.dip2px; a null view is passed on unchanged and leaves the dialog
        // without custom content.
        if (contentView != null) {
            LinearLayout linearLayout = new LinearLayout(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.leftMargin = ScreenUtil.dip2px(21.0F);
            params.rightMargin = ScreenUtil.dip2px(21.0F);
            linearLayout.addView(contentView, params);
            contentView = linearLayout;
        }

        // Unlike the alert builders, this path uses the AppCompat AlertDialog with a custom theme,
        // so layout and button placement follow AlertDialog rather than MAAlertDialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.qh_Theme_AppCompat_Light_Dialog_Alert_Self);
        builder.setTitle(title)
                .setView(contentView)
                .setCancelable(outsideCancelable)
                .setNegativeButton(positiveBtnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (positiveBtnAction != null) {
                            positiveBtnAction.onClick(dialog);
                        } else {
                            dialog.cancel();
                        }
                    }
                })
                .setPositiveButton(negativeBtnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (negativeBtnAction != null) {
                            negativeBtnAction.onClick(dialog);
                        } else {
                            dialog.cancel();
                        }
                    }
                });

        return builder.create();
    }

    /**
     * Returns the dialog without showing it; cancelable controls back-key cancelling through
     * setBackCancelable, and outsideCancelable is the standard touch-outside setting.
     */
    public static LoadingDialog buildLoadingDialog(Context context, CharSequence loadingMsg, boolean cancelable, boolean outsideCancelable) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setMessage(loadingMsg);
        dialog.setBackCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(outsideCancelable);
        return dialog;
    }

    /**
     * Same configuration for the mini app loading dialog, which MABaseFragment builds and then
     * shows itself.
     */
    public static MiniAppLoadingDialog buildMiniAppLoadingDialog(Context context, CharSequence loadingMsg, boolean cancelable, boolean outsideCancelable) {
        MiniAppLoadingDialog dialog = new MiniAppLoadingDialog(context);
        dialog.setMessage(loadingMsg);
        dialog.setBackCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(outsideCancelable);
        return dialog;
    }

    public static void showMiniAppToast(Context context, CharSequence text, int drawable, int duration) {
        View v;
        // Resource ids are positive, so 0 or a negative value selects the text-only layout and
        // skips the image lookup.
        if(drawable > 0) {
            v = View.inflate(context, R.layout.qh_ma_icon_toast, null);
           ((ImageView)v.findViewById(R.id.toast_image)).setImageResource(drawable);
        } else {
            v = View.inflate(context, R.layout.qh_ma_simple_toast, null);
        }
        ((TextView)v.findViewById(R.id.toast_text)).setText(text);
        // Both layouts must contain toast_text, which receives the text; the toast is centred with
        // zero offsets, and the duration is passed straight through, so it should be
        // Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
        Toast toast = new Toast(context);
        toast.setView(v);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.show();
    }
}
