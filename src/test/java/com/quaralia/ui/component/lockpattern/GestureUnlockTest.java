package com.quaralia.ui.component.lockpattern;

import android.content.Intent;

import com.quaralia.core.application.FrmApplication;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.component.fingerprint.FingerLoginActivity;
import com.quaralia.ui.component.lockpattern.activity.CreateGestureActivity;
import com.quaralia.ui.component.lockpattern.activity.GestureLoginActivity;
import com.quaralia.ui.component.lockpattern.widget.LockPatternView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import lib.common.ui.security.gesture.helper.GestureHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gesture lock of the start (jumpType 13): a gesture set twice is kept, a wrong one costs a
 * try, the right one opens the page behind the lock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class GestureUnlockTest {

    @Before
    public void setUp() {
        FrmApplication.instance = (FrmApplication) RuntimeEnvironment.getApplication();
        PageRouter.init(RuntimeEnvironment.getApplication(), null, "valvirio");
    }

    private static List<LockPatternView.Cell> cells(int... indexes) {
        LockPatternView.Cell[] cells = new LockPatternView.Cell[indexes.length];
        for (int i = 0; i < indexes.length; i++) {
            cells[i] = new LockPatternView.Cell(indexes[i] / 3, indexes[i] % 3);
        }
        return Arrays.asList(cells);
    }

    @Test
    public void gestureSetTwiceUnlocksAndAWrongOneCostsATry() {
        CreateGestureActivity create = Robolectric.buildActivity(CreateGestureActivity.class).setup().get();
        create.onPatternDrawn(cells(0, 1, 2));
        assertFalse(GestureHelper.isGestureSet());
        create.onPatternDrawn(cells(0, 1, 2, 5, 8));
        create.onPatternDrawn(cells(0, 1, 2, 5, 8));
        assertTrue(GestureHelper.isGestureSet());
        assertTrue(create.isFinishing());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GestureLoginActivity.class)
                .putExtra("nextPageBuild", "/activity/fingerLoginActivity");
        GestureLoginActivity login = Robolectric.buildActivity(GestureLoginActivity.class, intent).setup().get();
        login.verifyGesture(cells(0, 3, 6, 7));
        assertEquals(4, login.retryCount);
        assertFalse(login.isFinishing());
        login.verifyGesture(cells(0, 1, 2, 5, 8));
        assertTrue(login.isFinishing());
        // the page the start asked for opens behind the lock
        assertEquals(FingerLoginActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
