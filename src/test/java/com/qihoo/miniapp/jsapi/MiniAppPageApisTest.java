package com.qihoo.miniapp.jsapi;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.quaralia.ccim.R;
import com.quaralia.core.application.FrmApplication;
import com.qihoo.miniapp.MiniAppSession;
import com.qihoo.miniapp.ui.MiniAppFragment;
import com.qihoo.miniapp.ui.activity.MiniAppActivity;
import com.zallavo.im.jsapi.jsbridge.WJMessage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A mini app's page calls the runtime's APIs through the applet bridge: it retitles its navigation bar
 * (biz.navigation.setNavigationBarTitle), opens a two-column picker at its default selection
 * (device.notification.multiPicker) and POSTs without data to the backend, whose answer it gets (biz.network.request).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class MiniAppPageApisTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void pageRetitlesPicksAndPosts() throws Exception {
        MiniAppActivity miniApp = MiniAppSession.open("30002", "报销");
        MiniAppFragment page = (MiniAppFragment) miniApp.getSupportFragmentManager().findFragmentById(R.id.root);

        MiniAppSession.call(miniApp, "biz.navigation.setNavigationBarTitle", new JSONObject().put("title", "报销单"));
        assertEquals("报销单", page.titleContentView.getText().toString());

        MiniAppSession.call(miniApp, "device.notification.multiPicker", new JSONObject()
                .put("range", new JSONArray("[[\"a\",\"b\"],[\"x\",\"y\",\"z\"]]")).put("defaultValue", new JSONArray("[1,2]")));
        for (int i = 0; i < ImSession.WAITS && ShadowDialog.getLatestDialog() == null; i++) {
            ImSession.idle();
        }
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue("the picker shows", picker != null && picker.isShowing());
        ViewGroup wheels = (ViewGroup) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertEquals("b", shown((NumberPicker) wheels.getChildAt(0)));
        assertEquals("z", shown((NumberPicker) wheels.getChildAt(1)));

        // the page's answers wait in the bridge until its load finishes
        List<WJMessage> answers = page.webView.mProvider.startupMessages;
        int asked = answers.size();
        MiniAppSession.call(miniApp, "biz.network.request", new JSONObject()
                .put("url", StubServer.url("rest/mobile/system/getagreementversion")).put("method", "POST"));
        for (int i = 0; i < ImSession.WAITS && answers.size() == asked; i++) {
            ImSession.idle();
        }
        JSONObject answer = new JSONObject(answers.get(asked).responseData);
        assertEquals(answer.toString(), "0", answer.getString("errcode"));
        assertTrue(answer.getJSONObject("data").getString("data").contains("\"agreementVersion\":\"2\""));
    }

    private static String shown(NumberPicker wheel) {
        return wheel.getDisplayedValues()[wheel.getValue()];
    }
}
