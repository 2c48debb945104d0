package com.quaralia.dzt.widget.robot.view;

import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zallavo.view.dialog.InputDialogFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import app.auth.AuthManager2;
import app.net.api.ApiCallback;
import start.ImSession;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The voice robot's page: the user types a command on its keyboard; the page shows the question and the robot's
 * spoken answer, and a goodbye command closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceRobotPageTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void typedGoodbyeIsAnsweredAndClosesThePage() throws Exception {
        // the platform user signed in, as the login page leaves it
        PlatformRoutes.start();
        assertNotNull(PlatformRoutes.signIn()[0]);
        final boolean[] signedIn = new boolean[1];
        AuthManager2.INSTANCE.loginAndFetchInfo(new ApiCallback<JsonObject>() {
            @Override public void onResponse(JsonObject data) { signedIn[0] = true; }
            @Override public void onFailure(int code, String msg, JsonObject errorBody) { signedIn[0] = true; }
        });
        for (int i = 0; i < 400 && !signedIn[0]; i++) {
            ImSession.idle();
        }
        EpointWakeupActivity page = Robolectric.buildActivity(EpointWakeupActivity.class).setup().visible().get();
        ImSession.idle();

        page.getBinding().keyboard.performClick();
        ImSession.idle();
        InputDialogFragment input = (InputDialogFragment) page.getSupportFragmentManager().findFragmentByTag("RobotInputDialog");
        assertNotNull("the input dialog opens", input);
        input.editText.setText("退出");
        input.getView().findViewById(com.quaralia.ccim.R.id.btn_ok).performClick();

        TextToSpeech voice = ((com.quaralia.dzt.widget.robot.presenter.WakeupPresenter) page.getPresenter()).getVoice();
        for (int i = 0; i < 800 && !page.isFinishing(); i++) {
            ImSession.idle();
        }
        assertEquals("再见，期待下次重逢！", shadowOf(voice).getLastSpokenText());
        // The user's line is the row whose content is an EditText (the robot's own rows may come before it).
        EditText asked = null;
        for (int i = 0; i < page.getBinding().chatlist.getChildCount() && asked == null; i++) {
            View content = page.getBinding().chatlist.getChildAt(i).findViewById(com.quaralia.ccim.R.id.content);
            asked = content instanceof EditText ? (EditText) content : null;
        }
        assertEquals("退出", asked.getText().toString());
        TextView answer = page.getBinding().chatlist.getChildAt(page.getBinding().chatlist.getChildCount() - 1)
                .findViewById(com.quaralia.ccim.R.id.response);
        assertNotNull("the robot's answer is shown", answer);
        assertEquals("再见，期待下次重逢！", answer.getText().toString());
        assertTrue("the page closes", page.isFinishing());
    }
}
