package com.zallavo.im.ui.chat;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaralia.ccim.R;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSWebLoader;
import com.qihoo.miniapp.utils.TimeUtil;
import com.zallavo.im.model.chatmessage.Message;
import com.zallavo.im.ui.home.ConversationFragment;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.api.EMsgLoadDirection;
import com.zallavo.sdk.api.KookMsgDbDto;
import com.zallavo.sdk.wrapper.msg.model.KKMsg;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.chat.message.TextWithOpHolder;
import app.core2.NativeApi;
import start.ImSession;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat screen's title and text send: signed in to the IM core (KKService bound, the stub backend), the user opens a
 * single chat ("/act/chatView"), whose title bar shows the peer's name, types a text and taps send. The message shows
 * at the end of the chat list, and the core keeps it as sent. The title shows the peer's status and, while the peer
 * types, "typing"; what the user types shows so on the peer's side. A web address in a sent text opens in the app's
 * browser at a tap, and a long-press on the text still opens the message menu. The peer's answer, sent from her
 * phone, shows in the open chat at once, and her row on the message list shows the time she sent it; once she recalls it, her row on the message list no longer shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatSendTextTest {

    private static final long PEER = 10002L;

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void titleShowsThePeerAndTypedTextIsSent() throws Exception {
        ChatActivity activity = ImSession.openChat(PEER, EConvType.ECONV_TYPE_SINGLE);
        // 李娜's name stands inside the title bar
        TextView title = activity.titleContent.tvTop;
        PlatformRoutes.waitFor(() -> "\u674e\u5a1c".equals(title.getText().toString()));
        int[] bar = new int[2], at = new int[2];
        activity.mTitleBar.getLocationInWindow(bar);
        title.getLocationInWindow(at);
        assertEquals("\u674e\u5a1c", title.getText().toString());
        assertTrue(title.isShown() && title.getHeight() > 0 && at[1] >= bar[1]
                && at[1] + title.getHeight() <= bar[1] + activity.mTitleBar.getHeight());
        // below the name her status (signed out), and once she signs in on her phone and types, "typing" in its place
        String offline = activity.getString(R.string.status_offline), typing = activity.getString(R.string.chat_on_typing);
        PlatformRoutes.waitFor(() -> offline.contentEquals(activity.titleContent.tvBottom.getText()));
        assertEquals(offline, activity.titleContent.tvBottom.getText().toString());
        String lina = ImSession.signInElsewhere("lina", 3);
        JsonObject notice = new JsonObject();
        notice.addProperty("infoId", 10001);
        notice.addProperty("msg", "{\"protocol\":14001,\"content\":{\"event\":\"1\",\"datas\":{\"conversationID\":\"10002\",\"ts\":\""
                + System.currentTimeMillis() / 1000 + "\"}}}");
        ImSession.call("im/transfer-notice", notice, lina);
        PlatformRoutes.waitFor(() -> typing.contentEquals(title.getText()));
        assertEquals(typing, title.getText().toString());
        ((EditText) activity.inputPanel.findViewById(R.id.input)).setText("Lunch at noon?");
        activity.inputPanel.findViewById(R.id.btn_send).performClick();

        Message shown = null;
        for (int i = 0; i < ImSession.WAITS; i++) {
            ImSession.idle();
            shown = find(activity.messages, "Lunch at noon?");
            if (shown != null) {
                // while it is sent (no server id yet) as after
                assertSame("the message is the chat's last", shown, activity.messages.get(activity.messages.size() - 1));
            }
            if (shown != null && shown.getMessage().isSuccess()) {
                break;
            }
        }
        assertNotNull("the sent text is in the chat list", shown);
        assertTrue(activity.messageAdapter.getCount() >= 1);
        assertTrue("the core confirmed the send", shown.getMessage().isSuccess());
        // what the user typed reached 李娜's phone as "typing" in the chat with him
        String events = "";
        for (int i = 0; i < ImSession.WAITS && !events.contains("14001"); i++) {
            ImSession.idle();
            events = ImSession.call("im/sync?after=0&wait=0", null, lina).toString();
        }
        assertTrue(events, events.contains("\"pushType\":14001") && events.contains("10001"));

        List<KookMsgDbDto> kept = NativeApi.getApiFacade().GetMsgService()
                .SyncGetContinousMsgs(EConvType.ECONV_TYPE_SINGLE, PEER, 0, 0, EMsgLoadDirection.EBEFORE, 20, false);
        KookMsgDbDto last = kept.get(kept.size() - 1);
        assertTrue(last.mMsg.contains("Lunch at noon?") || last.mPlainTxt.contains("Lunch at noon?"));
        assertTrue(last.mSrvMsgId > 0);

        // 李娜 answers from her phone: her text shows in the open chat at once
        long sent = System.currentTimeMillis();
        JsonObject answer = ImSession.call("im/msg/send", JsonParser.parseString("{\"convType\":1,\"targetId\":10001,\"msgType\":1,\"msg\":\"Noon is fine\",\"plainTxt\":\"Noon is fine\"}").getAsJsonObject(), lina);
        PlatformRoutes.waitFor(() -> find(activity.messages, "Noon is fine") != null);
        assertNotNull("the colleague's text is in the open chat", find(activity.messages, "Noon is fine"));
        // she recalls it: her row on the message list no longer shows it
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ConversationFragment list = new ConversationFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        PlatformRoutes.waitFor(() -> String.valueOf(row(list)).contains("Noon is fine"));
        // her row's time is the time she sent it
        String time = row(list, R.id.conversation_time);
        assertTrue(time, time.equals(TimeUtil.formatHmFull(sent)) || time.equals(TimeUtil.formatHmFull(System.currentTimeMillis())));
        ImSession.call("im/msg/recall", JsonParser.parseString("{\"convType\":1,\"targetId\":10001,\"srvMsgId\":"
                + answer.getAsJsonObject("datas").get("srvMsgId") + "}").getAsJsonObject(), lina);
        PlatformRoutes.waitFor(() -> !String.valueOf(row(list)).contains("Noon is fine"));
        assertEquals("her row stays, without the text", "", row(list));

        // a web address in a sent text opens in the app's browser; a long-press on the text still opens its menu
        TextView link = AudioRemarkTest.row(activity, ImSession.sendText(activity, "www.example.com"), TextWithOpHolder.class).text;
        PlatformRoutes.tap(link);
        Intent page = ImSession.nextPage(RuntimeEnvironment.getApplication());
        assertTrue(PlatformRoutes.starts(page, EJSWebLoader.class));
        assertEquals("http://www.example.com", ((EJSBean) page.getSerializableExtra("bean")).pageUrl);
        PlatformRoutes.press(link);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    /** The text of 李娜's row on the message list (null while it has none). */
    private static String row(ConversationFragment list) {
        return row(list, R.id.conversation_content);
    }

    private static String row(ConversationFragment list, int id) {
        for (int i = 0; i < list.adapter.getCount(); i++) {
            if (list.adapter.getItem(i).getTargetId() == PEER) {
                return ((TextView) list.adapter.getView(i, null, list.listView).findViewById(id)).getText().toString();
            }
        }
        return null;
    }

    private static Message find(List<Message> messages, String text) {
        for (Message m : messages) {
            KKMsg msg = m.getMessage().getMsg();
            if ((msg.getmPlainTxt() != null && msg.getmPlainTxt().contains(text))
                    || (msg.getmMsg() != null && msg.getmMsg().contains(text))) {
                return m;
            }
        }
        return null;
    }
}
