package com.quaralia.valvirio.features.setting.view;

import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.view.MainActivity;
import com.quaralia.app.view.OtherSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import lib.common.platform.util.LanguageManager;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * At a first start, with no language chosen and the system in English, the language page (Other settings >
 * Language) ticks English; a tap on 简体中文 and Save switch the app to Chinese.
 */
@RunWith(RobolectricTestRunner.class)
public class WplLanguageSettingTest {

    @Test
    public void firstStartTicksTheLanguageInUseAndSwitches() throws Exception {
        StubServer.start();
        PlatformRoutes.startSignedIn();
        OtherSettingActivity other = Robolectric.buildActivity(OtherSettingActivity.class).setup().get();
        other.binding.languageItem.performClick();
        WplLanguageSettingActivity page = PlatformRoutes.open(other, WplLanguageSettingActivity.class);
        RecyclerView list = page.getBinding().languageList;
        assertFalse(PlatformRoutes.find(list.getChildAt(0), CheckBox.class).isChecked());
        assertTrue("English is ticked", PlatformRoutes.find(list.getChildAt(1), CheckBox.class).isChecked());

        PlatformRoutes.tap(list.getChildAt(0));
        assertTrue(PlatformRoutes.find(list.getChildAt(0), CheckBox.class).isChecked());
        page.getNbRight().performClick();
        PlatformRoutes.started(MainActivity.class);
        assertEquals("zh-CN", LanguageManager.INSTANCE.getCurrentLanguage());
        assertEquals(Locale.SIMPLIFIED_CHINESE, Locale.getDefault());
    }
}
