package com.quaralia.ec.business.businessapi;

import android.content.Intent;
import android.os.Looper;

import com.quaralia.android.workflow.container.EpointWorkflowActivity;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.ec.core.bridge.ECWebView;
import com.quaralia.ec.view.ECWebActivity;
import com.quaralia.ec.view.ECWebActivityTest;
import com.quaralia.ec.view.ECWebFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * An EC applet page calls the JS bridge's page API ("page.openLocal", served by the business page
 * API that the container loads for "page") to open the workflow form container with the form's
 * address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class AppletOpensWorkflowFormTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        PlatformRoutes.start();
    }

    @Test
    public void openLocalStartsTheWorkflowContainer() throws Exception {
        ECWebFragment fragment = ECWebActivityTest.openApplet(StubServer.url("h5/notice/index.html?guid=notice-1"));
        ECWebActivity activity = (ECWebActivity) fragment.requireActivity();

        String form = StubServer.url("h5/workflow/todo_detail_text.html?messageitemguid=m1");
        String call = "{\"apiName\":\"page\",\"methodName\":\"openLocal\",\"port\":\"p1\",\"params\":{\"className\":\""
                + EpointWorkflowActivity.class.getName() + "\",\"data\":{\"url\":\"" + form + "\"}}}";
        Object bridge = shadowOf(fragment.getWebView()).getJavascriptInterface(ECWebView.BRIDGE_NAME);
        java.lang.reflect.Method postMessage = bridge.getClass().getDeclaredMethod("postMessage", String.class);
        postMessage.setAccessible(true);
        postMessage.invoke(bridge, call);

        Intent form1 = null;
        for (int i = 0; i < 200 && form1 == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && EpointWorkflowActivity.class.getName().equals(next.getComponent().getClassName())) {
                form1 = next;
            }
        }
        assertNotNull("the applet opened the workflow form", form1);
        assertEquals(form, form1.getStringExtra("url"));
    }
}
