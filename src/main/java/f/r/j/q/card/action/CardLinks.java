/*
 * Routes a portal card click to its target. A link is first passed through the auth service's
 * pre-processing. Http and https links open in JsWebActivity, torlaren links go to RouteNavigator,
 * and each link opened here is recorded through LinkOpenTracker. Any other link, including an
 * empty one, starts a single sign-in request. SignInSubscriber handles its response and may open
 * the returned url or post a request back to the server. markCardRead separately reports a
 * click-to-delete card as read.
 */
package f.r.j.q.card.action;

import android.net.Uri;
import android.text.TextUtils;

import com.torlaren.library.adapter.base.entity.MultiItemEntity;
import com.zallavo.im.jsapi.browser.JsWebActivity;
import com.zallavo.im.model.zenravik.actionitem.UIBaseActionItem;
import com.qihoo.miniapp.http.respose.BaseResponse;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;

import app.net.api2.ZenraVikApi;
import route.RouteNavigator;
import app.lifecycle.BaseView;
import app.helper.LinkOpenTracker;
import app.common.AppGlobals;
import app.common.Logger;

import io.reactivex.functions.Consumer;

/**
 * Opens the links behind portal card clicks: http(s) links in {@link JsWebActivity},
 * torlaren links through {@link RouteNavigator}. Any other link goes through the
 * card sign-in first.
 */
public class CardLinks {

    /**
     * Lets the auth service pre-process the url; returns "" for an empty url.
     */
    public static String normalizeUrl(String url) {
        // An empty or null url skips the auth service entirely, so the caller gets an empty string
        // whose parsed Uri has no scheme.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return KKClient.getService(AuthService.class).preProcessUrl(url);
    }

    public static boolean isTorlarenScheme(String scheme) {
        return TextUtils.equals(scheme, "torlaren");
    }

    public static boolean isHttpScheme(String scheme) {
        return TextUtils.equals(scheme, "http") || TextUtils.equals(scheme, "https");
    }

    /**
     * Opens http(s) and torlaren links; returns false for any other link.
     */
    public static boolean handleCardLink(String rawLink) {
        String normalized = normalizeUrl(rawLink);
        Uri uri;
        try {
            // A parse failure is logged and replaced by Uri.EMPTY, whose scheme is null, so the
            // method then returns false instead of throwing.
            uri = Uri.parse(normalized);
        } catch (Exception e) {
            Logger.errorWithThrowable("onCardClick: ", e);
            uri = Uri.EMPTY;
        }
        // Schemes are compared as exact strings, so only "http", "https" and "torlaren" are
        // recognised.
        String scheme = uri.getScheme();
        if (isHttpScheme(scheme)) {
            launchWebActivity(uri.toString());
            return true;
        }
        if (isTorlarenScheme(scheme)) {
            openNativeLink(uri.toString());
            return true;
        }
        return false;
    }

    public static void handleCardClick(BaseView view, long appId, String url, String msgId) {
        handleCardClickWithExtra(view, appId, url, msgId, "");
    }

    public static void handleCardClickWithExtra(BaseView view, long appId, String url, String msgId, String extra) {
        // Links opened here are tracked against the raw url the caller gave, not the normalized
        // one. Links sent to sign-in may be tracked later, once the server returns a url. Example:
        // a null or empty url has no scheme, so it always takes the sign-in path.
        if (!handleCardLink(url)) {
            // Links that cannot be opened directly go through the card sign-in.
            requestCardAndOpen(view, appId, url, msgId, 2, extra);
        } else {
            openTarget(url, msgId, appId);
        }
    }

    /**
     * 标记卡片消息已读。
     *
     * @param appId 应用id
     * @param item  消息item
     */
    public static void markCardRead(long appId, MultiItemEntity item) {
        // Only UIBaseActionItem entries marked click-to-delete are reported; any other item does
        // nothing.
        if (item instanceof UIBaseActionItem) {
            UIBaseActionItem actionItem = (UIBaseActionItem) item;
            if (actionItem.isClickToDelete()) {
                // Only the first emission is taken, and its success flag decides whether the
                // server message is logged as info or as an error.
                ZenraVikApi.markCardRead(appId, actionItem.getCardMsgId(), actionItem.getSrvMsgId())
                        .take(1)
                        .subscribe(new Consumer<BaseResponse>() {
                            @Override
                            public void accept(BaseResponse response) throws Exception {
                                if (response.isSucceed()) {
                                    Logger.infoWithTag("ZenraVikApi.readCard: ", response.getErrMsg());
                                } else {
                                    Logger.errorWithTag("ZenraVikApi.readCard: ", response.getErrMsg());
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                            }
                        });
            }
        }
    }

    /**
     * 原生连接
     *
     * @param url 原生连接
     */
    public static void openNativeLink(String url) {
        RouteNavigator.openUrl(url);
    }

    // 卡片签到后打开链接。
    public static void requestCardAndOpen(BaseView view, long appId, String url, String msgId, int type, String extra) {
        // The sign-in type is whatever the caller passes; handleCardClickWithExtra uses 2. The
        // request is bound to the view's lifecycle. The view is given to SignInSubscriber both as
        // its loading view and as the view whose context shows toasts and dialogs. msgId becomes
        // the subscriber's cardId.
        ZenraVikApi.singleSignIn(appId, type, msgId)
                .take(1)
                .compose(view.bindToLifecycle())
                .subscribe(new SignInSubscriber(view, true, view, url, appId, extra, msgId));
    }

    /**
     * 打开http JsActivity
     */
    public static void launchWebActivity(String url) {
        // Starts the web page from the application context, with an empty string as the second
        // argument.
        JsWebActivity.launch(AppGlobals.appContext, "", url);
    }

    /**
     * Records an opened link, apart for links with and without a message id.
     */
    public static void openTarget(String url, String msgId, long appId) {
        // Example: an empty or null msgId is tracked with trackWithoutMsg and any other id with
        // trackWithMsg; the id itself is not passed on, only url and appId.
        if (TextUtils.isEmpty(msgId)) {
            LinkOpenTracker.trackWithoutMsg(url, appId);
        } else {
            LinkOpenTracker.trackWithMsg(url, appId);
        }
    }
}
