package com.qihoo.miniapp.ui.widget.aciondialog;

import android.app.AlertDialog;
import android.app.Application;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A list picker lists its items; when the phone is turned while it is shown, the screen comes back
 * without a crash.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListActionPickerTest {

    @Test
    public void shownPickerSurvivesTurningThePhone() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        new ListActionPickerDialog().show(Arrays.asList(new ActionItem("拍照", "camera"), new ActionItem("相册", "album")),
                screen.get().getSupportFragmentManager(), null);
        shadowOf(Looper.getMainLooper()).idle();
        ListActionPickerDialog picker = (ListActionPickerDialog) screen.get().getSupportFragmentManager()
                .findFragmentByTag("listActionPicker");
        assertEquals(2, ((AlertDialog) picker.getDialog()).getListView().getCount());

        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag("listActionPicker"));
    }
}
