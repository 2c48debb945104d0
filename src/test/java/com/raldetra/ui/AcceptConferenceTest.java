package com.raldetra.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaralia.ccim.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.conference2.ConferenceManager;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An incoming meeting: a colleague (lina) calls the user into an audio meeting on the stub backend; when the
 * user signs in, the app finds the meeting (the login's conference refresh), opens the accept screen over the
 * current one, and answering it enters the meeting screen.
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
        String room = call("lina", 10001L);

        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ImSession.signIn("zhangwei", "Valvirio@123");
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

    /** The caller signs in to the stub backend and creates an audio meeting that invites uid; its room id. */
    private static String call(String caller, long uid) throws Exception {
        OkHttpClient http = new OkHttpClient();
        JsonObject login = post(http, "im/user/login", null, "{\"account\":\"" + caller + "\",\"password\":\"Valvirio@123\"}");
        String token = login.getAsJsonObject("datas").get("access_token").getAsString();
        JsonObject created = post(http, "im/conference/create", token, "{\"media\":\"1\",\"group_id\":\"0\",\"users\":[" + uid + "]}");
        assertNotNull(created.get("datas"));
        return created.getAsJsonObject("datas").get("room_id").getAsString();
    }

    private static JsonObject post(OkHttpClient http, String path, String token, String json) throws Exception {
        Request.Builder request = new Request.Builder().url(StubServer.url(path))
                .post(RequestBody.create(MediaType.parse("application/json"), json));
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        return JsonParser.parseString(http.newCall(request.build()).execute().body().string()).getAsJsonObject();
    }
}
