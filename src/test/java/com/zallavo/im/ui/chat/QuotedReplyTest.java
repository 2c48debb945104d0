package com.zallavo.im.ui.chat;

import android.widget.EditText;

import com.quaralia.ccim.R;
import com.zallavo.im.model.chatmessage.Message;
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

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A quoted reply: the message menu's quote puts the message above the input, and the text typed then goes out
 * as a reply that names the quoted message.
 */
@RunWith(RobolectricTestRunner.class)
public class QuotedReplyTest {

    private static final long PEER = 10002L;

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void replyCarriesTheQuotedMessage() throws Exception {
        ChatActivity chat = ImSession.openChat(PEER, EConvType.ECONV_TYPE_SINGLE);
        KookMsgDbDto quoted = send(chat, "Deploy on Friday?");

        Message row = null;
        for (int i = 0; i < ImSession.WAITS && row == null; i++) {
            ImSession.idle();
            for (Message m : chat.messages) {
                if (m.getMessage().getSrvMsgId() == quoted.mSrvMsgId) {
                    row = m;
                }
            }
        }
        assertNotNull(row);
        for (PluginEntry entry : row.getMessageItemToShow(chat, false, false)) {
            if (chat.getString(R.string.chat_msg_reference).equals(entry.getName())) {
                entry.getAction().onAction(chat, new HashMap<String, String>());
            }
        }
        ImSession.idle();
        KookMsgDbDto reply = send(chat, "Yes, after the review");
        assertTrue(reply.mMsg, reply.mMsg.contains("Deploy on Friday?") && reply.mMsg.contains(String.valueOf(quoted.mSrvMsgId)));
    }

    private static KookMsgDbDto send(ChatActivity chat, String text) throws InterruptedException {
        ((EditText) chat.inputPanel.findViewById(R.id.input)).setText(text);
        chat.inputPanel.findViewById(R.id.btn_send).performClick();
        for (int i = 0; i < ImSession.WAITS; i++) {
            ImSession.idle();
            for (KookMsgDbDto m : NativeApi.getApiFacade().GetMsgService().SyncGetContinousMsgs(EConvType.ECONV_TYPE_SINGLE,
                    PEER, 0, 0, EMsgLoadDirection.EBEFORE, 20, false)) {
                if (String.valueOf(m.mMsg).contains(text) && m.mSrvMsgId > 0) {
                    return m;
                }
            }
        }
        throw new AssertionError("not sent: " + text);
    }
}
