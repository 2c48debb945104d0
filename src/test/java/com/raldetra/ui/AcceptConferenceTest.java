package com.raldetra.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.quaralia.ccim.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.conference2.ConferenceManager;
import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An incoming meeting: a colleague (lina) calls the signed-in user into an audio meeting on the stub backend; the
 * invitation rings at once (the backend's push), the app opens the accept screen over the current one, and answering
 * it enters the meeting screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AcceptConferenceTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void invitedUserAnswersAndEntersTheMeeting() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ImSession.start();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ImSession.signIn("zhangwei", "Valvirio@123");
        for (int i = 0; i < 80; i++) {
            // the login's conference refresh has found none
            ImSession.idle();
        }
        JsonObject created = ImSession.postAs("lina", "im/conference/create", "{\"media\":\"1\",\"group_id\":\"0\",\"users\":[10001]}");
        String room = created.getAsJsonObject("datas").get("room_id").getAsString();
        Intent accept = waitForStart(screen, AcceptConferenceActivity.class);
        AcceptConferenceActivity page = Robolectric.buildActivity(AcceptConferenceActivity.class, accept).setup().get();

        page.findViewById(R.id.iv_answer).performClick();
        waitForStart(page, ConferenceActivity.class);
        assertTrue(page.isFinishing());
        assertEquals(room, ConferenceManager.getInstance().getRoomId2());
    }

    private static Intent waitForStart(Activity from, Class<?> screen) throws InterruptedException {
        for (int i = 0; i < ImSession.WAITS; i++) {
            ImSession.idle();
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null && screen.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError(screen.getSimpleName() + " did not open");
    }
}
