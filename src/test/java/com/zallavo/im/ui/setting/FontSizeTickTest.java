package com.zallavo.im.ui.setting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.zallavo.view.FontSizeSlideView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.media3.FontScaleUtil;
import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The font size page's slider: a finger on a tick, from the first to the last, selects that tick's step, and the
 * preview takes that step's size.
 */
@RunWith(RobolectricTestRunner.class)
public class FontSizeTickTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void touchOnATickSelectsItsStep() throws Exception {
        ImSession.start();
        ImSession.signIn("zhangwei", "Valvirio@123");
        CommonSettingActivity common = Robolectric.buildActivity(CommonSettingActivity.class).setup().get();
        common.sivFontSize.performClick();
        Intent next = shadowOf(common).getNextStartedActivity();
        FontSizeActivity page = Robolectric.buildActivity(FontSizeActivity.class, next).setup().visible().get();
        FontSizeSlideView slider = page.slideFont;
        slider.draw(new Canvas(Bitmap.createBitmap(slider.getWidth(), slider.getHeight(), Bitmap.Config.ARGB_8888)));

        int ticks = slider.sizeLabels.size();
        for (int i = ticks - 1; i >= 0; i--) {
            // where onDraw puts the tick
            float x = slider.getPaddingLeft() + slider.circleSize / 2f + slider.trackWidth * i / (float) (ticks - 1);
            long t = SystemClock.uptimeMillis();
            slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, slider.getHeight() / 2f, 0));
            slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, slider.getHeight() / 2f, 0));
            assertEquals("the step of tick " + i, i, slider.progress);
            assertEquals(page.fontSizes[i], FontScaleUtil.getScale(), 0.001f);
        }
    }
}
