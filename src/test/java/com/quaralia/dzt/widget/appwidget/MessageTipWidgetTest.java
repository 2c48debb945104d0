package com.quaralia.dzt.widget.appwidget;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.common.PreferenceStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageTipWidgetTest {

    /**
     * A tap on the tip widget's to-do count while the app is not running: the widget hands type 4
     * to its page, which starts the app's launcher (the manifest's "launcer_act") and closes.
     */
    @Test
    public void todoTapStartsTheAppThroughTheWidgetPage() {
        Application app = RuntimeEnvironment.getApplication();
        Intent tap = new Intent(app, MessageTipWidget.class).setAction("messagetipwidget_action")
                .putExtra("messagetipwidget_type", 4);

        new MessageTipWidget().onReceive(app, tap);

        assertEquals("4", PreferenceStore.INSTANCE.get("clicktype"));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(EpointAppWidgetActivity.class.getName(), page.getComponent().getClassName());

        EpointAppWidgetActivity activity = Robolectric.buildActivity(EpointAppWidgetActivity.class, page).setup().get();

        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals("com.quaralia.valvirio.features.init.WplInitActivity", launch.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
