package com.quaralia.dzt.view;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Forgotten login id, from the app's start: the launch keeps the start parameters, the guide's skip opens the
 * account login, whose "忘记账号" opens the lookup; the phone number typed is looked up with the start
 * parameters' service account, its code texted and typed in, and the page tells the number's login id.
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetLoginIdTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void typedNumberTellsItsLoginId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlatformRoutes.withoutImCore();
        PlatformRoutes.launchAndAgree();
        EpointGuideActivity guide = Robolectric.buildActivity(EpointGuideActivity.class,
                PlatformRoutes.started(EpointGuideActivity.class)).setup().get();
        guide.skipButton.performClick();
        EpointLoginAccountActivity login = Robolectric.buildActivity(EpointLoginAccountActivity.class,
                PlatformRoutes.started(EpointLoginAccountActivity.class)).setup().get();

        login.forgetLoginIdText.performClick();
        EpointForgetLoginIdActivity lookup = PlatformRoutes.open(login, EpointForgetLoginIdActivity.class);
        lookup.getBinding().input.setText("13800000005");
        lookup.getBinding().verifyButton.performClick();
        AlertDialog confirm = dialog(null);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        EpointLoginSmsValidateActivity check = PlatformRoutes.open(lookup, EpointLoginSmsValidateActivity.class);
        PlatformRoutes.waitFor(() -> StubServer.smsCode("13800000005") != null);
        check.binding.verifyCodeView.setEditContent(check, StubServer.smsCode("13800000005"));
        PlatformRoutes.waitFor(check::isFinishing);
        shadowOf(lookup).receiveResult(shadowOf(lookup).getNextStartedActivityForResult().intent,
                shadowOf(check).getResultCode(), null);
        String told = ((TextView) dialog(confirm).findViewById(android.R.id.message)).getText().toString();
        assertTrue(told, told.endsWith("chenjing"));
    }

    /** The alert that the page shows after the one before it. */
    private static AlertDialog dialog(AlertDialog before) throws InterruptedException {
        PlatformRoutes.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
