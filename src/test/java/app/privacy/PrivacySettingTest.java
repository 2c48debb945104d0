package app.privacy;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.core.application.FrmApplication;
import com.zallavo.im.model.common.PrivacySettingItem;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.ui.common.UserPrivacySettingActivity;
import com.zallavo.im.ui.common.UserPrivacySettingFragment;
import com.zallavo.im.ui.setting.SettingActivity;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.cloud.service.CloudService;
import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Privacy settings of a senior executive, as the IM settings page opens them: the privacy row (shown to a
 * senior executive), then the page's switches from the backend's setting; turning one off saves the new
 * bits at the backend.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class PrivacySettingTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void seniorExecutiveTurnsAudioConferencesOff() throws Exception {
        ImSession.start();
        ImSession.signIn("admin", "Admin@123");
        CloudService cloud = KKClient.getService(CloudService.class);
        long uid = KKClient.getService(AuthService.class).getUid();

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        for (int i = 0; i < 400 && cloud.GetLocalSeniorExecutiveInfo(uid).getSenior_executive() != 1; i++) {
            ImSession.idle();
        }
        ImSession.idle();
        assertEquals(View.VISIBLE, settings.sivPrivacy.getVisibility());
        settings.sivPrivacy.performClick();
        Intent privacy = shadowOf(settings).getNextStartedActivity();
        assertNotNull(privacy);
        assertEquals(UserPrivacySettingActivity.class.getName(), privacy.getComponent().getClassName());

        UserPrivacySettingFragment page = open(privacy);
        int row = waitForRow(page, "ban_audio_conference");
        assertTrue("allowed by the backend's setting", ((PrivacySettingItem) page.items.get(row)).getVal());
        RecyclerView.ViewHolder holder = page.recyclerView.findViewHolderForAdapterPosition(row + page.adapter.getHeaderLayoutCount());
        assertNotNull("the switch's row is laid out", holder);
        holder.itemView.performClick();
        for (int i = 0; i < 400 && cloud.getLocalSeniorExecutiveSetting() != (63 & ~4); i++) {
            ImSession.idle();
        }
        assertEquals(63 & ~4, cloud.getLocalSeniorExecutiveSetting());

        // The backend keeps it: the page's own fetch of the setting answers the new bits.
        final Long[] saved = new Long[1];
        cloud.getSeniorExecutiveSetting().subscribe(value -> saved[0] = value);
        for (int i = 0; i < 400 && saved[0] == null; i++) {
            ImSession.idle();
        }
        assertEquals(Long.valueOf(63 & ~4), saved[0]);
    }

    private static UserPrivacySettingFragment open(Intent intent) throws InterruptedException {
        UserPrivacySettingActivity activity = Robolectric.buildActivity(UserPrivacySettingActivity.class, intent).setup().get();
        ImSession.idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserPrivacySettingFragment) {
                return (UserPrivacySettingFragment) f;
            }
        }
        throw new AssertionError("the privacy page holds no settings list");
    }

    private static int waitForRow(UserPrivacySettingFragment page, String key) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            for (int p = 0; p < page.items.size(); p++) {
                ContactItemEntity item = page.items.get(p);
                if (item instanceof PrivacySettingItem && key.equals(((PrivacySettingItem) item).getKey())) {
                    return p;
                }
            }
            ImSession.idle();
        }
        throw new AssertionError("no switch " + key + " on the privacy page");
    }
}
