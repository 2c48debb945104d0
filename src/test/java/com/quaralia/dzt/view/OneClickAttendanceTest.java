package com.quaralia.dzt.view;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.quaralia.app.view.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.List;

import app.common.PreferenceStore;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signed in, the workbench tab shows the one-click attendance (the stub seed's start parameters turn
 * it on); a tap locates through the "baidumap" plugin (the device's fix, the stub geocoder's address),
 * and the record goes to the stub backend, whose time of the record the result card shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class OneClickAttendanceTest {

    @Test
    public void tapLocatesAndTheServerRecordsTheAttendance() throws Exception {
        StubServer.start();
        // A first launch: the start parameters are not cached yet, so the launch stores each of them
        // (the one-click attendance's address and switch, the keys of its record).
        PreferenceStore.remove(PlatformRoutes.start().getAppKey() + "_params_startappparams");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setLocationEnabled(true);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.3196);
        fix.setLongitude(120.7195);
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        locations.simulateLocation(fix);

        MainActivity activity = PlatformRoutes.signedInMainScreen();
        List<String> titles = PlatformRoutes.tabTitles(activity);
        EpointMainModuleFragment workbench = (EpointMainModuleFragment) activity.pagerAdapter.getItem(titles.indexOf("工作台"));
        activity.tabAdapter.holders.get(titles.indexOf("工作台")).root.performClick();
        PlatformRoutes.waitFor(() -> workbench.bottomLayout != null && workbench.bottomLayout.getVisibility() == View.VISIBLE);
        assertEquals("the attendance button shows", View.VISIBLE, workbench.bottomLayout.getVisibility());

        workbench.attendanceLayout.performClick();
        PlatformRoutes.waitFor(() -> "正常考勤成功！".contentEquals(workbench.resultText.getText()));
        assertEquals("正常考勤成功！", workbench.resultText.getText().toString());
        assertTrue(workbench.resultTimeText.getText().toString(),
                workbench.resultTimeText.getText().toString().matches("\\d{2}:\\d{2}:\\d{2}"));
    }
}
