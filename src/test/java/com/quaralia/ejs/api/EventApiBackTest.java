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

import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.quaralia.android.workflow.container.EpointWorkflowActivityTest.FORM;
import static com.quaralia.android.workflow.container.EpointWorkflowActivityTest.openForm;
import static org.robolectric.Shadows.shadowOf;

/**
 * An applet page that takes the back key over: its "event.registerEvent" for OnClickBack makes the
 * back key an event sent to the page, and the page stays open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class EventApiBackTest {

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
        EpointWorkflowActivity activity = openForm();
        WebView webView = activity.ejsFragment.getWebView();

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
