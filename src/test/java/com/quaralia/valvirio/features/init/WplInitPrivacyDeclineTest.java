package com.quaralia.valvirio.features.init;

import android.os.Looper;

import com.quaralia.valvirio.widget.privacy.WplPrivacyAgreementDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;

import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * A new user declines the launcher's privacy agreement: the refuse button, pressed again on the refusal page,
 * ends the process with status 0 (a security manager turns the exit into an exception, so the test JVM goes
 * on), and no next page opens. Its own class, as the real AppApplication is created once a JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class WplInitPrivacyDeclineTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void declineEndsTheProcessWithStatusZeroAndOpensNothing() throws Exception {
        WplPrivacyAgreementDialog dialog = PlatformRoutes.launchToAgreement();
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            dialog.binding.refuseButton.performClick();
            dialog.binding.refuseButton.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            fail("declining the agreement ends the process");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        assertNull("no page opens after a decline", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
