package com.zallavo.im.ui.setting;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quaralia.ccim.R;
import com.zallavo.view.FontSizeSlideView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.media3.FontScaleUtil;
import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The font size: from the common settings the user opens the font size page, which previews chat bubbles, drags the
 * slider one step up, saves and confirms the restart; the larger scale is kept and the page opened again shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class FontSizeSettingTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void largerFontIsKeptAfterRestart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImSession.start();
        ImSession.signIn("zhangwei", "Valvirio@123");

        CommonSettingActivity common = Robolectric.buildActivity(CommonSettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, common.sivFontSize.getVisibility());
        common.sivFontSize.performClick();
        Intent next = shadowOf(common).getNextStartedActivity();
        assertEquals(FontSizeActivity.class.getName(), next.getComponent().getClassName());

        FontSizeActivity page = Robolectric.buildActivity(FontSizeActivity.class, next).setup().visible().get();
        ChatPreviewFragment preview = (ChatPreviewFragment) page.getSupportFragmentManager().getFragments().get(0);
        for (int i = 0; i < ImSession.WAITS && preview.llRoot.getChildCount() < 3; i++) {
            ImSession.idle();
        }
        assertEquals("three preview bubbles", 3, preview.llRoot.getChildCount());
        assertEquals(1, page.slideFont.progress);
        assertFalse("nothing to save yet", page.saveMenuProvider.view.isEnabled());

        float textSize = bubbleTextSize(preview);
        FontSizeSlideView slider = page.slideFont;
        slider.draw(new Canvas(Bitmap.createBitmap(slider.getWidth(), slider.getHeight(), Bitmap.Config.ARGB_8888)));
        int step = slider.trackWidth / 4;
        drag(slider, slider.circleSize / 2f + step * 2 + step / 4f, slider.getHeight() / 2f);
        assertEquals(2, slider.progress);
        assertTrue(page.saveMenuProvider.view.isEnabled());
        for (int i = 0; i < ImSession.WAITS && bubbleTextSize(preview) <= textSize; i++) {
            ImSession.idle();
        }
        assertTrue("the preview's text grows", bubbleTextSize(preview) > textSize);

        page.saveMenuProvider.view.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.findViewById(R.id.txt_right).performClick();
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertNotNull("the app starts again", restart);
        assertEquals(1.15f, FontScaleUtil.getScale(), 0.001f);

        FontSizeActivity again = Robolectric.buildActivity(FontSizeActivity.class, next).setup().get();
        assertEquals(2, again.slideFont.progress);
    }

    private static float bubbleTextSize(ChatPreviewFragment preview) {
        return ((TextView) preview.llRoot.getChildAt(0).findViewById(R.id.tv_text)).getPaint().getTextSize();
    }

    private static void drag(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
