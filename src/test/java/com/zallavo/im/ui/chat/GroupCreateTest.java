package com.zallavo.im.ui.chat;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.ccim.R;
import com.zallavo.im.ui.chat.setting.GroupSettingActivity;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.KKResult;
import com.zallavo.webSdk.group.model.KKGroupInfo;
import com.zallavo.webSdk.group.GroupService;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.LogWriter2;
import start.ImSession;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A group made from a single chat: the chat's info page's "create group" opens the person picker with the colleague
 * chosen; the people ticked in the picker's organisation make the group in the IM core, and its chat opens; its
 * settings show its three people.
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
        PlatformRoutes.signIn();
        ChatInfoActivity.start(chat, PEER, EConvType.ECONV_TYPE_SINGLE);
        ChatInfoActivity info = Robolectric.buildActivity(ChatInfoActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ImSession.idle();
        // the chat info page's row, by its word
        PlatformRoutes.tap(PlatformRoutes.find(info.createChat, info.getString(R.string.create_group)));

        Intent pick = shadowOf(app).getNextStartedActivity();
        assertTrue(ChoosePersonActivity.class.isAssignableFrom(Class.forName(pick.getComponent().getClassName())));
        assertTrue("the colleague is chosen", pick.getExtras().toString().contains("10002"));
        // the picker's organisation: 张伟 ticked in 研发中心, 陈静 in 移动开发部, then confirm
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, ImSession.pickInOrganisation(pick, "\u74e6\u5c14\u7ef4\u91cc\u5965\u79d1\u6280",
                "\u7814\u53d1\u4e2d\u5fc3", "\u5f20\u4f1f", "\u79fb\u52a8\u5f00\u53d1\u90e8", "\u9648\u9759"));

        Intent opened = null;
        for (int i = 0; i < ImSession.WAITS && opened == null; i++) {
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
        // a request for the group's info, subscribed only after the settings page has loaded, still gets its answer
        KKClient.getService(GroupService.class).removeGroupInfoCache(groupId);
        Observable<KKResult> later = KKClient.getService(GroupService.class).getGroupInfo(groupId);
        GroupSettingActivity.start(groupChat, groupId);
        GroupSettingActivity settings = Robolectric.buildActivity(GroupSettingActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        for (int i = 0; i < ImSession.WAITS && settings.presenter.getGroupInfo() == null; i++) {
            ImSession.idle();
        }
        assertNotNull("its settings load the group", settings.presenter.getGroupInfo());
        assertEquals(settings.getString(R.string.people_num, 3), settings.tvGroupMembersCount.getText().toString());
        TestObserver<KKResult> answer = later.test();
        for (int i = 0; i < ImSession.WAITS && answer.valueCount() == 0; i++) {
            ImSession.idle();
        }
        assertEquals("the later request is answered", 1, answer.valueCount());
        // the page logs on the main thread: the log writer's thread drains what it queues, or a full queue blocks it
        assertTrue("the log writer runs", LogWriter2.getInstance().writerThread != null && LogWriter2.getInstance().writerThread.isAlive());
    }
}
