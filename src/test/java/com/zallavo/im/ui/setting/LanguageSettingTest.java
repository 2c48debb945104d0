package com.zallavo.im.ui.setting;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.quaralia.ccim.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app language: from the common settings the user opens the language page, taps simplified Chinese, saves and
 * confirms the restart; the app starts again in Chinese and the page, English before, reads in Chinese with it chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageSettingTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void choosingChineseRestartsInChinese() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImSession.start();
        ImSession.signIn("zhangwei", "Valvirio@123");

        CommonSettingActivity common = Robolectric.buildActivity(CommonSettingActivity.class).setup().get();
        common.sivLanguageSetting.performClick();
        Intent next = shadowOf(common).getNextStartedActivity();
        assertEquals(LanguageSettingActivity.class.getName(), next.getComponent().getClassName());

        LanguageSettingActivity page = Robolectric.buildActivity(LanguageSettingActivity.class, next).setup().visible().get();
        for (int i = 0; i < ImSession.WAITS && (page.titleMenuProvider == null || page.rvLanguage.getChildCount() < 4); i++) {
            ImSession.idle();
        }
        assertFalse("nothing to save yet", page.titleMenuProvider.view.isEnabled());
        assertEquals("Language settings", page.getSupportActionBar().getTitle().toString());
        assertEquals("Follow system", page.languageAdapter.getData().get(0));
        View chinese = page.rvLanguage.getChildAt(1);
        tap(page.rvLanguage, chinese.getLeft() + chinese.getWidth() / 2f, chinese.getTop() + chinese.getHeight() / 2f);
        assertEquals(1, page.languageAdapter.getSelectedPosition());
        assertTrue(page.titleMenuProvider.view.isEnabled());

        page.titleMenuProvider.view.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.findViewById(R.id.txt_right).performClick();
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertNotNull("the app starts again", restart);
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
                restart.getComponent());
        assertEquals(Locale.SIMPLIFIED_CHINESE, Locale.getDefault());

        LanguageSettingActivity again = Robolectric.buildActivity(LanguageSettingActivity.class, next).setup().get();
        assertEquals(1, again.languageAdapter.getSelectedPosition());
        assertEquals("the page reads in Chinese", "语言设置", again.getSupportActionBar().getTitle().toString());
        assertEquals("跟随系统", again.languageAdapter.getData().get(0));
    }

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
