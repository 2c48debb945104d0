package com.zallavo.im.schedule;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.view.menu.MenuBuilder;

import com.quaralia.ccim.R;
import com.quaralia.core.application.FrmApplication;
import com.zallavo.im.schedule.ui.WithSubTextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A schedule's description: on the create page (ScheduleDetailActivity, type 0) the description row opens the
 * description page (ScheduleDescActivity), which counts the characters left of 200; Save hands the text back and
 * the create page's row shows it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class ScheduleDescTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void theSavedDescriptionShowsOnTheCreatePage() throws Exception {
        ScheduleSession.signIn();
        Intent create = new Intent(RuntimeEnvironment.getApplication(), ScheduleDetailActivity.class).putExtra("type", 0);
        ScheduleDetailActivity page = Robolectric.buildActivity(ScheduleDetailActivity.class, create).setup().visible().get();
        ImSession.idle();
        ((EditText) page.findViewById(R.id.et_schedule_title)).setText("Quarterly review");
        ImSession.idle();
        WithSubTextView row = page.findViewById(R.id.wst_desc);
        assertEquals("Description", row.textTitle.getText().toString());
        row.performClick();
        ShadowActivity.IntentForResult opened = shadowOf(page).getNextStartedActivityForResult();
        assertNotNull("the description row opens the description page", opened);

        ScheduleDescActivity desc = Robolectric.buildActivity(ScheduleDescActivity.class, opened.intent).setup().visible().get();
        desc.editText.setText("  Room 3, bring the figures  ");
        ImSession.idle();
        assertEquals("171 characters left", desc.tvTextSize.getText().toString());
        Menu menu = desc.getTitleBar().getMenu();
        ((MenuBuilder) menu).performItemAction(menu.getItem(menu.size() - 1), 0);
        assertEquals(Activity.RESULT_OK, shadowOf(desc).getResultCode());

        shadowOf(page).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(desc).getResultIntent());
        ImSession.idle();
        assertEquals(View.VISIBLE, row.textSubTitle.getVisibility());
        assertEquals("Room 3, bring the figures", row.textSubTitle.getText().toString());
    }
}
