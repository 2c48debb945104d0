package com.zallavo.im.ui.ztc;

import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.chat.ChatActivity;
import com.zallavo.sdk.remark.RemarkData;
import com.zallavo.sdk.remark.RemarkManager;
import com.zallavo.sdk.wrapper.function.model.FunctionInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.bus.RxBus;
import start.ImSession;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The deal-later list: the untreated tab lists the message the user set aside, with its text, and its row's tap opens the chat
 * showing that message; a remark on the sender, set and cleared elsewhere, names the row's sender, then the sender's name does
 * again, and the remarks keep it through a parcel; "process all", confirmed, moves it to the processed tab;
 * once the page is closed, a deal changed elsewhere leaves its tabs alone.
 */
@RunWith(RobolectricTestRunner.class)
public class DealLaterListTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void rowOpensTheMessageAndProcessAllMovesItToProcessed() throws Exception {
        ImSession.start();
        ImSession.signIn("zhangwei", "Valvirio@123");

        ActivityController<MessageZTCDealLaterActivity> pageController = Robolectric.buildActivity(MessageZTCDealLaterActivity.class).setup().visible();
        MessageZTCDealLaterActivity page = pageController.get();
        MessageZTCDealFragment untreated = tab(page, MessageZTCDealFragment.DealStatus.untreated);
        MessageZTCDealFragment processed = tab(page, MessageZTCDealFragment.DealStatus.processed);
        waitForCounts(untreated, 1, processed, 0);
        assertEquals(1, untreated.adapter.getData().size());
        assertEquals(0, processed.adapter.getData().size());
        TextView text = untreated.requireView().findViewById(R.id.tv_text);
        assertTrue(text.getText().toString(), text.getText().toString().contains("张经理，接口文档已更新"));

        // the sender's remark, set and then cleared on another device: the row shows it, then the sender's name again
        TextView name = untreated.requireView().findViewById(R.id.tv_name);
        String sender = name.getText().toString();
        assertTrue("the row names the sender", sender.length() > 0);
        long senderUid = untreated.adapter.getData().get(0).getMsg().getIMMessage().getMsg().sender_uid;
        RemarkManager.INSTANCE.onTransMsg(new FunctionInfo(RemarkManager.TRANSFER_PROTOCOL_ALIAS,
                "{\"datas\":{\"ptg\":\"" + senderUid + "\",\"type\":1,\"alias\":\"Project lead\"}}"));
        ImSession.idle();
        assertEquals("Project lead", name.getText().toString());
        // the remarks, parcelled as an intent or saved state carries them, keep the sender's remark
        RemarkData remarks = RemarkManager.dataOperator.data;
        RemarkData remarksCopy = ImSession.reparceled(remarks, RemarkData.CREATOR);
        assertNotNull("the parcelled remarks keep their list", remarksCopy.getRemarkMap());
        assertEquals("Project lead", remarksCopy.getRemarkMap().get(String.valueOf(senderUid)));
        assertEquals(remarks.getDataType(), remarksCopy.getDataType());
        assertEquals(remarks.getUpdateUid(), remarksCopy.getUpdateUid());
        RemarkManager.INSTANCE.onTransMsg(new FunctionInfo(RemarkManager.TRANSFER_PROTOCOL_ALIAS,
                "{\"datas\":{\"ptg\":\"" + senderUid + "\",\"type\":1,\"alias\":\"\"}}"));
        ImSession.idle();
        assertEquals("a cleared remark shows the sender's name", sender, name.getText().toString());

        PlatformRoutes.tap(text);
        long id = Long.parseLong(untreated.adapter.getData().get(0).getMsg().getMsg_srv_id());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, PlatformRoutes.started(ChatActivity.class)).setup().get();
        PlatformRoutes.waitFor(() -> chat.srvMsgMap.containsKey(id));
        assertTrue("the chat opened at the row shows its message", chat.srvMsgMap.containsKey(id));

        assertNotNull(page.titleMenuView);
        page.titleMenuView.view.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.txt_left).performClick();
        waitForCounts(untreated, 0, processed, 1);
        assertEquals(0, untreated.adapter.getData().size());
        assertEquals("the message is processed", 1, processed.adapter.getData().size());

        // once the page is closed, a deal changed elsewhere no longer reloads its tabs
        pageController.pause().stop().destroy();
        RxBus.getInstance().post(new MessageZTCDealLaterActivity.StatusEvent(MessageZTCDealFragment.DealStatus.all));
        ImSession.idle();
        assertEquals("the closed page's list is left as it was", 1, processed.adapter.getData().size());
    }

    private static MessageZTCDealFragment tab(MessageZTCDealLaterActivity page, MessageZTCDealFragment.DealStatus status) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageZTCDealFragment && ((MessageZTCDealFragment) f).getStatus() == status.ordinal()) {
                return (MessageZTCDealFragment) f;
            }
        }
        throw new AssertionError("no " + status + " tab");
    }

    private static void waitForCounts(MessageZTCDealFragment a, int countA, MessageZTCDealFragment b, int countB)
            throws InterruptedException {
        for (int i = 0; i < ImSession.WAITS && (a.adapter.getData().size() != countA || b.adapter.getData().size() != countB); i++) {
            ImSession.idle();
        }
    }
}
