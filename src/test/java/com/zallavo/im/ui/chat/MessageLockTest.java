package com.zallavo.im.ui.chat;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;

import androidx.fragment.app.DialogFragment;

import com.quaralia.ccim.R;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.api.EMsgLoadDirection;
import com.zallavo.sdk.api.KookMsgDbDto;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.chat.plus.item.ActionItem2;
import app.core2.NativeApi;
import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The message lock of a single chat: the plus panel's lock action asks for a key, and the texts sent while the
 * chat is locked go out locked with that key.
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
