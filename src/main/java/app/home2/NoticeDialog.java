/*
 * Shows a notice dialog whose content comes from the "notice_server_error" config value.
 * showNotice parses that value as JSON with show, title, content and an optional url. Only when
 * show equals "1" does it set up MoreOptionsBuilder on the current activity and display it. A url
 * starting with "http" adds a details button that opens the page through the router's
 * "ejs.provider.openNewPage" path.
 */
package app.home2;

import android.text.TextUtils;

import com.quaralia.core.util.EpointAppManager;

import app.ui.style.AppConfig2;
import app.guide.dialog.MoreOptionsBuilder;
import app.router2.Router;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public final class NoticeDialog {

    @NotNull
    public static final NoticeDialog INSTANCE = new NoticeDialog();

    public final void showNotice() {
        try {
            String msg = AppConfig2.INSTANCE.get("notice_server_error");
            boolean msgEmpty = (msg == null || StringsKt.isBlank(msg));
            // A missing or blank config value means there is no notice, so the method returns
            // before any parsing.
            if (msgEmpty) return;
            JSONObject jsonObject = new JSONObject(msg);
            // get() throws JSONException when show, title or content is absent, so all three keys
            // are required; url uses optString and may be missing.
            String show = jsonObject.get("show").toString();
            String title = jsonObject.get("title").toString();
            String content = jsonObject.get("content").toString();
            // Wrapped in a Ref so the details-button lambda below can read the url when it is
            // clicked.
            final Ref.ObjectRef<String> url = new Ref.ObjectRef<>();
            url.element = jsonObject.optString("url");
            if (Intrinsics.areEqual(show, "1")) {
                MoreOptionsBuilder.getInstance()
                        .setContext(EpointAppManager.getInstance().getCurrentActivity());
                MoreOptionsBuilder.getInstance().setCancelable(true);
                MoreOptionsBuilder.getInstance().setTitle(title);
                MoreOptionsBuilder.getInstance().setMessage(content);
                MoreOptionsBuilder.getInstance().setHideNegative(true);
                MoreOptionsBuilder.getInstance().setPositiveButton("知道了", (dialog, i) -> {


                });
                boolean urlEmpty = url.element == null || StringsKt.isBlank(url.element);
                // The match is case-sensitive because ignoreCase is false: a url beginning with
                // "https" qualifies, one beginning with "www" or "HTTP" does not, and then no
                // details button is added.
                if (!urlEmpty && StringsKt.startsWith(url.element, "http", false)) {
                    MoreOptionsBuilder.getInstance().setTipsButton("查看详情", (dialog, i) -> {
                        Map<String, String> map = new HashMap<>(1);
                        if (!TextUtils.isEmpty(url.element) && StringsKt.startsWith(url.element, "http", false)) {
                            map.put("pageurl", url.element);

                            Router.getInstance().routeByPath(EpointAppManager.getInstance().getCurrentActivity(),
                                    "ejs.provider.openNewPage", map, null);

                        }
                    });
                }
                MoreOptionsBuilder.getInstance().build().show();
            }
        } catch (JSONException e) {
            // JSONException is checked; sneakyThrow rethrows it without declaring it, so
            // showNotice has no throws clause and callers get the exception unwrapped.
            throw sneakyThrow(e);
        }
    }

    // 原样抛出受检的 JSON 异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
