package com.zallavo.im.ui.setting;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.quaralia.ccim.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Changing the IM password: in the account settings the user taps "change password", confirms the current
 * password in the dialog, types the new one twice and saves; the page closes and the new password signs in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void verifiedUserSetsANewPassword() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImSession.start();
        ImSession.signIn("wangfang", "Valvirio@123");

        AccountSettingActivity account = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        account.findViewById(R.id.piv_change_pwd).performClick();
        AlertDialog verify = (AlertDialog) ShadowDialog.getLatestDialog();
        editTextIn(verify.getWindow().getDecorView()).setText("Valvirio@123");
        verify.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent change = null;
        for (int i = 0; i < ImSession.WAITS && change == null; i++) {
            ImSession.idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                change = started;
            }
        }
        assertNotNull("the current password is accepted", change);
        assertEquals(ChangePwdActivity.class.getName(), change.getComponent().getClassName());
        ChangePwdActivity page = Robolectric.buildActivity(ChangePwdActivity.class, change).setup().get();
        page.cetNewPwd.setText("Harbour#2027");
        page.cetNewPwdAgain.setText("Harbour#2027");
        page.findViewById(R.id.txt_save).performClick();
        for (int i = 0; i < ImSession.WAITS && !page.isFinishing(); i++) {
            ImSession.idle();
        }
        assertTrue("the page closes once saved", page.isFinishing());

        ImSession.signIn("wangfang", "Harbour#2027");
    }

    private static EditText editTextIn(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editTextIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
