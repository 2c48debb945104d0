package com.zallavo.im.ui.chat.setting;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.chat.ChatActivity;
import com.zallavo.im.ui.chat.ChatMsgReadUserListActivity;
import com.zallavo.sdk.api.EConvType;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import start.ImSession;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Group notices: the group's owner opens the notices from the chat's group settings, publishes one on the create
 * page (which reopens the chat), and the list opened again shows it with its read state (only the sender of three
 * members has read it), whose tap opens who read it; recalled from its More button, it turns into the recalled row.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupNoticeTest {

    private static final long GROUP = 20001L;
    private static final String NOTICE = "周五下午三点项目评审";

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void publishedNoticeIsListedWithItsReadState() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ChatActivity chat = ImSession.openChat(GROUP, EConvType.ECONV_TYPE_GROUP);
        // the chat's menu item "group settings" (ChatActivity.onPrepareOptionsMenu)
        GroupSettingActivity.start(chat, GROUP);
        GroupSettingActivity settings = Robolectric.buildActivity(GroupSettingActivity.class, started(app)).setup().get();

        GroupNoticeListActivity list = openList(app, settings);
        View create = list.findViewById(R.id.imgCreate);
        for (int i = 0; i < ImSession.WAITS && create.getVisibility() != View.VISIBLE; i++) {
            ImSession.idle();
        }
        assertEquals("the owner may publish", View.VISIBLE, create.getVisibility());
        create.performClick();
        GroupNoticeCreateActivity page = Robolectric.buildActivity(GroupNoticeCreateActivity.class, started(app)).setup().get();
        ((EditText) page.findViewById(R.id.et_notice)).setText(NOTICE);
        page.findViewById(R.id.btnPublish).performClick();
        assertEquals(ChatActivity.class.getName(), started(app).getComponent().getClassName());

        list = openList(app, settings);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        View row = null;
        for (int i = 0; i < ImSession.WAITS && row == null; i++) {
            ImSession.idle();
            rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 480, 800);
            for (int c = 0; c < rows.getChildCount(); c++) {
                TextView content = rows.getChildAt(c).findViewById(R.id.txtContent);
                if (content != null && content.getText().toString().contains(NOTICE)) {
                    row = rows.getChildAt(c);
                }
            }
        }
        assertNotNull("the notice is listed", row);
        TextView unread = row.findViewById(R.id.txtUnreadCount);
        assertEquals(String.format(app.getString(R.string.chat_msg_unRead_num), 2), unread.getText().toString());
        unread.performClick();
        assertEquals(ChatMsgReadUserListActivity.class.getName(), started(app).getComponent().getClassName());

        // the owner recalls it from its More button: the list, and the list opened again, show the recalled row in its place
        row.findViewById(R.id.imgMore).performClick();
        ImSession.idle();
        PlatformRoutes.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.ok)).performClick();
        assertNotNull("the recalled notice's row", recalledRow(rows));
        assertNotNull("the recalled notice's row, listed again", recalledRow(openList(app, settings).findViewById(R.id.recyclerView)));
    }

    /** The list's first row once it is the recalled notice's row (item_group_notice_undo), or null. */
    private static View recalledRow(RecyclerView rows) throws InterruptedException {
        for (int i = 0; i < ImSession.WAITS; i++) {
            ImSession.idle();
            rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 480, 800);
            View redo = rows.getChildCount() > 0 ? rows.getChildAt(0).findViewById(R.id.txtRedoContent) : null;
            if (redo != null && redo.getVisibility() == View.VISIBLE) {
                return rows.getChildAt(0);
            }
        }
        return null;
    }

    /** The notices page as the settings' "group notice" row (bound as group_notice) opens it, once the settings hold the group. */
    private static GroupNoticeListActivity openList(Application app, GroupSettingActivity settings) throws Exception {
        settings.findViewById(R.id.group_notice).performClick();
        Intent intent = started(app);
        for (int i = 0; i < ImSession.WAITS && intent.getParcelableExtra(GroupNoticeCreateActivity.groupInfoKey) == null; i++) {
            ImSession.idle();
            settings.findViewById(R.id.group_notice).performClick();
            intent = started(app);
        }
        return Robolectric.buildActivity(GroupNoticeListActivity.class, intent).setup().get();
    }

    /** The next page started (the runtime-permission requests that pages make on the way are passed over). */
    private static Intent started(Application app) throws InterruptedException {
        Intent intent = null;
        for (int i = 0; i < ImSession.WAITS && (intent == null || intent.getComponent() == null); i++) {
            ImSession.idle();
            intent = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("a page opens", intent);
        return intent;
    }
}
