package com.zallavo.im.ui.chat;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.ccim.R;
import com.zallavo.im.ui.chat.setting.GroupSettingActivity;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.webSdk.group.model.KKGroupInfo;
import com.zallavo.webSdk.group.GroupService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.LogWriter2;
import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A group made from a single chat: the chat's info page's "create group" opens the person picker with the colleague
 * chosen; the people picked make the group in the IM core, and its chat opens; its settings show its three people.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupCreateTest {

    private static final long PEER = 10002L;

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void groupIsCreatedWithTheColleagueAndItsChatOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ChatActivity chat = ImSession.openChat(PEER, EConvType.ECONV_TYPE_SINGLE);
        ChatInfoActivity.start(chat, PEER, EConvType.ECONV_TYPE_SINGLE);
        ChatInfoActivity info = Robolectric.buildActivity(ChatInfoActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ImSession.idle();
        info.createChat.performClick();

        Intent picker = shadowOf(app).getNextStartedActivity();
        assertTrue(ChoosePersonActivity.class.isAssignableFrom(Class.forName(picker.getComponent().getClassName())));
        assertTrue("the colleague is chosen", picker.getExtras().toString().contains("10002"));
        // the picker hands back the colleague, the user (张伟) and one more person (陈静)
        shadowOf(info).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("resultData",
                "[{\"sequenceid\":\"10002\",\"displayname\":\"\u674e\u5a1c\"},{\"sequenceid\":\"10001\",\"displayname\":\"\u5f20\u4f1f\"},"
                        + "{\"sequenceid\":\"10005\",\"displayname\":\"\u9648\u9759\"}]"));

        Intent opened = null;
        for (int i = 0; i < 400 && opened == null; i++) {
            ImSession.idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            opened = next != null && next.getComponent() != null ? next : null;
        }
        assertNotNull("the new group's chat opens", opened);
        assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(EConvType.ECONV_TYPE_GROUP, opened.getSerializableExtra("chatType"));
        long groupId = opened.getLongExtra("chatId", 0);
        assertTrue(groupId > 0);
        KKGroupInfo group = KKClient.getService(GroupService.class).getCacheGroupInfo(groupId);
        assertNotNull("the core holds the group", group);
        assertEquals(3, group.getmMemberCount());

        ChatActivity groupChat = Robolectric.buildActivity(ChatActivity.class, opened).setup().get();
        ImSession.idle();
        GroupSettingActivity.start(groupChat, groupId);
        GroupSettingActivity settings = Robolectric.buildActivity(GroupSettingActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 400 && settings.presenter.getGroupInfo() == null; i++) {
            ImSession.idle();
        }
        assertNotNull("its settings load the group", settings.presenter.getGroupInfo());
        assertEquals(settings.getString(R.string.people_num, 3), settings.tvGroupMembersCount.getText().toString());
        // the page logs on the main thread: the log writer's thread drains what it queues, or a full queue blocks it
        assertTrue("the log writer runs", LogWriter2.getInstance().writerThread != null && LogWriter2.getInstance().writerThread.isAlive());
    }
}
