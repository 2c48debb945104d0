package com.zallavo.im.ui.common;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.quaralia.core.application.FrmApplication;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.ui.contact.externalContact.ExtContactActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.dialog2.CommonDialog;
import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Deleting a contact: on an external contact's settings page (the detail page's "more") the user taps delete and
 * confirms; the page closes and the external contacts page no longer lists the person.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class RelationshipChangeActivityTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void aDeletedContactLeavesTheList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImSession.start();
        ImSession.signIn("chenjing", "Valvirio@123");

        RelationshipChangeActivity settings = Robolectric.buildActivity(RelationshipChangeActivity.class,
                new Intent(app, RelationshipChangeActivity.class).putExtra("uid", 10002L)).setup().get();
        for (int i = 0; i < ImSession.WAITS && settings.btn_delete.getVisibility() != View.VISIBLE; i++) {
            ImSession.idle();
        }
        settings.btn_delete.performClick();
        ((CommonDialog) ShadowDialog.getLatestDialog()).leftButton.performClick();
        for (int i = 0; i < ImSession.WAITS && !settings.isFinishing(); i++) {
            ImSession.idle();
        }
        assertTrue("the page closed", settings.isFinishing());

        ExtContactActivity contacts = Robolectric.buildActivity(ExtContactActivity.class).setup().get();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < ImSession.WAITS && !names.contains("王芳"); i++) {
            ImSession.idle();
            names.clear();
            for (ContactItemEntity row : contacts.contactFragment.contacts) {
                names.add(String.valueOf(row.getName()));
            }
        }
        assertTrue(names.toString(), names.contains("王芳"));
        assertFalse(names.toString(), names.contains("李娜"));
    }
}
