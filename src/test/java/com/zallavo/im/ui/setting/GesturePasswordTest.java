package com.zallavo.im.ui.setting;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.setting.locker.FingerprintFragment;
import com.zallavo.view.GesturePwdView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;

import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.ImSession.nextPage;

/**
 * The gesture password: switched on in the unlock settings, it is drawn twice on the set page and kept; when
 * the app comes back to the front the lock page asks for it, a wrong one costs a try, the right one opens.
 * With a fingerprint set up on the device, the fingerprint lock page listens for it; left at once, it does not
 * start listening while away, and back on the screen it listens again.
 */
@RunWith(RobolectricTestRunner.class)
public class GesturePasswordTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    /** A finger drawn over the dots given, as the gesture view reads it. */
    private static void draw(GesturePwdView view, int... dots) throws InterruptedException {
        for (int i = 0; i < ImSession.WAITS && (view.dots == null || !view.inputEnabled); i++) {
            // the pad takes a new gesture 500 ms after a refused one
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= dots.length; i++) {
            GesturePwdView.Dot dot = view.dots[dots[Math.min(i, dots.length - 1)]];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : (i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE);
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, dot.getX(), dot.getY(), 0));
        }
        ImSession.idle();
    }

    @Test
    public void drawnTwiceItLocksAndUnlocksTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImSession.start();
        ImSession.signIn("zhangwei", "Valvirio@123");
        ActivityController<AccountSettingActivity> account = Robolectric.buildActivity(AccountSettingActivity.class).setup();
        account.get().findViewById(R.id.piv_gesture_fingerprint).performClick();
        ActivityController<UnLockerActivity> unlockerPage = Robolectric.buildActivity(UnLockerActivity.class, nextPage(app)).setup();
        account.pause().stop();
        UnLockerActivity unlocker = unlockerPage.get();
        unlocker.swvGesture.getSwitchButton().performClick();

        Intent set = nextPage(app);
        assertEquals(GestureInitActivity.class.getName(), set.getComponent().getClassName());
        ActivityController<GestureInitActivity> initPage = Robolectric.buildActivity(GestureInitActivity.class, set).setup();
        unlockerPage.pause().stop();
        GestureInitActivity init = initPage.get();
        GesturePwdView pad = init.gesturePwdFragment.gestureView;
        draw(pad, 0, 1, 2);
        assertEquals(app.getString(R.string.kk_gesture_length_err), init.tvGestureDesc.getText().toString());
        draw(pad, 0, 1, 2, 5, 8);
        assertEquals(app.getString(R.string.kk_gesture_draw), init.tvGestureDesc.getText().toString());
        draw(pad, 0, 1, 2, 5, 8);
        assertEquals(app.getString(R.string.kk_setting_succeed), init.tvGestureDesc.getText().toString());
        for (int i = 0; i < ImSession.WAITS && !init.isFinishing(); i++) {
            ImSession.idle();
        }
        assertTrue("the set page closes", init.isFinishing());
        initPage.pause();
        unlockerPage.restart().resume();
        initPage.stop().destroy();
        assertTrue(unlocker.swvGesture.isChecked());

        // the app leaves the screen and comes back: the lock page opens over it
        unlockerPage.pause().stop();
        ImSession.idle();
        unlockerPage.restart().resume();
        Intent lock = nextPage(app);
        assertNotNull("the lock page opens", lock);
        assertEquals(GesturePwdActivity.class.getName(), lock.getComponent().getClassName());
        GesturePwdActivity pwd = Robolectric.buildActivity(GesturePwdActivity.class, lock).setup().get();
        for (int i = 0; i < ImSession.WAITS && pwd.gestureFragment.gestureView == null; i++) {
            ImSession.idle();
        }
        draw(pwd.gestureFragment.gestureView, 0, 1, 2, 5);
        assertEquals(app.getString(R.string.gesture_pwd_error_desc, 4), pwd.tvGestureDesc.getText().toString());
        assertFalse(pwd.isFinishing());
        draw(pwd.gestureFragment.gestureView, 0, 1, 2, 5, 8);
        assertTrue("the right gesture opens the app", pwd.isFinishing());

        // the fingerprint lock page, left at once: no listening while it is away, and again once it is back
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        ActivityController<GesturePwdActivity> fingerPage = Robolectric.buildActivity(GesturePwdActivity.class,
                new Intent(app, GesturePwdActivity.class).putExtra("type", 1)).setup();
        FingerprintFragment finger = fingerPage.get().fingerprintFragment;
        assertTrue(finger.isResumed());
        fingerPage.pause();
        for (int i = 0; i < 20; i++) {
            // the page starts listening 200 ms after it is shown
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        assertFalse("no listening while the page is away", finger.fingerprintManager.isListening());
        fingerPage.resume();
        for (int i = 0; i < ImSession.WAITS && !finger.fingerprintManager.isListening(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        assertTrue("back on the screen it listens", finger.fingerprintManager.isListening());
    }
}
