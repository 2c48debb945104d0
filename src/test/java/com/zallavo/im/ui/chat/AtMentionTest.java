package com.zallavo.im.ui.chat;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ccim.R;
import com.zallavo.im.model.chatmessage.Message;
import com.zallavo.im.ui.choose.ChooseActivity;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.api.EMsgLoadDirection;
import com.zallavo.sdk.api.KookMsgDbDto;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.chat.message.TextWithOpHolder;
import app.core2.NativeApi;
import app.dialog2.CommonDialog;
import start.ImSession;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An @mention in a group chat: the input's @ button opens the group's members, the one picked is put in the
 * input as "@name", and the text sent names that member. A text pinned for the group from its long-press menu
 * shows in the chat's pinned bar, which its close button takes away.
 */
@RunWith(RobolectricTestRunner.class)
public class AtMentionTest {

    private static final long GROUP = 20001L;
    private static final String MEMBER = "\u674e\u5a1c";

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void mentionedMemberGoesOutWithTheText() throws Exception {
        ChatActivity chat = ImSession.openChat(GROUP, EConvType.ECONV_TYPE_GROUP);
        chat.inputPanel.findViewById(R.id.btn_at).performClick();

        Intent pick = shadowOf(chat).getNextStartedActivity();
        ChooseActivity chooser = Robolectric.buildActivity(ChooseActivity.class, pick).setup().get();
        View row = null;
        for (int i = 0; i < ImSession.WAITS && row == null; i++) {
            ImSession.idle();
            row = findRow(chooser.getWindow().getDecorView());
        }
        assertNotNull("the member is offered", row);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View list = (View) row.getParent();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ImSession.idle();
        chooser.findViewById(R.id.choose_size).performClick();
        ImSession.idle();
        EditText input = chat.inputPanel.findViewById(R.id.input);
        assertTrue(input.getText().toString(), input.getText().toString().contains("@" + MEMBER));

        input.append("please review");
        chat.inputPanel.findViewById(R.id.btn_send).performClick();
        KookMsgDbDto sent = null;
        for (int i = 0; i < ImSession.WAITS && sent == null; i++) {
            ImSession.idle();
            for (KookMsgDbDto m : NativeApi.getApiFacade().GetMsgService().SyncGetContinousMsgs(EConvType.ECONV_TYPE_GROUP,
                    GROUP, 0, 0, EMsgLoadDirection.EBEFORE, 20, false)) {
                if (String.valueOf(m.mMsg).contains("please review") && m.mSrvMsgId > 0) {
                    sent = m;
                }
            }
        }
        assertNotNull("the text went out", sent);
        assertTrue(sent.mMsg, sent.mMsg.contains("10002"));

        Message agenda = ImSession.sendText(chat, "Agenda at three");
        AudioRemarkTest.row(chat, agenda, TextWithOpHolder.class).text.performLongClick();
        ImSession.idle();
        PlatformRoutes.tap(PlatformRoutes.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                chat.getString(R.string.group_msg_stick)));
        PlatformRoutes.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        ((CommonDialog) ShadowDialog.getLatestDialog()).rightButton.performClick();
        PlatformRoutes.waitFor(() -> chat.ll_msg_top.getVisibility() == View.VISIBLE);
        assertEquals("the pinned bar shows", View.VISIBLE, chat.ll_msg_top.getVisibility());
        assertTrue(chat.tv_msg_top.getText().toString().contains("Agenda at three"));
        chat.iv_msg_top_close.performClick();
        ((CommonDialog) ShadowDialog.getLatestDialog()).rightButton.performClick();
        PlatformRoutes.waitFor(() -> chat.ll_msg_top.getVisibility() == View.GONE);
        assertEquals("the pin is taken off", View.GONE, chat.ll_msg_top.getVisibility());
    }

    private static View findRow(View v) {
        if (v instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) v;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (text(list.getChildAt(i)).contains(MEMBER)) {
                    return list.getChildAt(i);
                }
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findRow(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(View v) {
        StringBuilder all = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            all.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return all.toString();
    }
}
