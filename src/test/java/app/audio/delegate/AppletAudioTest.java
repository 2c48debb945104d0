package app.audio.delegate;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.ec.core.bridge.ECWebView;
import com.quaralia.ec.core.bridge.domain.ECJsRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.ec.delegate.AudioEvent;
import app.ec.delegate.ThirdLibDelegatorHolder;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static com.quaralia.ec.view.ECWebActivityTest.openApplet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An applet page records a voice memo and plays it back through its bridge's audio API (over the app's audio
 * delegate): the recording stops with its file and length, and playing that file starts the player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class AppletAudioTest {

    private ECWebView webView;

    @Test
    public void recordedMemoIsPlayedBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // as the app's start does: the applet container takes its device capabilities from the registered provider
        ThirdLibDelegatorHolder.INSTANCE.initDelegators();
        StubServer.start();
        PlatformRoutes.start();
        webView = openApplet(StubServer.url("h5/notice/index.html?guid=notice-1")).getWebView();

        File dir = new File(app.getCacheDir(), "voice");
        JsonObject record = new JsonObject();
        record.addProperty("folderPath", dir.getAbsolutePath());
        record.addProperty("fileName", "memo.m4a");
        answer("audio", "startRecord", record, "81");
        idle();
        assertEquals(AudioEvent.RECORDING_START, ThirdLibDelegatorHolder.audioDelegator.getStateLiveData().getValue());
        // the microphone's encoder writes the file for three seconds
        Files.write(new File(dir, "memo.m4a").toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' '});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        String stopped = answer("audio", "stopRecord", new JsonObject(), "82").toString();
        assertTrue(stopped, stopped.contains(new File(dir, "memo.m4a").getAbsolutePath()) && stopped.contains("\"duration\":3"));

        String path = new File(dir, "memo.m4a").getAbsolutePath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        JsonObject play = new JsonObject();
        play.addProperty("path", path);
        webView.dispatch(new ECJsRequest("audio", "startPlay", "83", play, null, null));
        for (int i = 0; i < start.ImSession.WAITS && ThirdLibDelegatorHolder.audioDelegator.getStateLiveData().getValue() != AudioEvent.PLAYING_START; i++) {
            idle();
        }
        assertEquals("the memo plays", AudioEvent.PLAYING_START, ThirdLibDelegatorHolder.audioDelegator.getStateLiveData().getValue());
    }

    @Test
    public void geolocationAnswersCoordinates() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.25);
        fix.setLongitude(121.5);
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        ThirdLibDelegatorHolder.INSTANCE.initDelegators();
        StubServer.start();
        PlatformRoutes.start();
        webView = openApplet(StubServer.url("h5/notice/index.html?guid=notice-1")).getWebView();

        // coordinate 0: the device's own coordinates, without the address
        JsonObject params = new JsonObject();
        params.addProperty("coordinate", 0);
        JsonObject located = answer("runtime", "getGeolocation", params, "91").getAsJsonObject("result");
        assertEquals(31.25, located.get("latitude").getAsDouble(), 1e-9);
        assertEquals(121.5, located.get("longitude").getAsDouble(), 1e-9);
    }

    /** Sends the page's call and returns what the page gets back on the port */
    private JsonObject answer(String api, String method, JsonObject params, String port) throws InterruptedException {
        webView.dispatch(new ECJsRequest(api, method, port, params, null, null));
        for (int i = 0; i < start.ImSession.WAITS; i++) {
            idle();
            String script = shadowOf(webView).getLastEvaluatedJavascript();
            if (script != null && script.contains("\"responseId\":\"" + port + "\"")) {
                JsonObject data = JsonParser.parseString(script.substring(script.indexOf('(', script.indexOf("&&")) + 1,
                        script.lastIndexOf(')'))).getAsJsonObject().getAsJsonObject("responseData");
                assertEquals(data.toString(), 1, data.get("code").getAsInt());
                return data;
            }
        }
        throw new AssertionError("no answer on port " + port);
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
