package com.quaralia.ejs.api;

import android.net.Uri;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.quaralia.android.workflow.container.EpointWorkflowActivity;
import com.quaralia.core.application.FrmApplication;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.quaralia.android.workflow.container.EpointWorkflowActivityTest.FORM;
import static com.quaralia.android.workflow.container.EpointWorkflowActivityTest.openForm;
import static org.robolectric.Shadows.shadowOf;

/**
 * An applet page makes a QR code with "util.createQRCode" and reads it back with
 * "util.recognizeQRCode": the picture it gets holds the text it asked for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilApiQrCodeTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        PlatformRoutes.start();
    }

    @Test
    public void madeCodeReadsBackAsItsText() throws Exception {
        EpointWorkflowActivity activity = openForm();
        WebView webView = activity.ejsFragment.getWebView();

        JSONObject made = call(webView, "createQRCode", new JSONObject().put("qrCodeStr", "https://valvirio.test/a?b=1").put("size", 240), "21");
        String img = made.getString("img");
        assertTrue(img, img.startsWith("data:image/jpeg;base64,"));

        JSONObject read = call(webView, "recognizeQRCode", new JSONObject().put("imgBase64", img), "22");
        assertEquals("https://valvirio.test/a?b=1", read.getString("corePath"));
    }

    /** Calls a util API method as the page's bridge does and returns the result the page gets */
    private static JSONObject call(WebView webView, String method, JSONObject params, String port) throws Exception {
        String call = "EpointJSBridge://util:" + port + "/" + method + "?" + Uri.encode(params.toString());
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, FORM, call, "", new JsPromptResult(result -> { }));
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadowOf(webView).getLastLoadedUrl();
        assertTrue(answer, answer.contains("\"responseId\":\"" + port + "\""));
        String json = answer.substring(answer.indexOf('(') + 1, answer.lastIndexOf(')'));
        JSONObject data = new JSONObject(json).getJSONObject("responseData");
        assertEquals(data.toString(), 1, data.getInt("code"));
        return data.getJSONObject("result");
    }
}
