package com.quaralia.dailyrecords.plugin;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonObject;
import com.quaralia.valvirio.features.init.WplInitActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.auth.AuthManager2;
import app.net.api.ApiCallback;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Daily records: a request of the app that the backend refuses is handed by the HTTP log to the
 * "dailyrecords" plugin (type 3), kept in memory and written to the day's file when the app goes to the
 * background; once its day is over, Wi-Fi (NetWorkStateReceiver's "upload") sends the file to the backend,
 * and the file is deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyRecordsTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void aRefusedRequestIsWrittenToTheDaysFileInTheBackgroundAndUploadedOnWifi() throws Exception {
        PlatformRoutes.start();
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<WplInitActivity> launcher = Robolectric.buildActivity(WplInitActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        assertNull(PlatformRoutes.signIn()[1]);
        // the backend forgets the session, so it refuses the user info that the sign-in asks next (401)
        StubServer.reset();
        String[] failure = new String[1];
        AuthManager2.INSTANCE.fetchUserInfo(new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
            }

            @Override
            public void onFailure(int code, String msg, JsonObject errorBody) {
                failure[0] = msg;
            }
        });
        PlatformRoutes.waitFor(() -> failure[0] != null);
        File day = new File(app.getFilesDir(), "dailyrecords/" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + ".log");
        assertFalse("kept in memory while the app is in front", day.exists());

        launcher.pause().stop();
        String written = new String(Files.readAllBytes(day.toPath()), StandardCharsets.UTF_8);
        assertTrue(written, written.contains(" [3] {") && written.contains("\"url\":\"" + StubServer.url("rest/business/getuserinfo"))
                && written.contains("\"successorfail\":\"0\""));

        // the day is over (its file takes yesterday's name), then the device joins a Wi-Fi network
        File finished = new File(day.getParent(), new SimpleDateFormat("yyyyMMdd", Locale.US)
                .format(new Date(System.currentTimeMillis() - 86_400_000L)) + ".log");
        assertTrue(day.renameTo(finished));
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        PlatformRoutes.waitFor(() -> !finished.exists());
        assertFalse("deleted once the backend took it", finished.exists());
        try (InputStream kept = new URL(StubServer.url("files/dailyrecords/" + finished.getName())).openStream()) {
            assertEquals(written, new String(kept.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
