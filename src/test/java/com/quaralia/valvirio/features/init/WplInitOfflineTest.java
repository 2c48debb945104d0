package com.quaralia.valvirio.features.init;

import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.quaralia.app.view.MainStatusFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A first start while the backend can't be reached: the launcher shows its status page in place of going on;
 * once the backend answers, the page's refresh link fetches the start params and the launch goes on to the guide.
 */
@RunWith(RobolectricTestRunner.class)
public class WplInitOfflineTest {

    @Test
    public void theStatusPageShowsWhileTheBackendIsDownAndItsRefreshGoesOn() throws Exception {
        StubServer.stop();
        PlatformRoutes.withoutImCore();
        WplInitActivity activity = PlatformRoutes.launchAndAgree();
        MainStatusFragment[] status = new MainStatusFragment[1];
        PlatformRoutes.waitFor(() -> {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof MainStatusFragment && ((MainStatusFragment) fragment).binding != null) {
                    status[0] = (MainStatusFragment) fragment;
                }
            }
            return status[0] != null;
        });
        assertNotNull("without the start params the launcher shows its status page", status[0]);
        assertTrue(((View) status[0].binding.getRoot().getParent()).isShown());
        CharSequence text = status[0].binding.tvStatus.getText();
        ClickableSpan[] refresh = ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, refresh.length);
        assertTrue(text.toString().endsWith(RuntimeEnvironment.getApplication().getString(com.quaralia.app.R.string.status_click_refresh)));

        StubServer.start();
        refresh[0].onClick(status[0].binding.tvStatus);
        Application app = RuntimeEnvironment.getApplication();
        StringBuilder started = new StringBuilder();
        boolean[] guide = new boolean[1];
        for (int i = 0; i < 4 && !guide[0]; i++) {
            PlatformRoutes.waitFor(() -> {
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    started.append(next.getComponent().getClassName()).append(' ');
                    guide[0] |= next.getComponent().getClassName().endsWith("EpointGuideActivity");
                }
                return guide[0];
            });
        }
        assertTrue("the refreshed start goes on to the guide: " + started, guide[0]);
        assertTrue(activity.isFinishing());
    }
}
