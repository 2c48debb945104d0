package com.quaralia.dzt.view;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.quaralia.app.adapter.MessageTypeAdapter;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import app.common.PreferenceStore;
import app.home2.RouteKeys;
import app.message2.MessageDao;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The message-type settings, after a signed-in start on the stub backend whose message list (the customised
 * message plugin's getLastMsg, as the message centre loads it) keeps the channel's types in the message store
 * (WCDB, on Robolectric's SQLite through start.ShadowWCDB): a type's settings page, opened by its route as the
 * type's history page opens it, pins the type, and the notification settings page with notifications on mutes a
 * type from its row, and the settings page's clear deletes the type's messages on the backend and keeps both
 * flags (one start per test JVM, so all in one test). Each flag is read back from MessageDao.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class MessageTypeSettingsTest {

    @Test
    public void pinAndMuteAreStored() throws Exception {
        StubServer.start();
        ICommonInfoProvider provider = PlatformRoutes.start();
        // the message REST URL from the start params, as the message channel tests keep it (no start code does)
        PreferenceStore.INSTANCE.putString(RouteKeys.messageFeedbackUrlKey, provider.getAppStringValue(RouteKeys.messageFeedbackUrlKey));
        PlatformRoutes.signedInStart();
        Map<String, String> params = new HashMap<>();
        params.put("method", "getLastMsg");
        assertNull(PlatformRoutes.route("message.provider.serverOperation", params)[1]);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearNextStartedActivities();

        PageRouter.getsInstance().build("/activity/messageset").withString("typeid", "sysremind").navigation(app);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(EpointMessageSetActivity.class.getName(), opened.getComponent().getClassName());
        EpointMessageSetActivity page = Robolectric.buildActivity(EpointMessageSetActivity.class, opened).setup().get();
        assertFalse(page.binding.switchTop.isChecked());

        page.binding.switchTop.performClick();
        assertEquals(1, MessageDao.queryByType("sysremind").istop);
        assertTrue(Robolectric.buildActivity(EpointMessageSetActivity.class, opened).setup().get().binding.switchTop.isChecked());

        // the notification settings page, notifications on: the type's row mutes it
        PageRouter.getsInstance().build("/activity/systemsetting").navigation(app);
        Robolectric.buildActivity(EpointSystemSettingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get()
                .binding.llNotice.performClick();
        EpointNotificationSettingActivity notifications = Robolectric.buildActivity(EpointNotificationSettingActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(notifications.binding.tbNotification.isChecked());
        assertEquals(View.VISIBLE, notifications.binding.llMessageType.getVisibility());
        PlatformRoutes.waitFor(() -> notifications.binding.rvMessageType.getChildCount() == 2);
        int row = notifications.adapter.dataList.get(0).get("typeid").equals("sysremind") ? 0 : 1;

        ((MessageTypeAdapter.TypeHolder) notifications.binding.rvMessageType.findViewHolderForAdapterPosition(row)).noDisturb.performClick();
        assertEquals(0, MessageDao.queryByType("sysremind").isenable);

        // clear, OK: the type's history and its row in the channel's list go, its pin and mute stay
        EpointMessageSetActivity settings = Robolectric.buildActivity(EpointMessageSetActivity.class, opened).setup().get();
        settings.binding.layoutClearHistory.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PlatformRoutes.waitFor(() -> shadowOf(settings).getResultCode() == Activity.RESULT_OK);
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        assertEquals(1, MessageDao.queryByType("sysremind").istop);
        assertEquals(0, MessageDao.queryByType("sysremind").isenable);
        params.put("method", "getHistoryMsg");
        params.put("typeid", "sysremind");
        params.put("currentpageindex", "1");
        params.put("pagesize", "20");
        assertEquals("[]", ((JsonObject) PlatformRoutes.route("message.provider.serverOperation", params)[0]).get("infolist").toString());
        params.put("method", "getLastMsg");
        assertFalse(PlatformRoutes.route("message.provider.serverOperation", params)[0].toString().contains("sysremind"));
    }
}
