package com.quaralia.dzt.view;

import android.content.Intent;

import com.quaralia.app.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.common.PreferenceStore;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * After a first launch (which stores the stub backend's start parameters, share_page_url among them),
 * the about page's share row opens the share page, which shows that page without its share bar
 * (isHide=1); its share button goes through the "epointshare" plugin to the system share sheet with
 * the page's address.
 */
@RunWith(RobolectricTestRunner.class)
public class EpointShareActivityTest {

    /** Before Robolectric creates the Application, whose start already calls the backend. */
    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void shareButtonHandsThePageToTheSystemShareSheet() throws Exception {
        PlatformRoutes.withoutImCore();
        PlatformRoutes.launchAndAgree();
        PlatformRoutes.waitFor(() -> !PreferenceStore.getString("share_page_url").isEmpty());
        String url = PreferenceStore.getString("share_page_url");
        assertTrue(url, url.startsWith(StubServer.url("h5/")));

        EpointAboutActivity about = Robolectric.buildActivity(EpointAboutActivity.class).setup().get();
        about.findViewById(R.id.rl_share).performClick();
        EpointShareActivity share = PlatformRoutes.open(about, EpointShareActivity.class);
        assertEquals(url + "&isHide=1", shadowOf(share.binding.webView).getLastLoadedUrl());

        share.binding.shareButton.performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).endsWith(url));
        assertFalse("no share waits for a social platform", share.sharePending);
    }
}
