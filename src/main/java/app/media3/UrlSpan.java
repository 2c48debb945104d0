/*
 * Clickable text span that routes its stored url when tapped. "tel" links open a dialog to call or
 * copy the number. "http" links and strings matching the web-URL pattern go to openInBrowser.
 * Anything else is launched as an ACTION_VIEW intent. onClick stores the widget's context in the
 * context field, which openInBrowser and requestCallPermission read, so those methods depend on a
 * prior click. Exceptions thrown while routing, such as no activity being found, are printed and
 * not rethrown.
 */
package app.media3;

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
import com.tbruyelle.rxpermissions2.RxPermissions;

import app.common.Logger;
import app.common.TextPatterns;
import app.config.ChatConfig;
import app.dialog2.DialogUtils;
import app.ui.dialog.action.ActionAlertDialog;
import app.ui.dialog.action.ActionItemListener;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中Url处理
 */

public class UrlSpan extends ClickableSpan {
    public String url;
    public Context context;

    public UrlSpan(String url) {
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        Logger.errorWithTag("CustomUrlSpan", url);
        context = widget.getContext();
        try {
            if (url.startsWith("tel")) {
                // Takes the text between the first and second colon, so "tel:5551234" gives
                // "5551234". A "tel" url with no colon throws an index exception, which is caught
                // below.
                showPhoneDialog(widget.getContext(), url.split(":")[1]);
            } else if (url.startsWith("http")) {
                openInBrowser(widget);
            } else if (TextPatterns.WEB_URL.matcher(url).find()) {
                openInBrowser(widget);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                widget.getContext().startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A configured URL handler that returns true consumes the click. Otherwise an intent with
     * action "kook.web" carries the url, and setPackage restricts it to this app's own components.
     */
    public final void openInBrowser(View widget) {
        boolean isIntercept = false;
        if (ChatConfig.getInstance().getUrlHandler() != null) {
            isIntercept = ChatConfig.getInstance().getUrlHandler().handleUrl(context, url);
        }

        if (!isIntercept) {
            Intent intent = new Intent();
            intent.setPackage(context.getPackageName());
            intent.setAction("kook.web");
            intent.putExtra("url", url);
            widget.getContext().startActivity(intent);
        }
    }

    public void showPhoneDialog(Context context, String phone) {
        ActionAlertDialog actionAlertDialog = new ActionAlertDialog(context, buildActionItems(context));
        actionAlertDialog.setListener(new ActionItemListener() {
            @Override
            public void onActionItem(ActionItem actionItem) {
                switch (actionItem.getTag()) {
                    case "phone":
                        // The call uses the full url with its "tel:" scheme, not the bare number
                        // shown in the dialog.
                        requestCallPermission();
                        break;
                    case "copy":
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies the bare number shown as the title, without the tel: prefix.
                        clipboard.setText(phone.trim());
                        break;
                    default:
                        break;
                }
            }
        });
        actionAlertDialog.setTitleText(phone);
        actionAlertDialog.show();
    }

    public List<ActionItem> buildActionItems(Context context) {
        List<ActionItem> actionItems = new ArrayList<>();
        Resources resources = context.getResources();
        actionItems.add(new ActionItem(resources.getString(R.string.dialog_item_phone_call), "phone"));
        actionItems.add(new ActionItem(resources.getString(R.string.dialog_item_copy), "copy"));
        return actionItems;
    }

    /**
     * The context must be an Activity, or the cast throws. In onNext, onComplete is called first
     * so the subscription is disposed and only the first permission result is acted on. A grant
     * places the call; a denial shows the permission explanation dialog.
     */
    @SuppressLint("CheckResult")
    public final void requestCallPermission() {
        new RxPermissions((Activity) context)
                .request(android.Manifest.permission.CALL_PHONE)
                .subscribe(new Observer<Boolean>() {
                    public Disposable disposable;

                    @SuppressLint("MissingPermission")
                    @Override
                    public void onNext(Boolean aBoolean) {
                        onComplete();
                        if (aBoolean) {
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse(url));
                            context.startActivity(intent);
                        } else {
                            DialogUtils.showPermissionDialog(context,
                                    context.getString(R.string.func_phone_call),
                                    context.getString(R.string.func_phone_call)
                            );
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onError(Throwable e) {
                        onComplete();
                    }

                    @Override
                    public void onComplete() {
                        // The disposable is set in onSubscribe, which RxJava calls before onNext
                        // or onError, so it is non-null here.
                        if (!disposable.isDisposed()) {
                            disposable.dispose();
                        }
                    }
                });
    }
}
