/*
 * Handles taps on links inside message text, choosing a branch by the prefix of the stored span
 * string. onClick saves the view's context, then either opens a phone dialog, starts an activity
 * for the custom "kook.web" action with the URL as an extra, or falls back to a generic view
 * intent. The phone dialog offers copy and call. The call path requests CALL_PHONE through
 * RxPermissions and reuses the saved context, so onClick must run before callPhone.
 */
package com.zallavo.im.model.texturl;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

import com.quaralia.ccim.R;
import com.zallavo.view.dialog.aciondialog.ActionItem;

import app.common.Logger;
import app.ui.dialog.action.ActionAlertDialog;
import app.ui.dialog.action.ActionItemListener;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本中的链接和电话号码等
 */

public class CustomUrlSpan extends ClickableSpan {
    public CustomUrlSpan(String mSpan) {
        this.mSpan = mSpan;
    }
    /**
     * Raw link text, e.g. "tel:12345" or an http(s) address; its prefix picks the branch in
     * onClick.
     */
    public String mSpan;

    @Override
    public void onClick(View view) {
        Logger.errorWithTag("CustomUrlSpan",mSpan);
        // Stored for callPhone, which runs later from the dialog listener and has no view of its
        // own.
        context=view.getContext();
        try {
            //电话号码
            if (mSpan.startsWith("tel")) {
                // "tel:12345" splits into ["tel","12345"], so the dialog gets "12345"; a span with
                // no colon throws here and ends up in the catch below.
                showPhoneDialog(view.getContext(),mSpan.split(":")[1]);
            }
            else if (mSpan.startsWith("http")) {
                Intent intent = new Intent();
                intent.setAction("kook.web");
                intent.putExtra("url", mSpan);
                view.getContext().startActivity(intent);
            }   // 网址
            else {
                // Any other scheme goes to whichever app handles ACTION_VIEW for it; if none does,
                // startActivity throws and the catch only prints the trace.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(mSpan));
                view.getContext().startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The tags "phone" and "copy" must match the case labels in showPhoneDialog's listener, or a
     * tap does nothing.
     */
    public List<ActionItem> getPhoneUrlDialogItem(Context context) {
        List<ActionItem> list = new ArrayList<>();
        Resources res=context.getResources();
        list.add(new ActionItem(res.getString(R.string.dialog_item_phone_call), "phone"));
        list.add(new ActionItem(res.getString(R.string.dialog_item_copy), "copy"));
        return list;
    }
    public Context context;
    /**
     * The dialog title and the copy action use only the part after "tel:", while the call uses
     * the whole mSpan.
     */
    public void showPhoneDialog(final Context context,String number) {
        final ActionAlertDialog dialog = new ActionAlertDialog(context,getPhoneUrlDialogItem(context));
        dialog.setListener(new ActionItemListener() {
            @Override
            public void onActionItem(ActionItem item) {
                String tag = item.getTag();
                switch (tag) {
                    case "copy":
                        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setText(number.trim());
                        break;
                    case "phone":
                        callPhone();
                        break;

                }

            }
        });
        dialog.setTitleText(number);
        dialog.show();
    }
    private void callPhone() {
        // The saved context must be an Activity here; a permission error is mapped to false, so it
        // is handled like a denial and no call is placed.
        new RxPermissions((Activity)context)
                .request(Manifest.permission.CALL_PHONE)
                .onErrorReturn(new Function<Throwable, Boolean>() {
                    @Override
                    public Boolean apply(Throwable throwable) throws Exception {
                        return false;
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    @SuppressLint("MissingPermission")
                    public void accept(Boolean aBoolean) throws Exception {
                        // ACTION_CALL dials directly, so it is only sent once CALL_PHONE has been
                        // granted.
                        if (aBoolean) {
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            Uri data = Uri.parse(mSpan);
                            intent.setData(data);
                            context.startActivity(intent);
                        }
                    }
                });
    }
}
