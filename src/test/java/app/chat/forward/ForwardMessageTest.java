package app.chat.forward;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.JsonParser;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.ccim.R;
import com.zallavo.im.model.chatmessage.Message;
import com.zallavo.im.model.chatmessage.MiniAppMessage;
import com.zallavo.im.ui.chat.ChatActivity;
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

import app.chat.data.DataItem;
import app.chat.data.Identifiable;
import app.choose.command.ActivityLifecycleProxy;
import app.choose.command.ChooseResultLogic;
import app.core2.NativeApi;
import app.miniapp.ReceiverDialog;
import app.ui.dialog.action.BottomSheetDialog;
import image.avatar.DefaultImageProvider;
import image.avatar.FrescoImageHelper;
import start.ImSession;
import start.PlatformRoutes;
import stubs.server.StubServer;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Forwarding one by one: a message picked in the chat's multi-select goes through the host's person picker
 * (ChoosePersonActivity, reached as "valvirio.provider.openNewPage"); the person picked in the org tree
 * gets a copy after the receiver dialog's send. A mini app's card shows in the receiver dialog before it is sent.
 * A mini app's page shared to two people reaches each of them.
 */
@RunWith(RobolectricTestRunner.class)
public class ForwardMessageTest {

    private static final long PEER = 10002L;
    private static final long WANGFANG = 10003L;

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void singleForwardSendsTheMessageToThePickedPerson() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImSession.start();
        ImSession.signIn("zhangwei", "Valvirio@123");
        PlatformRoutes.signIn();
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(app);
        }
        FrescoImageHelper.init(app, new DefaultImageProvider());
        Intent intent = new Intent(app, ChatActivity.class)
                .putExtra("chatId", PEER)
                .putExtra("chatType", EConvType.ECONV_TYPE_SINGLE);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ((EditText) chat.inputPanel.findViewById(R.id.input)).setText("Forward me");
        chat.inputPanel.findViewById(R.id.btn_send).performClick();
        Message sent = null;
        for (int i = 0; i < ImSession.WAITS && (sent == null || !sent.getMessage().isSuccess()); i++) {
            ImSession.idle();
            for (Message m : chat.messages) {
                if (String.valueOf(m.getMessage().getMsg().getmMsg()).contains("Forward me")) {
                    sent = m;
                }
            }
        }
        assertNotNull(sent);
        sent.setSelected(true);
        Intent pick = forwardOneByOne(chat);
        assertTrue(ChoosePersonActivity.class.isAssignableFrom(Class.forName(pick.getComponent().getClassName())));
        // the organisation opens one department at a time, down to 李娜's, who is ticked
        Intent picked = ImSession.pickInOrganisation(pick, "\u74e6\u5c14\u7ef4\u91cc\u5965\u79d1\u6280", "\u7814\u53d1\u4e2d\u5fc3",
                "\u79fb\u52a8\u5f00\u53d1\u90e8", "\u674e\u5a1c");
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, picked);
        ImSession.idle();
        ((ReceiverDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_send).performClick();

        int copies = 0;
        for (int i = 0; i < ImSession.WAITS && copies < 2; i++) {
            ImSession.idle();
            copies = 0;
            for (KookMsgDbDto m : NativeApi.getApiFacade().GetMsgService().SyncGetContinousMsgs(EConvType.ECONV_TYPE_SINGLE,
                    PEER, 0, 0, EMsgLoadDirection.EBEFORE, 20, false)) {
                if (String.valueOf(m.mMsg).contains("Forward me") && m.mSrvMsgId > 0) {
                    copies++;
                }
            }
        }
        assertEquals("the forwarded copy went out to the picked person", 2, copies);

        // 李娜 shares the leave mini app's card into the chat from her phone
        ImSession.call("im/msg/send", JsonParser.parseString("{\"convType\":1,\"targetId\":10001,\"msgType\":18,"
                + "\"msg\":\"{\\\"dt\\\":[{\\\"miniapp\\\":{\\\"name\\\":\\\"\u8bf7\u5047\\\",\\\"appId\\\":\\\"30001\\\",\\\"title\\\":\\\"Leave\\\"}}]}\"}")
                .getAsJsonObject(), ImSession.signInElsewhere("lina", 3));
        Message card = null;
        for (int i = 0; i < ImSession.WAITS && card == null; i++) {
            ImSession.idle();
            for (Message m : chat.messages) {
                card = m.getMessage().getMsg().getmMsgType() == 18 ? m : card;
            }
        }
        assertNotNull(card);
        sent.setSelected(false);
        card.setSelected(true);
        pick = forwardOneByOne(chat);
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, ImSession.pickInOrganisation(pick, "\u74e6\u5c14\u7ef4\u91cc\u5965\u79d1\u6280",
                "\u7814\u53d1\u4e2d\u5fc3", "\u79fb\u52a8\u5f00\u53d1\u90e8", "\u674e\u5a1c"));
        ImSession.idle();
        // the confirm shows the card: the mini app's name
        ReceiverDialog confirm = (ReceiverDialog) ShadowDialog.getLatestDialog();
        View miniApp = confirm.findViewById(R.id.miniapp_root);
        assertTrue(miniApp.isShown());
        assertEquals("\u8bf7\u5047", ((TextView) miniApp.findViewById(R.id.tv_name)).getText().toString());
        confirm.findViewById(R.id.tv_send).performClick();
        int cards = 0;
        for (int i = 0; i < ImSession.WAITS && cards < 2; i++) {
            ImSession.idle();
            cards = 0;
            for (KookMsgDbDto m : NativeApi.getApiFacade().GetMsgService().SyncGetContinousMsgs(EConvType.ECONV_TYPE_SINGLE,
                    PEER, 0, 0, EMsgLoadDirection.EBEFORE, 20, false)) {
                cards += m.mMsgType == 18 && m.mSrvMsgId > 0 ? 1 : 0;
            }
        }
        assertEquals("the card went out to the picked person", 2, cards);

        // the leave mini app shares its page to 李娜 and 王芳 in one go
        MiniAppShareChooser share = new MiniAppShareChooser(null);
        share.setMessage(new MiniAppMessage(EConvType.ECONV_TYPE_SINGLE, 1L, "30001", "", "\u8bf7\u5047", "", "Leave", "", "", "", ""));
        ArrayList<Identifiable> receivers = new ArrayList<>();
        receivers.add(new DataItem("\u674e\u5a1c", PEER, 3, 10001));
        receivers.add(new DataItem("\u738b\u82b3", WANGFANG, 3, 10001));
        share.onChooseDataLogic(new ActivityLifecycleProxy(new SoftReference<>(chat)), new ChooseResultLogic(receivers));
        ((ReceiverDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_send).performClick();
        int toLina = 0;
        int toWangfang = 0;
        for (int i = 0; i < ImSession.WAITS && (toLina < 3 || toWangfang < 1); i++) {
            ImSession.idle();
            toLina = sentCards(PEER);
            toWangfang = sentCards(WANGFANG);
        }
        assertEquals("李娜 got the shared page", 3, toLina);
        assertEquals("王芳 got the shared page", 1, toWangfang);
    }

    private static int sentCards(long peer) {
        int cards = 0;
        for (KookMsgDbDto m : NativeApi.getApiFacade().GetMsgService().SyncGetContinousMsgs(EConvType.ECONV_TYPE_SINGLE,
                peer, 0, 0, EMsgLoadDirection.EBEFORE, 20, false)) {
            cards += m.mMsgType == 18 && m.mSrvMsgId > 0 ? 1 : 0;
        }
        return cards;
    }

    /** Forwards the selected messages one by one, as the chat's multi-select bar does; returns the picker it opens. */
    private static Intent forwardOneByOne(ChatActivity chat) throws Exception {
        chat.setMultSelectedMode(true);
        chat.findViewById(R.id.tv_multi_forward).performClick();
        ImSession.idle();
        ((BottomSheetDialog) ShadowDialog.getLatestDialog()).listView.performItemClick(null, 1, 1);
        ImSession.idle();
        return shadowOf(chat).getNextStartedActivityForResult().intent;
    }
}
