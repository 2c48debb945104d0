package app.conference;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaralia.ccim.R;
import com.raldetra.adapter.ConferenceHolder;
import com.raldetra.ui.ConferenceActivity;
import com.raldetra.ui.TmpConferenceActivity;
import com.zallavo.im.ui.chat.ChatActivity;
import com.zallavo.sdk.api.EConvType;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.chat.plus.item.ConferenceActionItem;
import app.conference.bar.ConferenceLayout;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A meeting started from a single chat: the user taps the chat's conference action; the meeting screen opens and
 * the stub backend holds the new meeting, created by the user, with the colleague invited; the meeting's page lists
 * both participants; when the colleague joins, her tile on the caller's page stops showing that it rings.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatConferenceTest {

    private static final long PEER = 10002L;

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void conferenceActionCallsTheColleague() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ChatActivity chat = ImSession.openChat(PEER, EConvType.ECONV_TYPE_SINGLE);

        chat.onPagerAction(new ConferenceActionItem());

        String lina = token("lina");
        Intent opened = null;
        JsonObject meeting = null;
        for (int i = 0; i < ImSession.WAITS && (opened == null || meeting == null || !meeting.has("room_id")); i++) {
            ImSession.idle();
            Intent next = shadowOf(chat).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                opened = next;
            }
            meeting = myConference(lina);
        }
        assertEquals(ConferenceActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(10001L, meeting.get("creator").getAsLong());

        // the meeting's page lists both participants, on the first page of its grid
        ConferenceActivity back = Robolectric.buildActivity(ConferenceActivity.class, opened).setup().get();
        TmpConferenceActivity page = Robolectric.buildActivity(TmpConferenceActivity.class,
                shadowOf(back).getNextStartedActivity()).setup().get();
        ConferenceLayout grid = page.conferenceFragment.ui.getUserPanel();
        for (int i = 0; i < ImSession.WAITS && grid.pageAdapters.isEmpty(); i++) {
            ImSession.idle();
        }
        assertEquals(2, grid.pageAdapters.get(0).getItemCount());

        // the colleague joins through the backend on her own login
        ImSession.postAs("lina", "im/conference/action", "{\"room_id\":\"" + meeting.get("room_id").getAsString() + "\",\"status\":2}");
        View ringing = null;
        for (int i = 0; i < ImSession.WAITS && (ringing == null || ringing.getVisibility() == View.VISIBLE); i++) {
            ImSession.idle();
            for (ConferenceHolder tile : new ArrayList<>(grid.pageAdapters.get(0).holders)) {
                ringing = tile.conferenceUser.getUid() == PEER ? tile.getView(R.id.pb_status) : ringing;
            }
        }
        assertEquals(View.INVISIBLE, ringing.getVisibility());
    }

    private static String token(String account) throws Exception {
        Request login = new Request.Builder().url(StubServer.url("im/user/login")).post(RequestBody.create(
                MediaType.parse("application/json"), "{\"account\":\"" + account + "\",\"password\":\"Valvirio@123\"}")).build();
        return JsonParser.parseString(new OkHttpClient().newCall(login).execute().body().string()).getAsJsonObject()
                .getAsJsonObject("datas").get("access_token").getAsString();
    }

    /** The meeting that the stub backend has for the colleague (empty when none). */
    private static JsonObject myConference(String token) throws Exception {
        OkHttpClient http = new OkHttpClient();
        Request my = new Request.Builder().url(StubServer.url("im/conference/my"))
                .header("Authorization", "Bearer " + token).build();
        return JsonParser.parseString(http.newCall(my).execute().body().string()).getAsJsonObject().getAsJsonObject("datas");
    }
}
