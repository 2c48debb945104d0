package com.quaralia.app.crash;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CrashActivityTest {

    /** The crash screen tells that the app stopped, and "look" shows the crash's stack trace. */
    @Test
    public void crashDialogShowsTheStackTraceOnLook() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CrashActivity.class)
                .putExtra("extra_errors", "java.lang.IllegalStateException: boom\n\tat app.Main.run(Main.java:1)");
        Robolectric.buildActivity(CrashActivity.class, intent).setup();

        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog detail = ShadowAlertDialog.getLatestAlertDialog();
        TextView message = detail.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("IllegalStateException: boom"));
        assertTrue(message.getText().toString().contains("Build version: "));
    }
}
