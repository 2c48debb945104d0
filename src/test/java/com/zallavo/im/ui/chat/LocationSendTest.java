package com.zallavo.im.ui.chat;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.map.PickerLocationActivity;
import com.quaralia.ccim.R;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.api.EMsgLoadDirection;
import com.zallavo.sdk.api.KookMsgDbDto;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core2.NativeApi;
import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The location send: the plus panel's location action opens the place picker, which shows the current place;
 * its Send uploads the map shot and sends that place to the chat through the core.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationSendTest {

    private static final long PEER = 10002L;

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void pickedPlaceIsSentToTheChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // the device's fix, as the phone's location service gives it
        LocationManager locations = app.getSystemService(LocationManager.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.3);
        fix.setLongitude(120.6);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        ChatActivity chat = ImSession.openChat(PEER, EConvType.ECONV_TYPE_SINGLE);

        chat.inputPanel.findViewById(R.id.btn_add).performClick();
        MessageLockTest.tapAction(chat, "location");
        Intent started = null;
        for (int i = 0; i < ImSession.WAITS && (started == null || started.getComponent() == null); i++) {
            ImSession.idle();
            started = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the place picker opens", started);
        assertEquals(PickerLocationActivity.class.getName(), started.getComponent().getClassName());
        PickerLocationActivity picker = Robolectric.buildActivity(PickerLocationActivity.class, started).setup().get();
        shadowOf(locations).simulateLocation(fix);
        for (int i = 0; i < ImSession.WAITS && !picker.findViewById(R.id.btn_send).isEnabled(); i++) {
            ImSession.idle();
        }
        assertTrue("the picker found the current place", picker.findViewById(R.id.btn_send).isEnabled());
        picker.findViewById(R.id.btn_send).performClick();

        KookMsgDbDto sent = null;
        for (int i = 0; i < ImSession.WAITS && (sent == null || sent.mSrvMsgId == 0); i++) {
            ImSession.idle();
            for (KookMsgDbDto m : NativeApi.getApiFacade().GetMsgService().SyncGetContinousMsgs(EConvType.ECONV_TYPE_SINGLE,
                    PEER, 0, 0, EMsgLoadDirection.EBEFORE, 20, false)) {
                if (String.valueOf(m.mMsg).contains("120.6") && String.valueOf(m.mMsg).contains("31.3")) {
                    sent = m;
                }
            }
        }
        assertNotNull("the place went out to the chat", sent);
        assertTrue("the core confirmed the send", sent.mSrvMsgId > 0);
    }
}
