package app.location2;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.map.PickerLocationActivity;
import com.map.PositionItem;
import com.quaralia.ccim.R;
import com.quaralia.core.application.FrmApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.common.AppGlobals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The plus panel's location pick, as the chat's "location" action opens it (LocationPickerBridge with the
 * chat's send command): the picker locates the user once, Send hands the place to the command with the
 * picker's presenter, whose map shot is the picture the command uploads. (The map is a stand-in; the
 * fix comes from the device's location service.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocationPickTest {

    @Test
    public void sendHandsPlaceAndMapShot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        // The chat asks for the location permissions before it opens the picker (LocationPermission).
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        final List<PositionItem> places = new ArrayList<>();
        final List<File> shots = new ArrayList<>();
        LocationPickerBridge.showPicker(app, new LocationSendCallback() {
            @Override
            public void onSend(PositionItem item, PickerPresenter presenter) {
                places.add(item);
                presenter.takeMapScreenShot().subscribe(shots::add);
            }
        });
        PickerLocationActivity picker = Robolectric.buildActivity(PickerLocationActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertFalse("nothing to send before a fix", picker.findViewById(R.id.btn_send).isEnabled());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        locations.simulateLocation(fix);
        // The fix's address is looked up off the main thread (Geocoder) before the picker gets it.
        for (int i = 0; i < start.ImSession.WAITS && !picker.findViewById(R.id.btn_send).isEnabled(); i++) {
            Thread.sleep(10);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertTrue("a place is ready to send", picker.findViewById(R.id.btn_send).isEnabled());

        picker.findViewById(R.id.btn_send).performClick();
        assertEquals(1, places.size());
        assertEquals(31.2304, places.get(0).getLatLonPoint().getLatitude(), 1e-6);
        assertEquals(121.4737, places.get(0).getLatLonPoint().getLongitude(), 1e-6);
        assertEquals(1, shots.size());
        byte[] shot = java.nio.file.Files.readAllBytes(shots.get(0).toPath());
        assertTrue("the map shot is a JPEG", shot.length > 3 && (shot[0] & 0xff) == 0xFF && (shot[1] & 0xff) == 0xD8);
    }
}
