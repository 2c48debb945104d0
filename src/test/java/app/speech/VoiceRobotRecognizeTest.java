package app.speech;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.robot.voice.engine.SpeechListener;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The voice robot's listening, as its wake-up page runs it (SpeechRecognizerHelper): what the user
 * says reaches the robot as text without punctuation, and a lone full stop is dropped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoiceRobotRecognizeTest {

    @Test
    public void spokenTextReachesRobotWithoutPunctuation() {
        Application app = RuntimeEnvironment.getApplication();
        // the device's speech service
        ComponentName service = new ComponentName("com.example.speech", "com.example.speech.Recognizer");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter("android.speech.RecognitionService"));

        final List<String> heard = new ArrayList<>();
        SpeechRecognizerHelper robotEar = new SpeechRecognizerHelper(new SpeechListener() {
            @Override public void onBeginOfSpeech() { }
            @Override public void onEndOfSpeech() { }
            @Override public void onError(String error) { heard.add("error: " + error); }
            @Override public void onVolumeChanged(int volume) { }
            @Override public void onResult(String result) { heard.add(result); }
        });
        robotEar.init4(app);
        robotEar.startRecognize();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowSpeechRecognizer platform = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        platform.triggerOnResults(results("打开，日程。"));
        platform.triggerOnResults(results("。"));
        assertEquals(Arrays.asList("打开日程"), heard);
    }

    private static Bundle results(String text) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(android.speech.SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(text)));
        return bundle;
    }
}
