package com.quaralia.dzt.view;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.base.keys.IdEncoder;
import app.common.PreferenceStore;
import app.ui.style.AppConfig2;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The notification settings page, from the system settings' notification row. The user had turned
 * notifications off: the page then lists no message types (they come from MessageDao, WCDB; MessageTypeSettingsTest
 * has them on). Its classic-message switch is kept for the message
 * centre, and the notification switch's row opens the system's notification page of the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class NotificationSettingTest {

    @Test
    public void classicStyleIsKeptAndTheSystemPageOpens() throws Exception {
        StubServer.start();
        ICommonInfoProvider info = PlatformRoutes.start();
        assertNull(PlatformRoutes.signIn()[1]);
        Application app = RuntimeEnvironment.getApplication();
        PageRouter.init(app, null, "valvirio");
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        AppConfig2.store.setConfigValue(IdEncoder.encode(info.getUserInfo().optString("loginid")), "-1");

        PageRouter.getsInstance().build("/activity/systemsetting").navigation(app);
        EpointSystemSettingActivity settings = Robolectric.buildActivity(EpointSystemSettingActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        settings.binding.llNotice.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(EpointNotificationSettingActivity.class.getName(), opened.getComponent().getClassName());
        EpointNotificationSettingActivity page = Robolectric.buildActivity(EpointNotificationSettingActivity.class, opened).setup().get();
        assertFalse(page.binding.tbNotification.isChecked());
        assertEquals(View.GONE, page.binding.llMessageType.getVisibility());
        assertFalse(page.binding.rvMessageType.isShown());

        boolean classic = page.binding.switchClassic.isChecked();
        page.binding.switchClassic.performClick();
        assertEquals(classic ? "1" : "0", PreferenceStore.getString(AppConfig2.classicStyle));

        ((View) page.binding.noticeSwitch.getParent()).performClick();
        Intent system = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, system.getAction());
        assertEquals(app.getPackageName(), system.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }
}
