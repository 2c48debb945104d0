package ztc.deallater;

import android.widget.EditText;

import com.quaralia.ccim.R;
import com.zallavo.im.model.chatmessage.Message;
import com.zallavo.im.model.chatmessage.TextMessage;
import com.zallavo.im.ui.chat.ChatActivity;
import com.zallavo.im.ui.ztc.MessageZTCDealFragment;
import com.zallavo.im.ui.ztc.manager.MessageZTCManager;
import com.zallavo.im.ui.ztc.model.ZTCDEalListBaseBean;
import com.zallavo.sdk.api.EConvType;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.plugin.action.PluginEntry;
import start.ImSession;
import stubs.server.StubServer;
import ztc.deallater.api.DealLaterRepository;
import ztc.deallater.api.MsgTrainConfig;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Deal later: a chat message's menu offers "deal later" once the message train is switched on; picking it files the
 * message with the backend, and the untreated deal-later list (as the deal-later page loads it) holds it.
 */
@RunWith(RobolectricTestRunner.class)
public class DealLaterTest {

    private static final long PEER = 10002L;
    private static final String TEXT = "Budget review by Friday";

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void messageFiledForLaterIsListed() throws Exception {
        ChatActivity chat = ImSession.openChat(PEER, EConvType.ECONV_TYPE_SINGLE);
        ((EditText) chat.inputPanel.findViewById(R.id.input)).setText(TEXT);
        chat.inputPanel.findViewById(R.id.btn_send).performClick();
        Message row = null;
        for (int i = 0; i < 400 && (row == null || row.getMessage().getSrvMsgId() == 0); i++) {
            ImSession.idle();
            row = rowOf(chat);
        }
        assertNotNull("the text was sent", row);
        // the message train is off for a new user: its setting's switch turns it on (once the user's switches are read)
        MessageZTCManager.INSTANCE.isZTCOpen();
        for (int i = 0; i < 40; i++) {
            ImSession.idle();
        }
        MessageZTCManager.INSTANCE.setZTCSwitchStatus(MsgTrainConfig.INSTANCE.getKeyMainSwitch(), MsgTrainConfig.INSTANCE.getValueOn());
        for (int i = 0; i < 400 && !MessageZTCManager.INSTANCE.isZTCOpen(); i++) {
            ImSession.idle();
        }

        boolean offered = false;
        for (PluginEntry entry : row.getMessageItemToShow(chat, false, false)) {
            if (chat.getString(R.string.kk_deal_later).equals(entry.getName())) {
                offered = true;
                entry.getAction().onAction(chat, new HashMap<String, String>());
            }
        }
        assertTrue("deal later is offered", offered);

        String srvId = String.valueOf(row.getMessage().getSrvMsgId());
        List<String> listed = new ArrayList<>();
        for (int i = 0; i < 200 && !listed.contains(srvId); i++) {
            listed.clear();
            DealLaterRepository.INSTANCE.getDealLaterList(0, 0, MessageZTCDealFragment.DealStatus.untreated.ordinal())
                    .subscribe(list -> {
                        for (ZTCDEalListBaseBean item : list.getDatas()) {
                            listed.add(item.getMsg().getMsg_srv_id());
                        }
                    }, Throwable::printStackTrace);
            for (int j = 0; j < 10 && listed.isEmpty(); j++) {
                ImSession.idle();
            }
        }
        assertTrue("the message is listed as untreated: " + listed, listed.contains(srvId));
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
