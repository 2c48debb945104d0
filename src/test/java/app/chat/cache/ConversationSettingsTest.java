package app.chat.cache;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.view.menu.MenuBuilder;

import com.google.gson.JsonObject;
import com.quaralia.ccim.R;
import com.zallavo.im.ui.chat.ChatActivity;
import com.zallavo.im.ui.chat.setting.GroupMembersActivity;
import com.zallavo.im.ui.chat.setting.GroupSettingActivity;
import com.zallavo.im.ui.choose.ChooseActivity;
import com.zallavo.sdk.api.EConvType;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Supplier;

import app.dialog2.CommonDialog;
import app.ui.dialog.action.BottomSheetDialog;
import start.ImSession;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A conversation's draft, stick and mute: the user types in a group chat and leaves it (the draft is kept), then
 * in the group's settings sticks the chat on top and mutes it. The conversation list shows the draft and both flags.
 * Then, as the group's owner, the user mutes all its members (the switch shows it), makes 李娜 an admin from the
 * group's members and then no longer, and hands the group to 李娜 (the owner's actions leave the page).
 */
@RunWith(RobolectricTestRunner.class)
public class ConversationSettingsTest {

    private static final long GROUP = 20001L;

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void draftIsKeptAndTheChatIsStuckAndMuted() throws Exception {
        ChatActivity chat = ImSession.openChat(GROUP, EConvType.ECONV_TYPE_GROUP);
        ((EditText) chat.inputPanel.findViewById(R.id.input)).setText("Agenda draft");
        chat.onStop();

        GroupSettingActivity.start(chat, GROUP);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        GroupSettingActivity settings = Robolectric.buildActivity(GroupSettingActivity.class, started).setup().get();
        ImSession.idle();
        settings.swvTipMessage.performClick();
        settings.swvDoNotDisturb.performClick();

        JsonObject entry = null;
        for (int i = 0; i < 20 && (entry == null || !"1".equals(entry.get("istop").getAsString())
                || !"0".equals(entry.get("isenable").getAsString())); i++) {
            entry = ConversationListTest.entryOf(ConversationListTest.load(), GROUP);
        }
        assertNotNull("the group chat is listed", entry);
        assertTrue(entry.get("content").getAsString(), entry.get("content").getAsString().contains("Agenda draft"));
        assertEquals("stuck on top", "1", entry.get("istop").getAsString());
        assertEquals("muted", "0", entry.get("isenable").getAsString());

        PlatformRoutes.waitFor(() -> settings.presenter.getGroupInfo() != null);
        settings.mSwvAllMute.performClick();
        ((BottomSheetDialog) ShadowDialog.getLatestDialog()).listView.performItemClick(null, 0, 0);
        PlatformRoutes.waitFor(settings.mSwvAllMute::isChecked);
        assertTrue("all members muted", settings.mSwvAllMute.isChecked());

        settings.openGroupMember();
        GroupMembersActivity members = PlatformRoutes.open(settings, GroupMembersActivity.class);
        pickAdmin(members, () -> members.setAdminItem);
        PlatformRoutes.waitFor(() -> members.getManagerIds().contains(10002L));
        assertTrue("李娜 is an admin", members.getManagerIds().contains(10002L));
        pickAdmin(members, () -> members.removeAdminItem);
        PlatformRoutes.waitFor(() -> !members.getManagerIds().contains(10002L));
        assertFalse("李娜 is no longer an admin", members.getManagerIds().contains(10002L));

        settings.pivOwnerTransfer.performClick();
        ChooseActivity chooser = Robolectric.buildActivity(ChooseActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        View[] member = new View[1];
        PlatformRoutes.waitFor(() -> (member[0] = PlatformRoutes.find(chooser.getWindow().getDecorView(), "\u674e\u5a1c")) != null);
        PlatformRoutes.tap(member[0]);
        PlatformRoutes.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CommonDialog);
        ((CommonDialog) ShadowDialog.getLatestDialog()).rightButton.performClick();
        PlatformRoutes.waitFor(() -> settings.layoutHostAction.getVisibility() == View.GONE);
        assertEquals("the group is 李娜's", View.GONE, settings.layoutHostAction.getVisibility());
    }

    /** The members page's menu item as the owner taps it, 李娜 ticked in its picker and OK tapped. */
    private static void pickAdmin(GroupMembersActivity members, Supplier<MenuItem> item) throws Exception {
        PlatformRoutes.waitFor(() -> item.get() != null && item.get().isVisible());
        ((MenuBuilder) members.getTitleBar().getMenu()).performItemAction(item.get(), 0);
        ChooseActivity picker = PlatformRoutes.open(members, ChooseActivity.class);
        View[] member = new View[1];
        PlatformRoutes.waitFor(() -> (member[0] = PlatformRoutes.find(picker.getWindow().getDecorView(), "\u674e\u5a1c")) != null);
        PlatformRoutes.tap(member[0]);
        picker.chooseSize.performClick();
    }
}
