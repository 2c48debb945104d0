package com.zallavo.im.ui.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.core.application.FrmApplication;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.api.EMsgLoadDirection;
import com.zallavo.sdk.api.KookMsgDbDto;
import com.zallavo.view.dialog.share.CustomShareBottomSheetDialogFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.core2.NativeApi;
import app.miniapp.ReceiverDialog;
import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sending a colleague's card to a chat: on the colleague's settings page (the detail page's "more") the user taps
 * "send card" and the in-app share, picks a group in the person picker and confirms; the card goes out to the group.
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
    }
}
