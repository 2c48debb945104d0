package com.quaralia.app.view;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.quaralia.app.R;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.dzt.view.EpointUserCenter;
import com.quaralia.pagerouter.core.PageRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.address.api.AddressRequests;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user's own info page, opened from the user centre's head: the office number edited on its edit page is
 * saved on the backend and shown in its row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class, qualifiers = "w360dp-h720dp")
public class PersonalInfoPageTest {

    @Test
    public void editedOfficeNumberIsSavedAndShown() throws Exception {
        StubServer.start();
        PlatformRoutes.start();
        assertNull(PlatformRoutes.signIn()[1]);
        Application app = RuntimeEnvironment.getApplication();
        PageRouter.init(app, null, "valvirio");

        EpointUserCenter userCenter = (EpointUserCenter) PageRouter.getsInstance().build("/fragment/usercenter").navigation();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, (Fragment) userCenter).commitNow();
        userCenter.getView().findViewById(R.id.tv_displayname).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(PersonalInfoActivity.class.getName(), open.getComponent().getClassName());

        PersonalInfoActivity page = Robolectric.buildActivity(PersonalInfoActivity.class, open).setup().get();
        View row = null;
        for (int i = 0; i < start.ImSession.WAITS && row == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            if (page.binding.tvMobile.getText().length() > 0) {
                row = page.binding.infoContainer.findViewWithTag("telephoneoffice");
            }
        }
        assertNotNull("the details are loaded", row);
        assertEquals("138****0001", page.binding.tvMobile.getText().toString());
        row.performClick();

        Intent edit = shadowOf(page).getNextStartedActivityForResult().intent;
        PersonalInfoEditActivity editPage = Robolectric.buildActivity(PersonalInfoEditActivity.class, edit).setup().get();
        editPage.binding.inputEdit.setText("051268880001");
        editPage.getNbViewHolder().nbRightTexts[0].performClick();
        for (int i = 0; i < start.ImSession.WAITS && !editPage.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(editPage).getResultCode());
        shadowOf(page).receiveResult(edit, Activity.RESULT_OK, shadowOf(editPage).getResultIntent());

        row = page.binding.infoContainer.findViewWithTag("telephoneoffice");
        assertEquals("051268880001", ((TextView) row.findViewById(R.id.tv_row_value)).getText().toString());
        JsonObject saved = AddressRequests.getPersonalDetail().blockingFirst().getCustom();
        assertEquals("051268880001", saved.get("telephoneoffice").getAsString());
    }
}
