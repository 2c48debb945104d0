package com.quaralia.app.view;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import com.quaralia.app.R;
import com.quaralia.dzt.view.EpointSecuritySettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The security settings page, opened from its row on the main screen's 我的 tab, gives a signed-in
 * user a code for adding a new device: the code is shown, and the button waits 60 s before the next one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class SecuritySettingActivityTest {

    @Test
    public void deviceCodeIsShownAndTheButtonWaits() throws Exception {
        StubServer.start();
        PlatformRoutes.start();
        MainActivity main = PlatformRoutes.signedInMainScreen();
        List<String> titles = PlatformRoutes.tabTitles(main);
        main.tabAdapter.holders.get(titles.indexOf("我的")).root.performClick();
        MainMineFragment mine = (MainMineFragment) main.pagerAdapter.getItem(titles.indexOf("我的"));
        PlatformRoutes.waitFor(() -> mine.binding != null && mine.binding.moduleRecyclerView.findViewById(R.id.setting_item_safe) != null);
        View row = mine.binding.moduleRecyclerView.findViewById(R.id.setting_item_safe);
        // the row stands in view on the tab
        assertTrue(row.getGlobalVisibleRect(new Rect()));
        row.performClick();

        EpointSecuritySettingActivity page = PlatformRoutes.open(null, EpointSecuritySettingActivity.class);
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
