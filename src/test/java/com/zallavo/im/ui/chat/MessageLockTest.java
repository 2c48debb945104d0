package com.zallavo.im.ui.chat;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import androidx.fragment.app.DialogFragment;

import com.google.gson.JsonObject;
import com.quaralia.ccim.R;
import com.zallavo.im.model.chatmessage.LocalLockedMsgMessage;
import com.zallavo.im.model.chatmessage.Message;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.api.EMsgLoadDirection;
import com.zallavo.sdk.api.KookMsgDbDto;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.chat.message.TipsViewHolder;
import app.chat.plus.item.ActionItem2;
import app.core2.NativeApi;
import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The message lock of a single chat: the plus panel's lock action asks for a key, and the texts sent while the
 * chat is locked go out locked with that key. A locked text received, opened with its key, keeps its time and stays open.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageLockTest {

    private static final long PEER = 10002L;

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void textSentAfterLockingCarriesTheKey() throws Exception {
        ChatActivity chat = ImSession.openChat(PEER, EConvType.ECONV_TYPE_SINGLE);

        chat.inputPanel.findViewById(R.id.btn_add).performClick();
        tapAction(chat, "message_lock");
        DialogFragment keyDialog = null;
        for (int i = 0; i < ImSession.WAITS && keyDialog == null; i++) {
            ImSession.idle();
            keyDialog = (DialogFragment) chat.getSupportFragmentManager().findFragmentByTag("MessageLockSettingDialog");
        }
        assertNotNull("the lock asks for a key", keyDialog);
        ((EditText) keyDialog.getView().findViewById(R.id.etKey).findViewById(R.id.et_password)).setText("a1b2");
        keyDialog.getView().findViewById(R.id.btnEnable).performClick();
        ImSession.idle();
        assertTrue(chat.isLocked);

        ((EditText) chat.inputPanel.findViewById(R.id.input)).setText("Locked note");
        chat.inputPanel.findViewById(R.id.btn_send).performClick();
        KookMsgDbDto sent = null;
        for (int i = 0; i < ImSession.WAITS && (sent == null || sent.mSrvMsgId == 0); i++) {
            ImSession.idle();
            for (KookMsgDbDto m : NativeApi.getApiFacade().GetMsgService().SyncGetContinousMsgs(EConvType.ECONV_TYPE_SINGLE,
                    PEER, 0, 0, EMsgLoadDirection.EBEFORE, 20, false)) {
                if (String.valueOf(m.mMsg).contains("Locked note")) {
                    sent = m;
                }
            }
        }
        assertNotNull("the text went out", sent);
        assertTrue(sent.mMsg, sent.mMsg.contains("\"locked\":true") && sent.mMsg.contains("a1b2"));

        // a locked text from 王芳, opened with its key, stays open when her chat is opened again
        JsonObject locked = new JsonObject();
        locked.addProperty("convType", 1);
        locked.addProperty("targetId", 10001);
        locked.addProperty("msg", "{\"r\":{\"type\":1},\"u\":{\"uid\":\"10003\"},\"s\":{\"level\":0,\"pwd\":\"c3d4\",\"locked\":true},"
                + "\"dt\":[{\"txt\":{\"v\":\"Secret plan\"}}]}");
        ImSession.call("im/msg/send", locked, ImSession.signInElsewhere("wangfang", 3));
        ChatActivity her = open(10003L);
        Message secret = find(her, "Secret plan");
        assertTrue(secret instanceof LocalLockedMsgMessage);
        AudioRemarkTest.row(her, secret, TipsViewHolder.class).contentText.performClick();
        DialogFragment unlock = null;
        for (int i = 0; i < ImSession.WAITS && unlock == null; i++) {
            ImSession.idle();
            unlock = (DialogFragment) her.getSupportFragmentManager().findFragmentByTag("MessageLockSettingDialog");
        }
        ((EditText) unlock.getView().findViewById(R.id.etKey).findViewById(R.id.et_password)).setText("c3d4");
        unlock.getView().findViewById(R.id.btnEnable).performClick();
        for (int i = 0; i < ImSession.WAITS && !NativeApi.getApiFacade().GetMsgService().SyncGetContinousMsgs(EConvType.ECONV_TYPE_SINGLE,
                10003L, 0, 0, EMsgLoadDirection.EBEFORE, 20, false).toString().contains("\"locked\":false"); i++) {
            ImSession.idle();
        }
        assertTrue("the opened text keeps its time", find(her, "\"locked\":false").getMessage().getTimestamp() > 0);
        assertFalse("opened again, it is not locked", find(open(10003L), "Secret plan") instanceof LocalLockedMsgMessage);
    }

    private static ChatActivity open(long peer) {
        return Robolectric.buildActivity(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("chatId", peer).putExtra("chatType", EConvType.ECONV_TYPE_SINGLE)).setup().get();
    }

    /** The chat's message holding the text, once the chat shows it. */
    private static Message find(ChatActivity chat, String text) throws InterruptedException {
        for (int i = 0; i < ImSession.WAITS; i++) {
            ImSession.idle();
            for (Message m : chat.messages) {
                if (String.valueOf(m.getMessage().getMsg().getmMsg()).contains(text)) {
                    return m;
                }
            }
        }
        throw new AssertionError("no message " + text);
    }

    /** A tap on the plus panel's cell whose action has this tag. */
    static void tapAction(ChatActivity chat, String tag) throws InterruptedException {
        for (int i = 0; i < ImSession.WAITS; i++) {
            ImSession.idle();
            GridView grid = findGrid(chat.inputPanel);
            for (int page = 0; grid != null && page < ((ViewGroup) grid.getParent()).getChildCount(); page++) {
                GridView cells = (GridView) ((ViewGroup) grid.getParent()).getChildAt(page);
                for (int k = 0; k < cells.getAdapter().getCount(); k++) {
                    if (tag.equals(((ActionItem2) cells.getAdapter().getItem(k)).getTag())) {
                        cells.performItemClick(null, k, k);
                        return;
                    }
                }
            }
        }
        throw new AssertionError("no plus-panel action " + tag);
    }

    private static GridView findGrid(View v) {
        if (v instanceof GridView) {
            return (GridView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                GridView found = findGrid(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
