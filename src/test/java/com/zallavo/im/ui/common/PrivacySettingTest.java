package com.zallavo.im.ui.common;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.quaralia.core.application.FrmApplication;
import com.zallavo.im.model.common.PrivacySettingItem;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.ui.setting.SettingActivity;
import com.zallavo.im.ui.setting.UserPrivacyActivity;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.core2.NativeApi;
import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The privacy settings of a senior executive: the settings page shows the privacy row for them, the row
 * opens the privacy page with the switches the backend holds, and no error; a tap turns "allow messages" off, and the
 * page opened again shows it off, as the backend now keeps it. The profile's privacy page hides the phone number and
 * staff id, which stay hidden after a new sign-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class PrivacySettingTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void turningOffMessagesReachesTheBackend() throws Exception {
        Fresco.initialize(RuntimeEnvironment.getApplication());
        ImSession.start();
        ImSession.signIn("admin", "Admin@123");

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        for (int i = 0; i < ImSession.WAITS && settings.sivPrivacy.getVisibility() != View.VISIBLE; i++) {
            ImSession.idle();
        }
        settings.sivPrivacy.performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(UserPrivacySettingActivity.class.getName(), next.getComponent().getClassName());

        UserPrivacySettingFragment page = open(next);
        // the user's own privacy settings load without the "network error" dialog
        for (int i = 0; i < ImSession.WAITS && page.errorDialog == null
                && NativeApi.getApiFacade().GetUserService().GetLocalMyCustomSetting().isEmpty(); i++) {
            ImSession.idle();
        }
        assertNull("no error dialog", page.errorDialog);
        int row = row(page, "ban_message");
        assertTrue(item(page, row).getVal());
        // the tap on the row, as the list's item click delivers it
        page.adapter.getOnItemClickListener().onItemClick(page.adapter, page.recyclerView, row);
        assertFalse(item(page, row).getVal());

        UserPrivacySettingFragment again = null;
        for (int i = 0; i < ImSession.WAITS && (again == null || item(again, row(again, "ban_message")).getVal()); i++) {
            ImSession.idle();
            again = open(next);
        }
        assertFalse(item(again, row(again, "ban_message")).getVal());

        // the profile's privacy page: phone number and staff id hidden, still hidden after a new sign-in
        UserPrivacyActivity masks = Robolectric.buildActivity(UserPrivacyActivity.class).setup().get();
        masks.sivMNum.switchButton.performClick();
        masks.sivWId.switchButton.performClick();
        // the IM core holds the user as the backend kept it
        int hidden = KKUserInfo.ShowMask.eShowMaskMobile | KKUserInfo.ShowMask.eShowMaskStaffId;
        for (int i = 0; i < ImSession.WAITS && (NativeApi.getApiFacade().GetUserService().GetLocalUserInfo(10009L).getShowMask() & hidden) != hidden; i++) {
            ImSession.idle();
        }
        assertEquals(hidden, NativeApi.getApiFacade().GetUserService().GetLocalUserInfo(10009L).getShowMask() & hidden);
        ImSession.signIn("admin", "Admin@123");
        for (int i = 0; i < ImSession.WAITS && !(masks.sivMNum.switchButton.isChecked() && masks.sivWId.switchButton.isChecked()); i++) {
            ImSession.idle();
            masks = Robolectric.buildActivity(UserPrivacyActivity.class).setup().get();
        }
        assertTrue(masks.sivMNum.switchButton.isChecked() && masks.sivWId.switchButton.isChecked());
    }

    private static UserPrivacySettingFragment open(Intent intent) throws InterruptedException {
        UserPrivacySettingActivity activity = Robolectric.buildActivity(UserPrivacySettingActivity.class, intent).setup().get();
        UserPrivacySettingFragment page = null;
        for (int i = 0; i < ImSession.WAITS && (page == null || row(page, "ban_message") < 0); i++) {
            ImSession.idle();
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof UserPrivacySettingFragment) {
                    page = (UserPrivacySettingFragment) f;
                }
            }
        }
        assertNotNull("the privacy page loaded", page);
        return page;
    }

    private static int row(UserPrivacySettingFragment page, String key) {
        for (int i = 0; i < page.items.size(); i++) {
            ContactItemEntity e = page.items.get(i);
            if (e instanceof PrivacySettingItem && key.equals(((PrivacySettingItem) e).getKey())) {
                return i;
            }
        }
        return -1;
    }

    private static PrivacySettingItem item(UserPrivacySettingFragment page, int row) {
        return (PrivacySettingItem) page.items.get(row);
    }
}
