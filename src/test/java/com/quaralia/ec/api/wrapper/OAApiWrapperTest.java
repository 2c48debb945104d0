package com.quaralia.ec.api.wrapper;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.dzt.widget.share.view.EpointShareMiddleActivity;
import com.quaralia.ec.core.bridge.ECWebView;
import com.quaralia.ec.core.bridge.domain.ECJsRequest;
import com.quaralia.ec.view.ECWebFragment;
import com.quaralia.pagerouter.core.PageRouter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import app.share.model.ShareType;
import app.share.util.ShareContent;
import app.ui.dialog.BottomSelectDialog;

import start.PlatformRoutes;
import stubs.server.StubServer;

import static com.quaralia.ec.view.ECWebActivityTest.openApplet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The applet APIs of an EC applet page, the built-in ones and the app's own: each call goes through the
 * page's bridge to the API that its wrapper registers, and the page gets the answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class OAApiWrapperTest {

    private ECWebFragment fragment;
    private ECWebView webView;

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        PlatformRoutes.start();
        fragment = openApplet(StubServer.url("h5/notice/index.html?guid=notice-1"));
        webView = fragment.getWebView();
    }

    @Test
    public void builtInApisAnswerThePage() throws Exception {
        String[] apis = {"event.on", "device.getDeviceInfo", "io.getFileSize", "util.scan", "miniH5.navigateTo"};
        for (int i = 0; i < apis.length; i++) {
            JsonObject usable = call("runtime", "canIUse", json("{\"apis\":[\"ejs." + apis[i] + "\"]}"), "2" + i);
            assertEquals(usable.toString(), 1, usable.get("ejs." + apis[i]).getAsInt());
        }
        assertEquals("android", call("device", "getDeviceInfo", new JsonObject(), "29").get("osType").getAsString());
    }

    @Test
    public void meetingNoticeSwitchIsKept() throws Exception {
        call("oa_device", "setMeetingNoticeStatus", json("{\"status\":\"1\"}"), "31");
        JsonObject status = call("oa_device", "getMeetingNoticeStatus", new JsonObject(), "32");
        assertEquals("1", status.get("status").getAsString());
    }

    /** A page shares a link card to the colleagues and groups it picked: the share relay gets the card and both lists. */
    @Test
    public void shareMsgCarriesTheLinkCard() throws Exception {
        PageRouter.init(RuntimeEnvironment.getApplication(), null, "valvirio");
        call("oa_device", "sendShareMsg", json("{\"url\":\"https://oa.example/notice/7\",\"title\":\"通知\","
                + "\"icon\":\"https://oa.example/icon.png\",\"type\":\"1\",\"resultData\":{"
                + "\"resultData\":[{\"sequenceid\":\"10002\",\"displayname\":\"李娜\"}],"
                + "\"groupData\":[{\"groupid\":\"20001\",\"groupname\":\"移动项目群\"}]}}"), "35");
        ShareContent card = (ShareContent) PlatformRoutes.started(EpointShareMiddleActivity.class).getSerializableExtra("builder");
        assertEquals(ShareType.LINK_CARD, card.getType());
        // the relay's link card takes its link from icon and its picture from description
        assertEquals("https://oa.example/notice/7", card.getIcon());
        assertEquals("https://oa.example/icon.png", card.getDescription());
        assertTrue(card.getImageUrl(), card.getImageUrl().contains("\"sequenceid\":\"10002\""));
        assertTrue(card.getUrl(), card.getUrl().contains("\"groupid\":\"20001\""));
    }

    @Test
    public void shownFloatWindowReportsOpen() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        call("oa_float_helper", "show", new JsonObject(), "41");
        assertEquals("1", call("oa_float_helper", "checkIsOpen", new JsonObject(), "42").get("isOpen").getAsString());
        call("oa_float_helper", "hide", new JsonObject(), "43");
        assertEquals("0", call("oa_float_helper", "checkIsOpen", new JsonObject(), "44").get("isOpen").getAsString());
    }

    @Test
    public void sharedItemIsReadFromTheAppStore() throws Exception {
        call("oa_frmdbutil", "setValueByKey", json("{\"key\":\"deptName\",\"value\":\"Sales\"}"), "61");
        JsonObject items = call("storage", "getShareItem", json("{\"key\":[\"deptName\"]}"), "62");
        assertEquals("Sales", items.get("deptName").getAsString());
    }

    @Test
    public void fetchedPageComesBackWithItsStatus() throws Exception {
        JsonObject params = new JsonObject();
        params.addProperty("url", StubServer.url("h5/notice/index.html"));
        params.addProperty("method", "GET");
        JsonObject page = call("stream", "fetch", params, "71");
        assertEquals("200", page.get("statusCode").getAsString());
        assertTrue(page.get("data").getAsString().contains("<html"));
    }

    @Test
    public void uploadOfAFileAmongTheAppsOwnIsRefused() throws Exception {
        // the page uploads a file it names among the app's own files: the upload is refused, nothing is sent
        File own = new File(fragment.requireContext().getFilesDir(), "note.txt");
        Files.write(own.toPath(), "hi".getBytes("UTF-8"));
        JsonObject params = json("{\"url\":\"" + StubServer.url("file/uploadLog") + "\",\"file\":{\"path\":\""
                + own.getPath() + "\",\"fileName\":\"note.txt\",\"name\":\"logFile\"}}");
        webView.dispatch(new ECJsRequest("stream", "uploadMultipartFile", "81", params, null, null));
        assertEquals(0, responseData("81").get("code").getAsInt());
    }

    @Test
    public void actionSheetChoiceComesBack() throws Exception {
        webView.dispatch(new ECJsRequest("ui", "select", "51", json("{\"title\":\"Colour\",\"items\":[\"Red\",\"Green\",\"Blue\"]}"), null, null));
        idle();
        BottomSelectDialog dialog = (BottomSelectDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.getBinding().tvTitle.getText().toString().startsWith("Colour"));
        RecyclerView list = dialog.getBinding().recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = (TextView) list.getChildAt(i);
            if ("Green".contentEquals(row.getText())) {
                row.performClick();
            }
        }
        assertEquals(1, answer("51").get("which").getAsInt());
    }

    @Test
    public void rightButtonTapReachesThePage() throws Exception {
        webView.dispatch(new ECJsRequest("navigator", "setRightBtn", "56", json("{\"text\":\"Done\"}"), null, null));
        idle();
        TextView button = fragment.getToolbarHelper().getBinding().getRoot().findViewById(com.quaralia.ec.R.id.toolbar_right_a);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("Done", button.getText().toString());
        button.performClick();
        responseData("56");
    }

    private JsonObject call(String api, String method, JsonObject params, String port) throws Exception {
        webView.dispatch(new ECJsRequest(api, method, port, params, null, null));
        return answer(port);
    }

    /** Waits for the page's answer on the port and returns its result */
    private JsonObject answer(String port) throws Exception {
        JsonObject data = responseData(port);
        assertEquals(data.toString(), 1, data.get("code").getAsInt());
        return data.getAsJsonObject("result");
    }

    /** Waits for what the page gets on the port */
    private JsonObject responseData(String port) throws Exception {
        for (int i = 0; i < start.ImSession.WAITS; i++) {
            idle();
            String script = shadowOf(webView).getLastEvaluatedJavascript();
            if (script != null && script.contains("\"responseId\":\"" + port + "\"")) {
                return json(script.substring(script.indexOf('(', script.indexOf("&&")) + 1, script.lastIndexOf(')')))
                        .getAsJsonObject("responseData");
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no answer on port " + port);
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
