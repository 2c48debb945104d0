package core.modules.web.bridge;

import androidx.annotation.Nullable;

import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.view.webview.EJSWebView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轻应用页面的事件通道（NB->JS）：页面经 event.registerEvent 以 key 和端口登记监听，
 * 原生侧的导航栏点击、下拉刷新、页面生命周期等事件按 key 找到端口，经 Callback 回传给页面。
 */
public class JsEventHandler {

    private final EJSWebView webView;

    /** 已登记的事件：key -> 页面回调端口 */
    private final Map<String, String> listeners = new HashMap<>();

    /**
     * 页面登记之前已经发生过的页面状态事件；页面随后登记时立即回调一次（见 EventApi.registerEvent）
     */
    public final Set<String> pendingEvents = new HashSet<>();

    public JsEventHandler(EJSWebView webView) {
        this.webView = webView;
    }

    public EJSWebView getWebView() {
        return webView;
    }

    public void registerEvent(String key, String port) {
        listeners.put(key, port);
    }

    public void unregisterEvent(String key) {
        listeners.remove(key);
    }

    public boolean hasListener(String key) {
        return listeners.containsKey(key);
    }

    public void clear() {
        listeners.clear();
        pendingEvents.clear();
    }

    /**
     * 向登记了 key 的页面回调端口发送事件；没有登记时返回 false
     */
    public boolean fireEvent(String key, @Nullable EJSWebView target, @Nullable Object data) {
        String port = listeners.get(key);
        EJSWebView view = target != null ? target : webView;
        if (port == null || view == null) {
            return false;
        }
        new Callback(port, view).applySuccess(data);
        return true;
    }

    public boolean fireEvent(String key, @Nullable Object data) {
        return fireEvent(key, webView, data);
    }

    /**
     * 页面状态事件：页面尚未登记时记下，登记时补发
     */
    public void firePageEvent(String key) {
        if (!fireEvent(key, null)) {
            pendingEvents.add(key);
        }
    }

    public void onNbBack() {
        fireEvent("OnClickNbBack", null);
    }

    public void onClickBack() {
        fireEvent("OnClickBack", null);
    }

    public void onNbLeft() {
        fireEvent("OnClickNbLeft", null);
    }

    public void onNbRight(int which) {
        fireEvent("OnClickNbRight", which(which));
    }

    /** 卡片标题栏右侧按钮 */
    public void onCardNbRight(int which) {
        JSONObject data = which(which);
        try {
            data.put("card", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        fireEvent("OnClickNbRight", data);
    }

    /** which：0 为点击标题 */
    public void onNbTitle(int which) {
        fireEvent("OnClickNbTitle", which(which));
    }

    public void onSearch(@Nullable Map<String, ?> keyword) {
        fireEvent("OnSearch", keyword == null ? new JSONObject() : new JSONObject(keyword));
    }

    public void onRefresh() {
        fireEvent("OnSwipeRefresh", null);
    }

    private static JSONObject which(int which) {
        JSONObject data = new JSONObject();
        try {
            data.put("which", which);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
