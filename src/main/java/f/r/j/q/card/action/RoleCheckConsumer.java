/*
 * Finishes a sign-in for a create-schedule link once the user's local corp role is known.
 * SignInSubscriber builds it with the server's url, the sign-in response and a suffix to append
 * when opening. Without the required role bit the user sees a no-authority alert. With it, a url
 * whose action is request gets a new trans_id, the app id and the common request parameters, then
 * goes through SignInSubscriber.updateCard, after a confirm dialog if it carries confirm_text. Any
 * other url is opened and tracked.
 */
package f.r.j.q.card.action;

import android.content.Context;
import android.net.Uri;

import com.quaralia.ccim.R;
import com.zallavo.im.net.http.response.zenravik.SingleSignInResponse;
import com.zallavo.sdk.wrapper.corp.model.KKCorpRole;

import app.hash.TransIdGenerator;
import app.url.Url2;
import app.network2.CommonParamInterceptor;
import app.logging2.BitUtils;
import app.dialog2.DialogUtils;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

public class RoleCheckConsumer implements Consumer<KKCorpRole> {
    public final SignInSubscriber subscriber;
    public final String url;
    public final SingleSignInResponse response;
    public final String urlSuffix;

    /**
     * urlArg is the normalized url returned by sign-in, resposne supplies extra query parameters,
     * and suffix is the "&url=..." text built from the card's own link, or empty.
     */
    public RoleCheckConsumer(SignInSubscriber sub, String urlArg, SingleSignInResponse resposne, String suffix) {
        subscriber = sub;
        this.url = urlArg;
        this.response = resposne;
        this.urlSuffix = suffix;
    }

    @Override
    public void accept(KKCorpRole role) throws Exception {
        if (BitUtils.bitTest(role.getmManageAuthority(), 0x400000)) {// 创建日程任务
            Url2 url2;
            try {
                // An unparsable url ends the call with nothing shown.
                url2 = Url2.parse(url);
            } catch (Exception e) {
                return;
            }

            String action = (String) url2.getParam("action");

            if (action != null && action.equals("request")) {
                url2.removeParam("action");
                url2.putParam("trans_id", TransIdGenerator.generate());
                url2.putParam("app_id", "" + subscriber.appId);

                // fillCommonParams runs before getCommonParams, and every returned key is then
                // added to the url.
                CommonParamInterceptor.getInstance().fillCommonParams();
                Map<String, String> params = CommonParamInterceptor.getInstance().getCommonParams();
                for (String key : params.keySet()) {
                    url2.putParam(key, params.get(key));
                }
                String confirmText = (String) url2.getParam("confirm_text");
                // Example: confirm_text=Delete? with no ok_text or cancel_text shows "Delete?"
                // with the app's confirm and cancel strings. The text parameters stay in url2
                // until ConfirmClickListener removes them.
                if (confirmText != null && !confirmText.isEmpty()) {
                    Context context = subscriber.view.getContext();
                    String okText = (String) url2.getParam("ok_text");
                    if (okText == null || okText.isEmpty()) {
                        okText = context.getString(R.string.confirm);
                    }
                    String cancelText = (String) url2.getParam("cancel_text");
                    if (cancelText == null || cancelText.isEmpty()) {
                        cancelText = context.getString(R.string.cancel);
                    }
                    DialogUtils.showConfirmDialog(context,
                            null,
                            confirmText,
                            okText,
                            cancelText,
                            new ConfirmClickListener(this, url2),
                            null,
                            false).show();
                } else {
                    SignInSubscriber.updateCard(subscriber, subscriber.view, url2.toString(), subscriber.extra);
                }
            } else {
                HashMap<String, String> params = response.getParams();
                // Each response parameter is appended as a query parameter. The suffix is added
                // afterwards as plain text, so it never passes through the Uri builder.
                Uri.Builder builder = Uri.parse(url).buildUpon();
                if (params != null) {
                    for (String key : params.keySet()) {
                        builder.appendQueryParameter(key, params.get(key));
                    }
                }
                Uri uri = builder.build();
                String schema = uri.getScheme();
                if (CardLinks.isHttpScheme(schema)) {
                    CardLinks.launchWebActivity(uri.toString() + urlSuffix);
                } else if (CardLinks.isTorlarenScheme(schema)) {
                    CardLinks.openNativeLink(uri.toString() + urlSuffix);
                }
                // The subscriber is completed and the link tracked even when the scheme is neither
                // http(s) nor torlaren and nothing was opened. Tracking uses the url without the
                // suffix and the card's message id.
                subscriber.onComplete();
                String openUrl = uri.toString();
                CardLinks.openTarget(openUrl, subscriber.cardId, subscriber.appId);
            }
        } else {
            // Without the role bit nothing is opened, and the alert's OK button only closes it.
            String title = subscriber.view.getContext().getString(R.string.schedule_no_authority);
            new android.app.AlertDialog.Builder(subscriber.view.getContext())
                    .setTitle(title)
                    .setPositiveButton(R.string.ok, new DismissClickListener(this)).show();
        }
    }
}
