package com.zallavo.im.jsapi.browser;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.quaralia.core.application.FrmApplication;
import com.zallavo.im.KKManager;
import com.zallavo.im.jsapi.jsbridge.WJBridgeProvider;
import com.zallavo.im.jsapi.jsbridge.WJBridgeWebView;
import com.zallavo.sdk.KKService;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.msg.KKMessageHolder;
import com.zallavo.sdk.wrapper.msg.MsgServiceImpl;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.util.PreferenceManager;
import com.zallavo.view.dialog.datetimedailog.DateTimePickerDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import app.core2.KKGlobal;
import app.ipc.BinderPool;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A web page in JsWebActivity ("/act/web") calls the JS bridge: it configures the APIs it needs, then
 * calls them; the com.zallavo.im.jsapi handler registered by the page's config answers each call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class JsWebBridgeTest {

    // a page of the workbench's transfer path, which the bridge serves without a signature
    private static final String PAGE = StubServer.url("fed/app-web-workbench/transfer/index.html");

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Before
    public void setUp() throws InterruptedException {
        PlatformRoutes.startWithImCore();
    }

    @Test
    public void configuredApisAreAnswered() throws Exception {
        PreferenceManager.saveGlobal("language", 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JsWebActivity.class)
                .putExtra(JsWebActivity.URL, PAGE).putExtra(JsWebActivity.TYPE, JsWebFragment.URL_PATH);
        JsWebActivity activity = Robolectric.buildActivity(JsWebActivity.class, intent).setup().get();
        idle();
        WJBridgeWebView webView = activity.jsWeb.webView;
        assertNotNull(webView);
        // the page has loaded: the bridge's page side is injected and the page may call
        webView.getWebViewClient().onPageFinished(webView, PAGE);

        JSONObject config = call(webView, "config", "{\"jsApiList\":[\"device.local.getLang\",\"device.notification.toast\",\"device.notification.datePicker\"]}", "cb_1");
        assertEquals("0", config.getString("errcode"));

        JSONObject lang = call(webView, "device.local.getLang", "{}", "cb_2");
        assertEquals("0", lang.getString("errcode"));
        assertEquals("zh-TW", lang.getJSONObject("data").getString("lang"));

        JSONObject toast = call(webView, "device.notification.toast", "{\"text\":\"Saved\"}", "cb_3");
        assertEquals("0", toast.getString("errcode"));
        assertEquals(0, toast.getJSONObject("data").length());

        // a date picker asked for without an active date opens at today, and its confirm answers today's date
        send(webView, "device.notification.datePicker", "{\"type\":\"yyyy-MM-dd\"}", "cb_4");
        idle();
        DateTimePickerDialog picker = (DateTimePickerDialog) ShadowDialog.getLatestDialog();
        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.YEAR), picker.datePicker.getYear());
        picker.btnConfirm.performClick();
        JSONObject date = answer(webView, "device.notification.datePicker", "cb_4");
        assertEquals("0", date.getString("errcode"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(today.getTime()), date.getJSONObject("data").getString("fmt"));

        // a group notice's page whose address names only its message: a message recalled in a group is passed over
        // without an error
        List<Throwable> errors = new ArrayList<>();
        Consumer<? super Throwable> handler = RxJavaPlugins.getErrorHandler();
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            Intent notice = new Intent(RuntimeEnvironment.getApplication(), JsWebActivity.class)
                    .putExtra(JsWebActivity.URL, StubServer.url("fed/group-notice/index.html?msgId=7001"))
                    .putExtra(JsWebActivity.TYPE, JsWebFragment.URL_PATH);
            Robolectric.buildActivity(JsWebActivity.class, notice).setup();
            idle();
            recallInGroup(7002L, 0);
            assertEquals(new ArrayList<Throwable>(), errors);

            // that of a group's notice naming both: a recall that failed in the group is passed over, and the
            // notice's own recall reloads the page
            notice.putExtra(JsWebActivity.URL, StubServer.url("fed/group-notice/index.html?group_id=20001&msgId=7001"));
            WebView noticePage = (WebView) Robolectric.buildActivity(JsWebActivity.class, notice).setup().get().jsWeb.webView.getView();
            idle();
            recallInGroup(7001L, 1);
            recallInGroup(7001L, 0);
            assertEquals(new ArrayList<Throwable>(), errors);
            assertTrue("the page reloads", shadowOf(noticePage).getReloadInvocations() > 0);
        } finally {
            RxJavaPlugins.setErrorHandler(handler);
        }
    }

    @Test
    public void transferPathOnAnotherHostNeedsSignature() throws Exception {
        String page = "http://pages.example.org/fed/app-web-workbench/transfer/index.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JsWebActivity.class)
                .putExtra(JsWebActivity.URL, page).putExtra(JsWebActivity.TYPE, JsWebFragment.URL_PATH);
        JsWebActivity activity = Robolectric.buildActivity(JsWebActivity.class, intent).setup().get();
        idle();
        WJBridgeWebView webView = activity.jsWeb.webView;
        webView.getWebViewClient().onPageFinished(webView, page);

        JSONObject config = call(webView, "config", "{\"jsApiList\":[\"device.local.getLang\"]}", "cb_1");
        assertEquals("1", config.getString("errcode"));
    }

    /**
     * The IM core's recall of a message in group 20001, as the message service publishes it; a failed recall
     * (errCode not 0) carries no message.
     */
    private static void recallInGroup(long srvMsgId, int errCode) {
        KKMessageHolder recall = KKMessageHolder.obtain();
        recall.setConvType(EConvType.ECONV_TYPE_GROUP);
        recall.setTargetId(20001L);
        recall.setErrCode(errCode);
        recall.setMask(1);
        if (errCode == 0) {
            IMMessage recalled = IMMessage.obtain();
            recalled.getMsg().setmSrvMsgId(srvMsgId);
            recall.addMessage(recalled);
        }
        ((MsgServiceImpl) KKGlobal.requireInstance().getUserModule().services.get("MsgService")).recallMsgRelay.accept(recall);
        idle();
    }

    /** Sends one call as the page does (the bridge's transport URL) and returns the answer to its callback id. */
    private static JSONObject call(WJBridgeWebView webView, String handler, String data, String callbackId) throws Exception {
        send(webView, handler, data, callbackId);
        return answer(webView, handler, callbackId);
    }

    /** Sends one call as the page does (the bridge's transport URL). */
    private static void send(WJBridgeWebView webView, String handler, String data, String callbackId) throws Exception {
        JSONObject message = new JSONObject().put("handlerName", handler).put("data", data).put("callbackId", callbackId);
        String url = WJBridgeProvider.TRANSPORT + Uri.encode(new JSONArray().put(message).toString());
        webView.getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    /** The answer to a call's callback id, once the page has it. */
    private static JSONObject answer(WJBridgeWebView webView, String handler, String callbackId) throws Exception {
        WebView inner = (WebView) webView.getView();
        for (int i = 0; i < start.ImSession.WAITS; i++) {
            idle();
            String script = shadowOf(inner).getLastEvaluatedJavascript();
            if (script != null && script.contains(callbackId)) {
                String arg = script.substring(script.indexOf('(') + 1, script.lastIndexOf(')'));
                JSONObject reply = new JSONObject(new JSONArray("[" + arg + "]").getString(0));
                assertEquals(callbackId, reply.getString("responseId"));
                return new JSONObject(reply.getString("responseData"));
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no answer to " + handler);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
