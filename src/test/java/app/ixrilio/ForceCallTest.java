package app.ixrilio;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zallavo.im.ui.chat.ChatActivity;
import com.zallavo.im.ui.choose.ChooseActivity;
import com.zallavo.im.webSdk.IxriLioManager;
import com.zallavo.sdk.api.EConvType;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.call.message.CallMessageContent;
import app.chat.forward.GroupShareChooser;
import app.chat.plus.item.IxriLioActionItem;
import app.common.ObjectHolder;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import start.ImSession;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A force call ("ring") from a single chat: the user taps the chat's force-call action, types a word and sends it;
 * the colleague has the call waiting on the stub backend, from this user, with the word, and the chat's row shows the
 * word. Her call back, made on her phone, reaches the signed-in user's app at once. In a group chat the action picks
 * among the group's members.
 */
@RunWith(RobolectricTestRunner.class)
public class ForceCallTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void forceCallReachesTheColleague() throws Exception {
        ChatActivity chat = ImSession.openChat(10002L, EConvType.ECONV_TYPE_SINGLE);

        chat.onPagerAction(new IxriLioActionItem());
        AlertDialog dialog = null;
        for (int i = 0; i < ImSession.WAITS && dialog == null; i++) {
            ImSession.idle();
            if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
                dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            }
        }
        assertNotNull("the call word dialog is shown", dialog);
        EditText word = findEdit(dialog);
        word.setText("Please join the review now");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        String lina = token("lina");
        JsonArray waiting = new JsonArray();
        for (int i = 0; i < ImSession.WAITS && waiting.size() == 0; i++) {
            ImSession.idle();
            waiting = offlineCalls(lina);
        }
        JsonObject call = waiting.get(0).getAsJsonObject();
        assertEquals(10001L, call.get("uid").getAsLong());
        assertEquals("Please join the review now", call.get("content").getAsString());
        // the call's row in the chat shows its word
        PlatformRoutes.waitFor(() -> PlatformRoutes.find(chat.getWindow().getDecorView(), "Please join the review now") != null);
        assertNotNull(PlatformRoutes.find(chat.getWindow().getDecorView(), "Please join the review now"));

        // lina's call back rings in the signed-in user's app at once
        List<CallMessageContent> rung = new ArrayList<>();
        IxriLioManager.getInstance().observerNewCall().subscribe(rung::add);
        ImSession.postAs("lina", "im/call/create", "{\"to_users\":[{\"uid\":10001}],\"conversation\":{\"type\":\"1\",\"targeted\":\"10001\"},\"content\":\"Call me back\"}");
        PlatformRoutes.waitFor(() -> !rung.isEmpty());
        assertEquals("Call me back", rung.get(0).getText());
        assertEquals(10002L, rung.get(0).getSendUid());

        // in a group chat the action picks among the group's members
        ChatActivity group = ImSession.openChat(20001L, EConvType.ECONV_TYPE_GROUP);
        group.onPagerAction(new IxriLioActionItem());
        ImSession.idle();
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChooseActivity.class.getName(), picker.getComponent().getClassName());
        assertTrue(ObjectHolder.getInstance().get(picker.getStringExtra("command")) instanceof GroupShareChooser);
    }

    /** The word field: the first view of the dialog's content (IxriLioUtils.createCallWordDialog), in DialogUtils' margin frame. */
    private static EditText findEdit(AlertDialog dialog) {
        ViewGroup margins = (ViewGroup) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        return (EditText) ((ViewGroup) margins.getChildAt(0)).getChildAt(0);
    }

    private static String token(String account) throws Exception {
        Request login = new Request.Builder().url(StubServer.url("im/user/login")).post(RequestBody.create(
                MediaType.parse("application/json"), "{\"account\":\"" + account + "\",\"password\":\"Valvirio@123\"}")).build();
        return JsonParser.parseString(new OkHttpClient().newCall(login).execute().body().string()).getAsJsonObject()
                .getAsJsonObject("datas").get("access_token").getAsString();
    }

    /** The force calls waiting for the user on the stub backend. */
    private static JsonArray offlineCalls(String token) throws Exception {
        Request list = new Request.Builder().url(StubServer.url("im/call/list/offline")).post(RequestBody.create(
                MediaType.parse("application/json"), "{}")).header("Authorization", "Bearer " + token).build();
        JsonObject body = JsonParser.parseString(new OkHttpClient().newCall(list).execute().body().string()).getAsJsonObject();
        return body.getAsJsonArray("datas");
    }
}
