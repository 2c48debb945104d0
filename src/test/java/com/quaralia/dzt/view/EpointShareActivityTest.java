package com.quaralia.dzt.view;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.common.PreferenceStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The manifest's Application does not compile yet: a plain one stands in until it does.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EpointShareActivityTest {

    /**
     * The share page shows the configured page without its share bar (isHide=1) and closes from
     * its close button.
     */
    @Test
    public void showsTheSharePageAndClosesFromItsButton() {
        PreferenceStore.INSTANCE.putString("share_page_url", "http://127.0.0.1/share?app=oa");

        EpointShareActivity activity = Robolectric.buildActivity(EpointShareActivity.class).setup().get();

        assertEquals("http://127.0.0.1/share?app=oa&isHide=1", shadowOf(activity.binding.webView).getLastLoadedUrl());
        assertEquals("http://127.0.0.1/share?app=oa", activity.shareUrl);
        activity.binding.closeButton.performClick();
        assertTrue(activity.isFinishing());
    }
}
