package com.zallavo.im.ui.setting;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.common.SelectItemActivity;
import com.zallavo.util.PreferenceManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import app.core.config.AppConfig;
import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The unlocker's lock time: with a gesture password on, the unlock settings' lock-time row opens the choice list;
 * "after 5 minutes" is shown on the row, and the app that leaves the screen and comes straight back stays open.
 */
@RunWith(RobolectricTestRunner.class)
public class LockTimeSettingTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void chosenLockTimeKeepsAShortAbsenceUnlocked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImSession.start();
        ImSession.signIn("zhangwei", "Valvirio@123");
        // a gesture password set earlier (GesturePasswordTest draws one)
        PreferenceManager.save(AppConfig.prefsName, "ng", true);
        PreferenceManager.save(AppConfig.prefsName, "gesture", "set");

        ActivityController<AccountSettingActivity> account = Robolectric.buildActivity(AccountSettingActivity.class).setup();
        account.get().findViewById(R.id.piv_gesture_fingerprint).performClick();
        Intent unlock = shadowOf(account.get()).getNextStartedActivity();
        ActivityController<UnLockerActivity> unlockerPage = Robolectric.buildActivity(UnLockerActivity.class, unlock).setup();
        account.pause().stop();
        UnLockerActivity unlocker = unlockerPage.get();
        String[] times = app.getResources().getStringArray(R.array.lock_time);
        assertEquals(View.VISIBLE, unlocker.pivLockTime.getVisibility());
        assertEquals(times[0], unlocker.pivLockTime.rightText.getText().toString());

        unlocker.pivLockTime.performClick();
        ShadowActivity.IntentForResult choose = shadowOf(unlocker).getNextStartedActivityForResult();
        assertEquals(SelectItemActivity.class.getName(), choose.intent.getComponent().getClassName());
        SelectItemActivity list = Robolectric.buildActivity(SelectItemActivity.class, choose.intent).setup().visible().get();
        for (int i = 0; i < ImSession.WAITS && list.rvSelection.getChildCount() < times.length; i++) {
            ImSession.idle();
        }
        View fiveMinutes = list.rvSelection.getChildAt(2);
        long t = SystemClock.uptimeMillis();
        float x = fiveMinutes.getLeft() + fiveMinutes.getWidth() / 2f, y = fiveMinutes.getTop() + fiveMinutes.getHeight() / 2f;
        list.rvSelection.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.rvSelection.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        list.onBackPressed();
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        shadowOf(unlocker).receiveResult(choose.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals(times[2], unlocker.pivLockTime.rightText.getText().toString());

        // the app leaves the screen and comes back at once: within the lock time no lock page opens
        shadowOf(app).clearNextStartedActivities();
        unlockerPage.pause().stop();
        ImSession.idle();
        unlockerPage.restart().resume();
        for (int i = 0; i < 40; i++) {
            ImSession.idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            assertTrue(next == null || next.getComponent() == null
                    || !GesturePwdActivity.class.getName().equals(next.getComponent().getClassName()));
        }
        assertEquals(times[2], Robolectric.buildActivity(UnLockerActivity.class, unlock).setup().get()
                .pivLockTime.rightText.getText().toString());
    }
}
