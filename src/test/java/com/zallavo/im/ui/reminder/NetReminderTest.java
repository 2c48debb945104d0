package com.zallavo.im.ui.reminder;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.quaralia.ccim.R;
import com.quaralia.core.application.FrmApplication;
import com.zallavo.im.ui.contact.corpTree.CorpTreeActivity;
import com.zallavo.im.ui.corpTree.MyDeptListActivity;
import com.zallavo.im.ui.corpTree.MyDeptListActivityTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The network reminder: the org tree shows a notice bar when the network goes away; tapping it opens the
 * reminder page with the network reminder's title and message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class NetReminderTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void networkNoticeOpensTheReminder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImSession.start();
        ImSession.signIn("zhangwei", "Valvirio@123");
        MyDeptListActivity page = MyDeptListActivityTest.tapOwnDepartment();
        CorpTreeActivity tree = Robolectric.buildActivity(CorpTreeActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();

        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        for (int i = 0; i < ImSession.WAITS && !tree.tipsView.isShown(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("the notice bar shows", tree.tipsView.isShown());
        tree.tipsView.performClick();

        Intent reminder = shadowOf(tree).getNextStartedActivity();
        assertNotNull(reminder);
        assertEquals(ReminderActivity.class.getName(), reminder.getComponent().getClassName());
        ReminderActivity shown = Robolectric.buildActivity(ReminderActivity.class, reminder).setup().get();
        ImSession.idle();
        assertEquals(app.getString(R.string.reminder_net_title), shown.getSupportActionBar().getTitle().toString());
        assertEquals(app.getString(R.string.reminder_net_message), shown.fragment.tvReminderMessage.getText().toString());
        assertTrue(shown.fragment.tvReminderMessage.isShown());
    }
}
