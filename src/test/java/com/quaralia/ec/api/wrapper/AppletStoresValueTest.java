package com.quaralia.ec.api.wrapper;

import android.os.Looper;

import com.quaralia.core.application.FrmApplication;
import com.quaralia.ec.core.bridge.ECWebView;
import com.quaralia.ec.view.ECWebActivityTest;
import com.quaralia.ec.view.ECWebFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

import app.ui.style.AppConfig2;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An EC applet page calls one of the app's own applet APIs over the JS bridge ("oa_frmdbutil",
 * which the app's API provider adds to the container's APIs): it stores a value and reads it back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class AppletStoresValueTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        PlatformRoutes.start();
    }

    @Test
    public void setThenGetValueByKey() throws Exception {
        ECWebFragment fragment = ECWebActivityTest.openApplet(StubServer.url("h5/notice/index.html?guid=notice-1"));
        Object bridge = shadowOf(fragment.getWebView()).getJavascriptInterface(ECWebView.BRIDGE_NAME);
        Method postMessage = bridge.getClass().getDeclaredMethod("postMessage", String.class);
        postMessage.setAccessible(true);

        postMessage.invoke(bridge, "{\"apiName\":\"oa_frmdbutil\",\"methodName\":\"setValueByKey\",\"port\":\"p1\","
                + "\"params\":{\"key\":\"draft_title\",\"value\":\"季度报告\"}}");
        String answer = answerTo(fragment, "p1");
        assertTrue(answer, answer.contains("季度报告"));
        assertEquals("季度报告", AppConfig2.store.get("draft_title"));

        postMessage.invoke(bridge, "{\"apiName\":\"oa_frmdbutil\",\"methodName\":\"getValueByKey\",\"port\":\"p2\","
                + "\"params\":{\"key\":\"draft_title\"}}");
        answer = answerTo(fragment, "p2");
        assertTrue(answer, answer.contains("\"result\":\"季度报告\""));
    }

    /** The script that answers the page's call on this port (window.onJSAPIResponse). */
    private static String answerTo(ECWebFragment fragment, String port) throws InterruptedException {
        for (int i = 0; i < start.ImSession.WAITS; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String script = shadowOf(fragment.getWebView()).getLastEvaluatedJavascript();
            if (script != null && script.contains("\"" + port + "\"")) {
                return script;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no answer on " + port);
    }
}
