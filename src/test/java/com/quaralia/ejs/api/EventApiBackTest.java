package com.quaralia.ejs.api;

import android.content.Intent;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An applet page that takes the back key over: its "event.registerEvent" for OnClickBack makes the
 * back key an event sent to the page, and the page stays open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class EventApiBackTest {

    private static final String FORM = "file:///android_asset/workflow/pages/todo/todo_detail_text.html?messageitemguid=m1";

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        PlatformRoutes.start();
    }

    @Test
    public void registeredBackEventGoesToThePage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EpointWorkflowActivity.class).putExtra("url", FORM);
        EpointWorkflowActivity activity = Robolectric.buildActivity(EpointWorkflowActivity.class, intent).setup().get();
        WebView webView = null;
        for (int i = 0; i < 200 && webView == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            webView = activity.ejsFragment.getWebView();
        }
        assertNotNull(webView);

        String call = "EpointJSBridge://event:5/registerEvent?"
                + Uri.encode(new JSONObject().put("key", "OnClickBack").put("port", "12").toString());
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, FORM, call, "", new JsPromptResult(result -> { }));
        shadowOf(Looper.getMainLooper()).idle();

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadowOf(webView).getLastLoadedUrl();
        assertTrue(answer, answer.contains("\"responseId\":\"12\""));
        assertFalse(activity.isFinishing());
    }
}
