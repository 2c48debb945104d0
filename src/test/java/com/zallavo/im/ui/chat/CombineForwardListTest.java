package com.zallavo.im.ui.chat;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.quaralia.ccim.R;
import com.quaralia.dzt.view.EpointContactDetailActivity;
import com.zallavo.im.model.chatmessage.Message;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.sdk.wrapper.msg.model.KKIMMessageFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.chat.message.SummaryMessageViewHolder;
import app.miniapp.ReceiverDialog;
import app.ui.dialog.action.BottomSheetDialog;
import start.ImSession;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A forwarded chat history: a text and a file of the 李娜 chat, picked in multi-select and forwarded to 李娜 as
 * one history; a tap on its bubble opens the history page, a row per message with its sender, time and content,
 * and a tap on a row's avatar opens the sender's details.
 */
@RunWith(RobolectricTestRunner.class)
public class CombineForwardListTest {

    private static final long PEER = 10002L;

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void historyOpensWithARowPerMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ChatActivity chat = ImSession.openChat(PEER, EConvType.ECONV_TYPE_SINGLE);
        // the picker's organisation comes from the platform's sign-in
        PlatformRoutes.signIn();
        Message text = ImSession.sendText(chat, "Deploy on Friday?");
        File file = new File(app.getCacheDir(), "budget.xlsx");
        Files.write(file.toPath(), "q1,q2".getBytes("UTF-8"));
        KKClient.getService(MsgService.class).sendMessage(KKIMMessageFactory.createFilesMsgFromPath(
                EConvType.ECONV_TYPE_SINGLE, file.getAbsolutePath(), PEER, false, false));
        Message sentFile = sent(chat, 13);
        text.setSelected(true);
        sentFile.setSelected(true);
        chat.setMultSelectedMode(true);
        chat.findViewById(R.id.tv_multi_forward).performClick();
        ImSession.idle();
        // the sheet's first action: forward as one history
        ((BottomSheetDialog) ShadowDialog.getLatestDialog()).listView.performItemClick(null, 0, 0);
        ImSession.idle();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, ImSession.pickInOrganisation(pick,
                "\u74e6\u5c14\u7ef4\u91cc\u5965\u79d1\u6280", "\u7814\u53d1\u4e2d\u5fc3", "\u79fb\u52a8\u5f00\u53d1\u90e8", "\u674e\u5a1c"));
        ImSession.idle();
        ((ReceiverDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_send).performClick();
        // back leaves the multi-select, where a tap on a row only selects it
        chat.onBackPressed();

        PlatformRoutes.tap(AudioRemarkTest.row(chat, sent(chat, 17), SummaryMessageViewHolder.class).msgRootLayout2);
        CombineForwardListActivity page = PlatformRoutes.open(chat, CombineForwardListActivity.class);
        List<String> rows = new ArrayList<>();
        PlatformRoutes.waitFor(() -> {
            rows.clear();
            PlatformRoutes.texts(page.findViewById(R.id.list), rows);
            return rows.contains("budget.xlsx");
        });
        assertTrue(rows.toString(), rows.contains("\u5f20\u4f1f") && rows.contains("Deploy on Friday?") && rows.contains("budget.xlsx"));
        TextView time = page.findViewById(R.id.tv_time);
        assertTrue("a row shows its time", time.isShown() && time.length() > 0);
        PlatformRoutes.tap(page.findViewById(R.id.iv_avatar));
        // the user's details, which the host's contact page shows
        assertTrue(PlatformRoutes.starts(shadowOf(page).getNextStartedActivity(), EpointContactDetailActivity.class));
    }

    /** The chat's message of the type, once the core confirmed its send. */
    private static Message sent(ChatActivity chat, int type) throws InterruptedException {
        for (int i = 0; i < ImSession.WAITS; i++) {
            ImSession.idle();
            for (Message m : chat.messages) {
                if (m.getMessage().isSuccess() && m.getMessage().getMsg().getmMsgType() == type) {
                    return m;
                }
            }
        }
        throw new AssertionError("no sent message of type " + type);
    }
}
