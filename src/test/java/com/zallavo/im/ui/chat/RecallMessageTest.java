package com.zallavo.im.ui.chat;

import android.widget.EditText;

import com.quaralia.ccim.R;
import com.zallavo.im.model.chatmessage.Message;
import com.zallavo.im.model.chatmessage.TextMessage;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.api.EMsgLoadDirection;
import com.zallavo.sdk.api.KookMsgDbDto;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import app.core2.NativeApi;
import app.plugin.action.PluginEntry;
import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Recalling a message: the sender's own sent text offers "recall" in its message menu; the backend takes it
 * back and the chat shows the recall tip in its place.
 */
@RunWith(RobolectricTestRunner.class)
public class RecallMessageTest {

    private static final long PEER = 10002L;
    private static final String TEXT = "Wrong room, sorry";

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void sentTextIsRecalled() throws Exception {
        ChatActivity chat = ImSession.openChat(PEER, EConvType.ECONV_TYPE_SINGLE);
        ((EditText) chat.inputPanel.findViewById(R.id.input)).setText(TEXT);
        chat.inputPanel.findViewById(R.id.btn_send).performClick();
        Message row = null;
        for (int i = 0; i < ImSession.WAITS && (row == null || row.getMessage().getSrvMsgId() == 0); i++) {
            ImSession.idle();
            row = rowOf(chat);
        }
        assertNotNull("the text was sent", row);
        long srvMsgId = row.getMessage().getSrvMsgId();

        boolean offered = false;
        for (PluginEntry entry : row.getMessageItemToShow(chat, false, false)) {
            if (chat.getString(R.string.chat_msg_recall).equals(entry.getName())) {
                offered = true;
                entry.getAction().onAction(chat, new HashMap<String, String>());
            }
        }
        assertTrue("recall is offered for one's own message", offered);

        KookMsgDbDto kept = null;
        for (int i = 0; i < ImSession.WAITS && (kept == null || kept.mSrvMsgStatus != 3 || rowOf(chat) != null); i++) {
            ImSession.idle();
            for (KookMsgDbDto m : NativeApi.getApiFacade().GetMsgService().SyncGetContinousMsgs(EConvType.ECONV_TYPE_SINGLE,
                    PEER, 0, 0, EMsgLoadDirection.EBEFORE, 20, false)) {
                if (m.mSrvMsgId == srvMsgId) {
                    kept = m;
                }
            }
        }
        assertNotNull(kept);
        assertEquals("the backend took the message back", 3, kept.mSrvMsgStatus);
        assertTrue("the chat no longer shows the text", rowOf(chat) == null);
    }

    private static Message rowOf(ChatActivity chat) {
        for (Message m : chat.messages) {
            if (m instanceof TextMessage && String.valueOf(m.getMessage().getMsg().getmPlainTxt()).contains(TEXT)) {
                return m;
            }
        }
        return null;
    }
}
