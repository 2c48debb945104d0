package app.audio.delegate;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.quaralia.ec.api.ECAppletAudioApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.ec.delegate.AudioEvent;
import app.ec.delegate.ThirdLibDelegatorHolder;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An applet records a voice memo and plays it back (the applet audio API over the app's audio delegate): the
 * recording stops with its file and length, and playing that file starts the player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppletAudioTest {

    private final List<JsonObject> answers = new ArrayList<>();
    private final Function1<JsonObject, Unit> callback = answer -> {
        answers.add(answer);
        return Unit.INSTANCE;
    };

    @Test
    public void recordedMemoIsPlayedBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // as the app's start does: the applet container takes its device capabilities from the registered provider
        ThirdLibDelegatorHolder.INSTANCE.initDelegators();
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ECAppletAudioApi audio = new ECAppletAudioApi();

        File dir = new File(app.getCacheDir(), "voice");
        JsonObject record = new JsonObject();
        record.addProperty("folderPath", dir.getAbsolutePath());
        record.addProperty("fileName", "memo.m4a");
        audio.startRecord(page, record, callback);
        await(1);
        idle();
        assertEquals(AudioEvent.RECORDING_START, ThirdLibDelegatorHolder.audioDelegator.getStateLiveData().getValue());
        // the microphone's encoder writes the file for three seconds
        Files.write(new File(dir, "memo.m4a").toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' '});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        audio.stopRecord(page, null, callback);
        await(2);
        String stopped = answers.get(1).toString();
        assertTrue(stopped, stopped.contains(new File(dir, "memo.m4a").getAbsolutePath()) && stopped.contains("\"duration\":3"));

        String path = new File(dir, "memo.m4a").getAbsolutePath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        JsonObject play = new JsonObject();
        play.addProperty("path", path);
        audio.startPlay(page, play, callback);
        for (int i = 0; i < 200 && ThirdLibDelegatorHolder.audioDelegator.getStateLiveData().getValue() != AudioEvent.PLAYING_START; i++) {
            idle();
        }
        assertEquals("the memo plays", AudioEvent.PLAYING_START, ThirdLibDelegatorHolder.audioDelegator.getStateLiveData().getValue());
    }

    private void await(int count) throws InterruptedException {
        for (int i = 0; i < 200 && answers.size() < count; i++) {
            idle();
        }
        assertEquals(answers.toString(), count, answers.size());
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
