package com.qihoo.miniapp.jsapi;

import com.quaralia.ccim.R;
import com.quaralia.core.application.FrmApplication;
import com.qihoo.miniapp.MiniAppSession;
import com.qihoo.miniapp.ui.MiniAppFragment;
import com.qihoo.miniapp.ui.activity.MiniAppActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;

/**
 * A mini app's page calls the runtime's APIs through the applet bridge: it retitles its navigation bar
 * (biz.navigation.setNavigationBarTitle).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class MiniAppPageApisTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void pageRetitlesItself() throws Exception {
        MiniAppActivity miniApp = MiniAppSession.open("30002", "报销");
        MiniAppFragment page = (MiniAppFragment) miniApp.getSupportFragmentManager().findFragmentById(R.id.root);

        MiniAppSession.call(miniApp, "biz.navigation.setNavigationBarTitle", new JSONObject().put("title", "报销单"));
        assertEquals("报销单", page.titleContentView.getText().toString());
    }
}
