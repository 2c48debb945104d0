package com.zallavo.im.ui.setting.collect;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.quaralia.ccim.R;
import com.zallavo.im.model.chatmessage.Message;
import com.zallavo.im.ui.chat.ChatActivity;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.KKMsg;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.collection.CollectionDetailAdapter;
import app.collection3.CollectionListPresenter;
import app.chat.collection.item.CollectionItemBase;
import app.ui.dialog.action.ActionAlertDialog;
import start.ImSession;
import stubs.server.StubServer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Collections: signed in to the IM core, the user sends a text in a chat, selects it and taps collect in the
 * multi-select bar; the saved messages page (CollectActivity, from the settings tab) lists it from the
 * backend, beside the seeded collection with its sender; a long press, "remove" and the confirmation take it off the page and off the backend (a new
 * page lists it no more); behind a full page of newer collections, the seeded one comes once with the next page, which
 * scrolling the list loads; collected again and removed on the user's phone, the page keeps it no more for offline use.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectMessageTest {

    private static final String TEXT = "Keep the meeting notes";

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void collectedMessageIsListedAndRemoved() throws Exception {
        ChatActivity chat = ImSession.openChat(10002L, EConvType.ECONV_TYPE_SINGLE);
        ((EditText) chat.inputPanel.findViewById(R.id.input)).setText(TEXT);
        chat.inputPanel.findViewById(R.id.btn_send).performClick();
        Message sent = null;
        for (int i = 0; i < ImSession.WAITS && (sent == null || !sent.getMessage().isSuccess()); i++) {
            ImSession.idle();
            for (Message m : chat.messages) {
                if (holds(m.getMessage(), TEXT)) {
                    sent = m;
                }
            }
        }
        assertNotNull("the text was sent", sent);
        chat.setMultSelectedMode(true);
        sent.setSelected(true);
        chat.findViewById(R.id.tv_multi_collect).performClick();
        for (int i = 0; i < ImSession.WAITS && chat.isMultSelectedMode(); i++) {
            ImSession.idle();
        }
        assertTrue("the collect ended the selection", !chat.isMultSelectedMode());

        CollectActivity page = open();
        CollectionItemBase saved = null;
        for (int i = 0; i < ImSession.WAITS && saved == null; i++) {
            ImSession.idle();
            saved = holding(page);
        }
        assertNotNull("the collected text is listed", saved);
        CollectionItemBase seeded = holding(page, "接口联调时间定在周三下午");
        assertNotNull("the seeded collection shows its text", seeded);
        assertEquals("the seeded collection's sender", 10002L, seeded.senderUid);

        page.onItemLongClick(saved);
        ActionAlertDialog actions = (ActionAlertDialog) ShadowDialog.getLatestDialog();
        int remove = actions.items.size() - 1;
        actions.listView.performItemClick(actions.listView.getChildAt(remove), remove, remove);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < ImSession.WAITS && page.collections.contains(saved); i++) {
            ImSession.idle();
        }
        assertTrue("the removed entry left the page", !page.collections.contains(saved));

        CollectActivity again = open();
        for (int i = 0; i < ImSession.WAITS && (i == 0 || again.refreshLayout.isRefreshing()); i++) {
            ImSession.idle();
        }
        assertNull("the backend lists it no more", holding(again));

        chat.setMultSelectedMode(true);
        sent.setSelected(true);
        chat.findViewById(R.id.tv_multi_collect).performClick();
        for (int i = 0; i < ImSession.WAITS && chat.isMultSelectedMode(); i++) {
            ImSession.idle();
        }
        CollectActivity before = open();
        for (int i = 0; i < ImSession.WAITS && (i == 0 || before.refreshLayout.isRefreshing()); i++) {
            ImSession.idle();
        }
        ImSession.postAs("zhangwei", "collection/remove", "{\"collect_id\":\"" + holding(before).getId() + "\"}");

        // a full page of newer collections: the seeded one comes on the next page, which the list loads when scrolled
        List<String> newer = new ArrayList<>();
        for (int i = 0; i < CollectionListPresenter.PAGE_SIZE; i++) {
            String content = Base64.getEncoder().encodeToString(("{\"r\":{\"type\":1,\"ts\":1714899000},\"u\":{\"uid\":\"10002\"},"
                    + "\"dt\":[{\"txt\":{\"v\":\"Page note " + i + "\"}}]}").getBytes(StandardCharsets.UTF_8));
            JsonObject added = ImSession.postAs("zhangwei", "collection/add", "{\"object_id\":\"10002\",\"object_type\":\"1\",\"msgs\":[{"
                    + "\"msg_content\":\"" + content + "\",\"msg_srv_id\":\"" + (910000 + i) + "\",\"msg_cli_id\":\"" + (910000 + i) + "\","
                    + "\"msg_type\":\"1\",\"msg_time\":\"1714899000\",\"sender_cid\":\"1\",\"sender_uid\":\"10002\"}]}");
            newer.add(added.getAsJsonObject("datas").get("collect_id").getAsString());
        }
        CollectActivity paged = open();
        for (int i = 0; i < ImSession.WAITS && (i == 0 || paged.refreshLayout.isRefreshing()); i++) {
            ImSession.idle();
        }
        assertEquals("the first page is full", CollectionListPresenter.PAGE_SIZE, paged.collections.size());
        for (int i = 0; i < ImSession.WAITS && holding(paged, "接口联调时间定在周三下午") == null; i++) {
            paged.listCollect.scrollToPosition(paged.collections.size() - 1);
            paged.listCollect.measure(0, 0);
            paged.listCollect.layout(0, 0, 1080, 1920);
            ImSession.idle();
        }
        assertNotNull("the next page brings the older collection", holding(paged, "接口联调时间定在周三下午"));
        assertEquals("each collection is listed once", CollectionListPresenter.PAGE_SIZE + 1, paged.collections.size());
        for (String id : newer) {
            ImSession.postAs("zhangwei", "collection/remove", "{\"collect_id\":\"" + id + "\"}");
        }
        CollectActivity after = open();
        for (int i = 0; i < ImSession.WAITS && (i == 0 || after.refreshLayout.isRefreshing()); i++) {
            ImSession.idle();
        }
        StubServer.stop();
        CollectActivity offline = open();
        for (int i = 0; i < ImSession.WAITS && (i == 0 || offline.refreshLayout.isRefreshing()); i++) {
            ImSession.idle();
        }
        assertNotNull("offline, the page lists what it keeps", holding(offline, "接口联调时间定在周三下午"));
        assertNull("a collection removed on the phone is kept no more", holding(offline));
    }

    private static CollectActivity open() {
        ActivityController<CollectActivity> c = Robolectric.buildActivity(CollectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CollectActivity.class));
        return c.setup().get();
    }

    private static CollectionItemBase holding(CollectActivity page) {
        return holding(page, TEXT);
    }

    private static CollectionItemBase holding(CollectActivity page, String text) {
        for (CollectionDetailAdapter.CollectionEntry entry : page.collections) {
            for (IMMessage m : ((CollectionItemBase) entry).getMessages()) {
                if (holds(m, text)) {
                    return (CollectionItemBase) entry;
                }
            }
        }
        return null;
    }

    private static boolean holds(IMMessage message, String text) {
        KKMsg msg = message.getMsg();
        return (msg.getmPlainTxt() != null && msg.getmPlainTxt().contains(text))
                || (msg.getmMsg() != null && msg.getmMsg().contains(text));
    }
}
