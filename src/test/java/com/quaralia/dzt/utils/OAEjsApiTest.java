package com.quaralia.dzt.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.quaralia.android.workflow.container.EpointWorkflowActivity;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.dzt.widget.share.view.EpointShareMiddleActivity;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import app.share.model.ShareType;
import app.share.util.ShareContent;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static com.quaralia.android.workflow.container.EpointWorkflowActivityTest.FORM;
import static com.quaralia.android.workflow.container.EpointWorkflowActivityTest.openForm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's OA APIs in an offline H5 page (the built-in "oa_device" and "oa_float_helper"): the page
 * sets a switch or the float window and reads it back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class OAEjsApiTest {

    private ICommonInfoProvider provider;
    private WebView webView;

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        provider = PlatformRoutes.start();
        EpointWorkflowActivity activity = openForm();
        webView = activity.ejsFragment.getWebView();
    }

    @Test
    public void meetingNoticeSwitchIsKept() throws Exception {
        call("oa_device", "setMeetingNoticeStatus", new JSONObject().put("status", "1"), "81");
        assertEquals("1", call("oa_device", "getMeetingNoticeStatus", new JSONObject(), "82").getString("status"));
    }

    @Test
    public void shownFloatWindowReportsOpen() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        call("oa_float_helper", "show", new JSONObject(), "91");
        assertEquals("1", call("oa_float_helper", "checkIsOpen", new JSONObject(), "92").getString("isOpen"));
    }

    @Test
    public void authCodeComesFromTheServer() throws Exception {
        assertTrue(PlatformRoutes.signIn()[1] == null);
        provider.setLogin(true); // as the login's last step (its main-status page) does
        JSONObject code = call("auth", "getUserAuthCode", new JSONObject().put("appkey", "leave"), "95");
        assertTrue(code.toString(), code.getString("authcode").matches("\\d{12}"));
    }

    @Test
    public void navigateToOpensTheOtherApp() throws Exception {
        call("miniH5", "navigateTo", new JSONObject().put("appId", "leave").put("path", "index.html").put("extraData", "{\"id\":\"7\"}"), "97");
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(String.valueOf(page), String.valueOf(page.getExtras()).contains("h5://leave/index.html?id=7"));
    }

    /** A page shares a link card to the colleagues and groups it picked: the share relay gets the card and both lists. */
    @Test
    public void shareMsgCarriesThePickedReceivers() throws Exception {
        PageRouter.init(RuntimeEnvironment.getApplication(), null, "valvirio");
        JSONObject picked = new JSONObject()
                .put("resultData", new JSONArray().put(new JSONObject().put("sequenceid", "10002").put("displayname", "李娜")))
                .put("groupData", new JSONArray().put(new JSONObject().put("groupid", "20001").put("groupname", "移动项目群")));
        call("oa_device", "sendShareMsg", new JSONObject().put("url", "https://oa.example/notice/7").put("title", "通知")
                .put("icon", "https://oa.example/icon.png").put("type", "1").put("resultData", picked), "99");
        Intent relay = PlatformRoutes.started(EpointShareMiddleActivity.class);
        ShareContent card = (ShareContent) relay.getSerializableExtra("builder");
        assertEquals(ShareType.LINK_CARD, card.getType());
        // the relay's link card takes its link from icon and its picture from description
        assertEquals("https://oa.example/notice/7", card.getIcon());
        assertEquals("https://oa.example/icon.png", card.getDescription());
        assertTrue(card.getImageUrl(), card.getImageUrl().contains("\"sequenceid\":\"10002\""));
        assertTrue(card.getUrl(), card.getUrl().contains("\"groupid\":\"20001\""));
    }

    /** Calls the API as the page's bridge does and returns the result the page gets */
    private JSONObject call(String api, String method, JSONObject params, String port) throws Exception {
        String call = "EpointJSBridge://" + api + ":" + port + "/" + method + "?" + Uri.encode(params.toString());
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, FORM, call, "", new JsPromptResult(result -> { }));
        String answer = null;
        for (int i = 0; i < start.ImSession.WAITS && (answer == null || !answer.contains("\"responseId\":\"" + port + "\"")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            answer = shadowOf(webView).getLastLoadedUrl();
            Thread.sleep(i == 0 ? 0 : 25);
        }
        assertTrue(answer, answer.contains("\"responseId\":\"" + port + "\""));
        JSONObject data = new JSONObject(answer.substring(answer.indexOf('(') + 1, answer.lastIndexOf(')'))).getJSONObject("responseData");
        assertEquals(data.toString(), 1, data.getInt("code"));
        return data.optJSONObject("result") == null ? new JSONObject() : data.getJSONObject("result");
    }
}
