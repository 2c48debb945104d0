package com.quaralia.valvirio.features.setting;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.core.application.FrmApplication;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.valvirio.features.setting.view.WplLanguageSettingActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import lib.common.platform.util.LanguageManager;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The language page: the list marks the language in use, picking another enables save, and save
 * reloads the tab list in the new language, then keeps it and reopens the main page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class WplLanguageSettingActivityTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        PlatformRoutes.start();
        PageRouter.init(RuntimeEnvironment.getApplication(), null, "valvirio");
        LanguageManager.INSTANCE.wrap(RuntimeEnvironment.getApplication());
        LanguageManager.INSTANCE.setPendingLanguage("zh-CN");
        LanguageManager.INSTANCE.applyLanguage();
    }

    @Test
    public void savingAnotherLanguageKeepsItAndReopensTheMainPage() throws Exception {
        WplLanguageSettingActivity activity = Robolectric.buildActivity(WplLanguageSettingActivity.class).setup().get();
        RecyclerView list = activity.getBinding().languageList;
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue("saving the language in use is off", !activity.getNbRight().isClickable());

        View english = list.findViewHolderForAdapterPosition(1).itemView;
        english.performClick();
        assertTrue(activity.getNbRight().isClickable());
        activity.getNbRight().performClick();

        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals("en", LanguageManager.INSTANCE.getCurrentLanguage());
        assertNotNull("the main page opens again", next);
        assertEquals(PageRouter.getsInstance().getDestination("/activity/mainActivity").getName(),
                next.getComponent().getClassName());
    }
}
