package com.quaralia.app.view;

import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;

import com.quaralia.app.R;
import com.quaralia.dzt.view.EpointSecuritySettingActivity;
import com.quaralia.ui.component.lockpattern.activity.CreateGestureActivity;
import com.quaralia.valvirio.features.notice.WplNoticeFloatingPanel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import framework.base.app.databinding.FragmentMainMineBinding;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen's 我的 tab: its head (avatar, name, unit) stands above the setting rows; the avatar opens the
 * personal page, and the unit opens the user's two units over the rows, where the other one is switched to.
 * Its security row opens the security settings page, on a phone with a fingerprint sensor and no fingerprint
 * set up: the gesture row opens the gesture page, the fingerprint row says to set one up first, and the page
 * gives a code for adding a new device: the code is shown, and the button waits 60 s before the next one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class SecuritySettingActivityTest {

    @Test
    public void mineTabHeadUnitsAndSecurityRowsWork() throws Exception {
        StubServer.start();
        PlatformRoutes.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ((ShadowFingerprintManager) Shadow.extract(app.getSystemService(FingerprintManager.class))).setIsHardwareDetected(true);
        MainActivity main = PlatformRoutes.signedInMainScreen();
        List<String> titles = PlatformRoutes.tabTitles(main);
        main.tabAdapter.holders.get(titles.indexOf("我的")).root.performClick();
        MainMineFragment mine = (MainMineFragment) main.pagerAdapter.getItem(titles.indexOf("我的"));
        PlatformRoutes.waitFor(() -> mine.binding != null && mine.binding.moduleRecyclerView.findViewById(R.id.setting_item_safe) != null
                && mine.binding.ouArrow.getVisibility() == View.VISIBLE);
        FragmentMainMineBinding tab = mine.binding;
        // the forced notices at the screen's top go when their time ends, then the first-run guide is skipped
        View notices = PlatformRoutes.find(main.getWindow().getDecorView(), WplNoticeFloatingPanel.class);
        PlatformRoutes.waitFor(() -> notices == null || notices.getVisibility() != View.VISIBLE);
        PlatformRoutes.tap(PlatformRoutes.find(main.getWindow().getDecorView(), "Skip"));
        Rect head = new Rect();
        Rect rows = new Rect();
        assertTrue(tab.ouText.getGlobalVisibleRect(head) && tab.moduleRecyclerView.getGlobalVisibleRect(rows));
        assertTrue("the head stands above the rows", head.bottom <= rows.top);
        PlatformRoutes.tap(tab.headImage);
        PlatformRoutes.started(PersonalInfoActivity.class);

        String unit = tab.ouText.getText().toString();
        PlatformRoutes.tap(tab.ouText);
        assertEquals(View.VISIBLE, tab.ouListLayout.getVisibility());
        PlatformRoutes.waitFor(() -> tab.ouRecyclerView.getChildCount() == 2);
        View other = tab.ouRecyclerView.getChildAt(tab.ouRecyclerView.getChildAt(0).findViewById(R.id.check_view).getVisibility() == View.VISIBLE ? 1 : 0);
        PlatformRoutes.tap(other);
        PlatformRoutes.waitFor(() -> !unit.contentEquals(tab.ouText.getText()));
        assertNotEquals(unit, tab.ouText.getText().toString());

        PlatformRoutes.tap(tab.moduleRecyclerView.findViewById(R.id.setting_item_safe));
        EpointSecuritySettingActivity page = PlatformRoutes.open(null, EpointSecuritySettingActivity.class);
        PlatformRoutes.tap(PlatformRoutes.find(page.binding.getRoot(), page.getString(R.string.unlocker_gesture)));
        assertEquals(CreateGestureActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        PlatformRoutes.tap(PlatformRoutes.find(page.binding.llFingerprint, page.getString(R.string.security_fingerprint)));
        assertEquals(page.getString(R.string.security_no_fingerprint), ShadowToast.getTextOfLatestToast());

        assertTrue(page.binding.btnGetCode.isEnabled());
        page.binding.btnGetCode.performClick();

        for (int i = 0; i < start.ImSession.WAITS && page.binding.tvDeviceCode.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, page.binding.tvDeviceCode.getVisibility());
        // six digits, each in its own highlighted block
        assertEquals(6, page.binding.tvDeviceCode.getText().toString().replaceAll("\\D", "").length());
        assertFalse(page.binding.btnGetCode.isEnabled());
        assertEquals("60s", page.binding.btnGetCode.getText().toString());
    }
}
