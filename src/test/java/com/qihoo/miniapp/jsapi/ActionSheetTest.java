package com.qihoo.miniapp.jsapi;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.quaralia.ccim.R;
import com.quaralia.core.application.FrmApplication;
import com.qihoo.miniapp.MiniAppSession;
import com.qihoo.miniapp.ui.activity.MiniAppActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * A mini app's page shows an action sheet (device.notification.showActionSheet): its items and a cancel row that
 * closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class ActionSheetTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void listsItemsAndCancels() throws Exception {
        MiniAppActivity miniApp = MiniAppSession.open("30002", "报销");
        MiniAppSession.call(miniApp, "device.notification.showActionSheet",
                new JSONObject().put("title", "报销单").put("itemList", new JSONArray().put("提交").put("删除")));

        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView items = sheet.findViewById(R.id.easy_dialog_list_view);
        assertEquals("删除", ((TextView) items.getChildAt(1).findViewById(R.id.custom_dialog_text_view)).getText().toString());
        sheet.findViewById(R.id.tv_cancel).performClick();
        assertFalse(sheet.isShowing());
    }
}
