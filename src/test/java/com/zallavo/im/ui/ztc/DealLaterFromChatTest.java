package com.zallavo.im.ui.ztc;


import androidx.fragment.app.Fragment;

import com.quaralia.ccim.R;
import com.zallavo.im.model.chatmessage.Message;
import com.zallavo.im.net.http.api.CloudSearchApi;
import com.zallavo.im.net.http.response.search.SearchFollowTimeResponse;
import com.zallavo.im.ui.chat.ChatActivity;
import com.zallavo.im.ui.ztc.manager.MessageZTCManager;
import com.zallavo.im.ui.ztc.model.ZTCDEalListBaseBean;
import com.zallavo.im.ui.ztc.model.ZTCSwitchBean;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.view.SwitcherItemView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import app.plugin.action.PluginEntry;
import ztc.deallater.api.MsgTrainConfig;
import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Deal later from the chat: with the message train switched on in its settings, the message menu's "deal later"
 * sets a sent text aside; the deal-later page's untreated tab lists it, with the chat it came from. The switches and the
 * last followed messages' times, as the backend answers them, keep their values through a parcel.
 */
@RunWith(RobolectricTestRunner.class)
public class DealLaterFromChatTest {

    private static final String TEXT = "Check the contract tomorrow";

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void messageSetAsideIsListedAsUntreated() throws Exception {
        ChatActivity chat = ImSession.openChat(10002L, EConvType.ECONV_TYPE_SINGLE);
        MessageZTCSettingActivity settings = Robolectric.buildActivity(MessageZTCSettingActivity.class).setup().get();
        ((SwitcherItemView) settings.findViewById(R.id.swv_ztc)).getSwitchButton().performClick();
        for (int i = 0; i < ImSession.WAITS && !MessageZTCManager.INSTANCE.isZTCOpen(); i++) {
            ImSession.idle();
        }
        // the switches as the backend answers them come back whole from a parcel, as an intent or saved state carries them
        ZTCSwitchBean[] switches = new ZTCSwitchBean[1];
        MsgTrainConfig.INSTANCE.fetchSwitches().subscribe(bean -> switches[0] = bean);
        for (int i = 0; i < ImSession.WAITS && switches[0] == null; i++) {
            ImSession.idle();
        }
        assertNotNull("the switches were fetched", switches[0]);
        ZTCSwitchBean switchesCopy = ImSession.reparceled(switches[0], ZTCSwitchBean.CREATOR);
        assertTrue("the parcelled switches keep their answer's success", switchesCopy.isSucceed());
        assertEquals("the parcelled switches keep their data", switches[0].getDatas(), switchesCopy.getDatas());
        assertEquals(switches[0].getZTCSwitchData(), switchesCopy.getZTCSwitchData());
        // so do the last followed messages' times
        SearchFollowTimeResponse[] follows = new SearchFollowTimeResponse[1];
        CloudSearchApi.searchLastFollowMsgTime().subscribe(response -> follows[0] = response);
        for (int i = 0; i < ImSession.WAITS && follows[0] == null; i++) {
            ImSession.idle();
        }
        assertNotNull("the followed messages' times were fetched", follows[0]);
        assertFalse("the user follows a message", follows[0].getDatas().getHits().isEmpty());
        SearchFollowTimeResponse followsCopy = ImSession.reparceled(follows[0], SearchFollowTimeResponse.CREATOR);
        assertTrue("the parcelled times keep their answer's success", followsCopy.isSucceed());
        assertNotNull("the parcelled times keep their data", followsCopy.getDatas());
        assertEquals(follows[0].getDatas().getHits().size(), followsCopy.getDatas().getHits().size());
        assertEquals(follows[0].getDatas().getHits().get(0).getSvr_msg_id(), followsCopy.getDatas().getHits().get(0).getSvr_msg_id());
        assertEquals(follows[0].getDatas().getHits().get(0).getSend_time(), followsCopy.getDatas().getHits().get(0).getSend_time());
        Message sent = ImSession.sendText(chat, TEXT);
        assertNotNull("the text was sent", sent);
        boolean offered = false;
        for (PluginEntry entry : sent.getMessageItemToShow(chat, false, false)) {
            if (chat.getString(R.string.kk_deal_later).equals(entry.getName())) {
                offered = true;
                entry.getAction().onAction(chat, new HashMap<String, String>());
            }
        }
        assertTrue("the message menu offers deal later", offered);

        MessageZTCDealLaterActivity page = Robolectric.buildActivity(MessageZTCDealLaterActivity.class).setup().visible().get();
        ZTCDEalListBaseBean listed = null;
        for (int i = 0; i < ImSession.WAITS && listed == null; i++) {
            ImSession.idle();
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                if (f instanceof MessageZTCDealFragment
                        && ((MessageZTCDealFragment) f).getStatus() == MessageZTCDealFragment.DealStatus.untreated.ordinal()) {
                    for (Object item : ((MessageZTCDealFragment) f).adapter.getData()) {
                        ZTCDEalListBaseBean bean = (ZTCDEalListBaseBean) item;
                        if (Long.valueOf(10002L).equals(bean.getConv_id())
                                && Integer.valueOf(EConvType.ECONV_TYPE_SINGLE.ordinal()).equals(bean.getConv_type())
                                && bean.getMsg().getIMMessage().getMsg().toJson().contains(TEXT)) {
                            listed = bean;
                        }
                    }
                }
            }
        }
        assertNotNull("the untreated tab lists the message with its chat", listed);
    }
}
