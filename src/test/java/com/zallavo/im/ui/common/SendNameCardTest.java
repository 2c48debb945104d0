package com.zallavo.im.ui.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.Fragment;

import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.ccim.R;
import com.quaralia.core.application.FrmApplication;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.api.EMsgLoadDirection;
import com.zallavo.sdk.api.KookMsgDbDto;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserDept;
import com.zallavo.view.dialog.share.CustomShareBottomSheetDialogFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.core2.NativeApi;
import app.miniapp.ReceiverDialog;
import start.ImSession;
import stubs.server.StubServer;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sending a colleague's card to a chat: on the colleague's settings page (the detail page's "more") the user taps
 * "send card" and the in-app share, picks a group in the person picker and confirms; the card goes out to the group.
 * Shared outside the app for a colleague with several departments, the card first asks which department: that screen
 * survives a recreation (a screen rotation) and hands the confirmed department back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class SendNameCardTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void theCardIsSentToTheChosenGroup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImSession.start();
        ImSession.signIn("wangfang", "Valvirio@123");

        RelationshipChangeActivity settings = Robolectric.buildActivity(RelationshipChangeActivity.class,
                new Intent(app, RelationshipChangeActivity.class).putExtra("uid", 10002L)).setup().get();
        for (int i = 0; i < ImSession.WAITS && settings.presenter.getUserInfo() == null; i++) {
            ImSession.idle();
        }
        settings.sivSendCardname.performClick();
        ImSession.idle();
        CustomShareBottomSheetDialogFragment sheet = null;
        for (Fragment f : settings.getSupportFragmentManager().getFragments()) {
            if (f instanceof CustomShareBottomSheetDialogFragment) {
                sheet = (CustomShareBottomSheetDialogFragment) f;
            }
        }
        assertNotNull("the share sheet is shown", sheet);
        // the first tile: share in the app
        sheet.listener.onShareItemClick(sheet, sheet.shareItems.get(0), 0);

        Intent picker = null;
        for (int i = 0; i < ImSession.WAITS && picker == null; i++) {
            ImSession.idle();
            Intent n = shadowOf(app).getNextStartedActivity();
            if (n != null && n.getComponent() != null && ChoosePersonActivity.class.isAssignableFrom(Class.forName(n.getComponent().getClassName()))) {
                picker = n;
            }
        }
        assertNotNull("the person picker opens", picker);
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra("groupData", "[{\"groupid\":\"20002\",\"groupname\":\"全员通知群\"}]"));
        ImSession.idle();
        ((ReceiverDialog) ShadowDialog.getLatestDialog()).sendButton.performClick();

        KookMsgDbDto card = null;
        for (int i = 0; i < ImSession.WAITS && card == null; i++) {
            ImSession.idle();
            for (KookMsgDbDto m : NativeApi.getApiFacade().GetMsgService().SyncGetContinousMsgs(EConvType.ECONV_TYPE_GROUP,
                    20002L, 0, 0, EMsgLoadDirection.EBEFORE, 20, false)) {
                if (m.mSrvMsgId > 0 && String.valueOf(m.mMsg).contains("李娜")) {
                    card = m;
                }
            }
        }
        assertNotNull("the card went out to the group", card);

        // shared outside the app for a colleague with several departments, the card first asks which one: that
        // screen survives a recreation, such as a screen rotation, and hands the confirmed department back
        List<KKUserDept> depts = new ArrayList<>();
        depts.add(new KKUserDept(1L, 10002L, 101, "研发部", "", 0, 0, ""));
        depts.add(new KKUserDept(1L, 10002L, 102, "移动组", "", 0, 0, ""));
        List<KKUserDept> chosen = new ArrayList<>();
        DeptSelectedActivity.start(settings, depts, chosen::add);
        ActivityController<DeptSelectedActivity> deptPage = Robolectric.buildActivity(DeptSelectedActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup();
        deptPage.recreate();
        DeptSelectedActivity picker2 = deptPage.get();
        assertFalse("the department screen stays open", picker2.isFinishing());
        assertEquals(2, picker2.adapter.getData().size());
        Menu menu = picker2.getTitleBar().getMenu();
        MenuItem confirm = null;
        for (int i = 0; i < menu.size(); i++) {
            if (picker2.getString(R.string.confirm).contentEquals(menu.getItem(i).getTitle())) {
                confirm = menu.getItem(i);
            }
        }
        assertNotNull("the confirm button", confirm);
        ((MenuBuilder) menu).performItemAction(confirm, 0);
        assertEquals(1, chosen.size());
        assertEquals(101, chosen.get(0).getmUDeptId());
    }
}
