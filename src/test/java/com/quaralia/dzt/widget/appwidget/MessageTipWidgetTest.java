package com.quaralia.dzt.widget.appwidget;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.quaralia.ec.view.ECWebActivity;
import com.quaralia.ec.view.ECWebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.common.PreferenceStore;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageTipWidgetTest {

    /**
     * A tap on each widget while the app is not running (the tip widget's to-do count, the message widget's
     * scan button, the blue widget's button): the widget hands its type to its page, which starts the app's
     * launcher (the manifest's "launcer_act") and closes. Then, signed in with the main screen open, the to-do
     * count opens the to-do applet that the start parameters name ("ejs_xcx-param"'s "dbsy"), and the blue widget's
     * second icon its own applet; each applet's page loads.
     */
    @Test
    public void tapsOpenTheAppAndItsApplets() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Object[][] taps = {
                {new MessageTipWidget(), new Intent(app, MessageTipWidget.class).setAction("messagetipwidget_action")
                        .putExtra("messagetipwidget_type", 4), "4"},
                {new MessageWidget(), new Intent(app, MessageWidget.class).setAction(MessageWidget.Companion.getACTION_CLICK())
                        .putExtra("messagewidget_type", "0"), "0"},
                {new EpointBlueStyleAppWidget(), new Intent(app, EpointBlueStyleAppWidget.class)
                        .setAction("epointbluestyleappwidget_action").putExtra("epointbluestyleappwidget_type", 2), "2"}};
        for (Object[] tap : taps) {
            ((BroadcastReceiver) tap[0]).onReceive(app, (Intent) tap[1]);

            assertEquals(tap[2], PreferenceStore.INSTANCE.get("clicktype"));
            Intent page = shadowOf(app).getNextStartedActivity();
            assertEquals(EpointAppWidgetActivity.class.getName(), page.getComponent().getClassName());

            EpointAppWidgetActivity activity = Robolectric.buildActivity(EpointAppWidgetActivity.class, page).setup().get();

            Intent launch = shadowOf(app).getNextStartedActivity();
            assertEquals("com.quaralia.valvirio.features.init.WplInitActivity", launch.getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }

        StubServer.start();
        // a first launch: the launch caches each start parameter
        PreferenceStore.remove(PlatformRoutes.start().getAppKey() + "_params_startappparams");
        PlatformRoutes.signedInMainScreen();
        new MessageTipWidget().onReceive(app, new Intent(app, MessageTipWidget.class).setAction("messagetipwidget_action")
                .putExtra("messagetipwidget_type", 4));
        appletLoads(app, "workflow");
        // the blue widget's second icon opens its applet
        new EpointBlueStyleAppWidget().onReceive(app, new Intent(app, EpointBlueStyleAppWidget.class)
                .setAction("epointbluestyleappwidget_action").putExtra("epointbluestyleappwidget_type", 1));
        appletLoads(app, "epoint83413296");
    }

    /** The widget's page opens the applet, one the backend serves: its page loads the index of its package. */
    private static void appletLoads(Application app, String appKey) throws Exception {
        Robolectric.buildActivity(EpointAppWidgetActivity.class, PlatformRoutes.started(EpointAppWidgetActivity.class)).setup();
        StringBuilder opened = new StringBuilder();
        Intent[] applet = new Intent[1];
        PlatformRoutes.waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            opened.append(next == null ? "" : next.toUri(0) + " " + next.getExtras() + "\n");
            applet[0] = opened.toString().contains("h5://") && applet[0] == null ? next : applet[0];
            return applet[0] != null;
        });
        assertTrue(opened.toString(), opened.toString().contains("h5://" + appKey));
        ECWebActivity page = Robolectric.buildActivity(ECWebActivity.class, applet[0]).setup().get();
        String[] loaded = {""};
        PlatformRoutes.waitFor(() -> {
            for (Fragment f : page.getSupportFragmentManager().getFragments()) {
                if (f instanceof ECWebFragment && ((ECWebFragment) f).getWebView() != null) {
                    loaded[0] = String.valueOf(shadowOf(((ECWebFragment) f).getWebView()).getLastLoadedUrl());
                }
            }
            return loaded[0].contains("/" + appKey + "/");
        });
        assertTrue(loaded[0], loaded[0].endsWith("/" + appKey + "/1.0.0/index.html"));
    }
}
