/*
 * Receives the single sign-in response for a card click and acts on the url it returns. A failed
 * response or a ResponseThrowable error shows a toast. A create-schedule url without a trans id is
 * handed to RoleCheckConsumer once the user's local corp role is loaded. Any other url is handled
 * here: if its action is request it is posted back through requestCardInfo, possibly after a
 * confirm dialog; otherwise it is opened with the response's parameters and tracked.
 * requestCardInfo completes the observer on every outcome and refreshes portal card info on
 * success.
 */
package f.r.j.q.card.action;

import io.reactivex.android.schedulers.AndroidSchedulers;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.quaralia.ccim.R;
import com.zallavo.im.manager.ZenraVikManager;
import com.zallavo.im.net.http.response.zenravik.SingleSignInResponse;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.corp.CorpService;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;

import app.ui.LoadingView;
import app.net.api2.ResponseStatusApi;
import app.lifecycle.BaseObserver;
import app.lifecycle.BaseView;
import app.helper.UrlChecks;
import app.common.Logger;
import app.hash.TransIdGenerator;
import app.url.Url2;
import app.network2.CommonParamInterceptor;
import app.net.error.ErrorHelper;
import app.dialog2.DialogUtils;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

public final class SignInSubscriber extends BaseObserver<SingleSignInResponse> {
    @Override
    public void onFailure(Throwable e) {
        // Every failure is logged, but only a ResponseThrowable carries a message to show; other
        // errors produce no toast.
        Logger.errorWithThrowable("onErrorCall: ", e);
        if (e instanceof ErrorHelper.ResponseThrowable) {
            ErrorHelper.ResponseThrowable exception = (ErrorHelper.ResponseThrowable) e;
            Toast.makeText(view.getContext(), exception.message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSuccess(SingleSignInResponse response) {
        if (!response.isSucceed()) {
            Toast.makeText(view.getContext(), response.getErrMsg(), Toast.LENGTH_SHORT).show();
        } else {
            String extraInfo = "";
            if (!TextUtils.isEmpty(url)) {
                extraInfo = "&url=" + url;
            }
            String realUrl = CardLinks.normalizeUrl(response.getUrl());
            // Only a create-schedule url that lacks a trans id needs the role check. A url with a
            // trans id, or any non-schedule url, is handled directly below.
            if (TransIdGenerator.isTransIdUrl(realUrl) || !UrlChecks.isCreateScheduleUrl(realUrl)) {
                Url2 url2;
                try {
                    url2 = Url2.parse(realUrl);
                } catch (Exception e) {
                    // An unparsable url returns without showing anything.
                    return;
                }
                String action = (String) url2.getParam("action");
                if (action != null && action.equals("request")) {
                    url2.removeParam("action");
                    // A fresh trans_id and the app id are added on each call, followed by every
                    // key from the common parameters.
                    url2.putParam("trans_id", TransIdGenerator.generate());
                    url2.putParam("app_id", "" + appId);

                    CommonParamInterceptor.getInstance().fillCommonParams();
                    Map<String, String> params = CommonParamInterceptor.getInstance().getCommonParams();
                    for (String key : params.keySet()) {
                        url2.putParam(key, params.get(key));
                    }

                    final String confirmText = (String) url2.getParam("confirm_text");
                    if (confirmText != null && !confirmText.isEmpty()) {
                        Context context = view.getContext();
                        String okText = (String) url2.getParam("ok_text");
                        if (okText == null || okText.isEmpty()) {
                            okText = context.getString(R.string.confirm);
                        }
                        String cancelText = (String) url2.getParam("cancel_text");
                        if (cancelText == null || cancelText.isEmpty()) {
                            cancelText = context.getString(R.string.cancel);
                        }
                        // Confirming strips the three dialog-text parameters and posts the url.
                        // The url2 captured by the callback is the same object prepared above.
                        DialogUtils.showConfirmDialog(context,
                                null,
                                confirmText,
                                okText,
                                cancelText,
                                new DialogUtils.ClickCallback() {
                                    @Override
                                    public void onClick(DialogInterface dialog) {
                                        url2.removeParam("confirm_text");
                                        url2.removeParam("ok_text");
                                        url2.removeParam("cancel_text");
                                        updateCard(SignInSubscriber.this, view, url2.toString(), extra);
                                    }
                                },
                                null,
                                false).show();
                    } else {
                        // Without confirm_text, the prepared url is posted at once, still carrying
                        // any ok_text or cancel_text.
                        requestCardInfo(view, url2.toString(), extra);
                    }
                } else {
                    HashMap<String, String> params = response.getParams();
                    Uri.Builder builder = Uri.parse(realUrl).buildUpon();
                    if (params != null) {
                        for (String key : params.keySet()) {
                            builder.appendQueryParameter(key, params.get(key));
                        }
                    }
                    Uri uri = builder.build();
                    String schema = uri.getScheme();
                    // Schemes other than http(s) and torlaren open nothing, but the observer is
                    // still completed and the link still tracked.
                    if (CardLinks.isHttpScheme(schema)) {
                        CardLinks.launchWebActivity(uri.toString() + extraInfo);
                    } else if (CardLinks.isTorlarenScheme(schema)) {
                        CardLinks.openNativeLink(uri.toString() + extraInfo);
                    }
                    onComplete();
                    String openUrl = uri.toString();
                    CardLinks.openTarget(openUrl, cardId, appId);
                }

            } else {
                // The role is looked up for the signed-in user under the current corp id.
                // RoleCheckConsumer gets the normalized url, the response and the suffix.
                KKUserInfo kkUserInfo = KKClient.getService(UserService.class).getSelfUserInfo();
                long cid = KKClient.getService(AuthService.class).getCid();
                KKClient.getService(CorpService.class)
                        .getLocalCorpRole(cid, kkUserInfo.getmUlUid())
                        .subscribe(new RoleCheckConsumer(this, realUrl, response, extraInfo));
            }
        }
    }

    /**
     * Static entry used by ConfirmClickListener and RoleCheckConsumer to reach this subscriber's
     * requestCardInfo.
     */
    public static void updateCard(SignInSubscriber subscriber, BaseView view, String str, String trackExtra) {
        subscriber.requestCardInfo(view, str, trackExtra);
    }

    /**
     * view supplies the context for toasts and dialogs; url is the card's original link, used only
     * to build the "&url=" suffix.
     */
    public final BaseView view;
    public final String url;
    public final long appId;
    /**
     * extra is passed to updatePortalCardInfo after a successful request. cardId is the message
     * id, and whether it is empty decides how openTarget tracks the link.
     */
    public final String extra;
    public final String cardId;

    /**
     * loadingView and z go straight to BaseObserver; the other arguments are stored in the fields
     * above.
     */
    public SignInSubscriber(LoadingView loadingView, boolean z, BaseView baseView, String str, long aid, String extra, String cardId) {
        super(loadingView, z);
        view = baseView;
        url = str;
        appId = aid;
        this.extra = extra;
        this.cardId = cardId;
    }

    /**
     * The parameters shadow the fields of the same name, so the caller's view, url and extra are
     * used. Results are handled on the main thread, and the stream is bound to the view's
     * lifecycle.
     */
    public final void requestCardInfo(BaseView view, String url, String extra) {
        ResponseStatusApi
            .fetchStatus(url)
            .compose(view.bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<ResponseStatusApi.StatusResponse>() {
                @Override
                public void accept(ResponseStatusApi.StatusResponse statusResponse) throws Exception {
                    // An errCode of "0" counts as success and refreshes portal card info with
                    // extra; any other code shows the server's message. Either way the observer is
                    // completed.
                    if (statusResponse.getErrCode().equals("0")) {
                        ZenraVikManager.getInstance().updatePortalCardInfo(extra);
                    } else {
                        Toast.makeText(view.getContext(), statusResponse.getErrMsg(), Toast.LENGTH_SHORT).show();
                    }
                    SignInSubscriber.this.onComplete();
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // A request error shows a fixed message and still completes the observer.
                    Toast.makeText(view.getContext(), "请求数据失败", Toast.LENGTH_SHORT).show();
                    SignInSubscriber.this.onComplete();
                }
            });
    }

}
