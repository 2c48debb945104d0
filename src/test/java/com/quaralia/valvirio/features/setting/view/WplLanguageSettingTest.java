package com.quaralia.valvirio.features.setting.view;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.view.MainActivity;
import com.quaralia.app.view.OtherSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lib.common.platform.util.LanguageManager;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * At a first start, with no language chosen and the system in English, signed in at the main screen, the language
 * page (Other settings > Language) ticks English; a tap on 简体中文 and Save switch the app to Chinese: the reopened
 * main screen's words (its tabs' own and those read through the Application) are Chinese.
 */
@RunWith(RobolectricTestRunner.class)
public class WplLanguageSettingTest {

    @Test
    public void firstStartTicksTheLanguageInUseAndSwitches() throws Exception {
        StubServer.start();
        PlatformRoutes.start();
        PlatformRoutes.tabTitles(PlatformRoutes.signedInMainScreen());
        OtherSettingActivity other = Robolectric.buildActivity(OtherSettingActivity.class).setup().get();
        other.binding.languageItem.performClick();
        WplLanguageSettingActivity page = PlatformRoutes.open(other, WplLanguageSettingActivity.class);
        RecyclerView list = page.getBinding().languageList;
        assertFalse(PlatformRoutes.find(list.getChildAt(0), CheckBox.class).isChecked());
        assertTrue("English is ticked", PlatformRoutes.find(list.getChildAt(1), CheckBox.class).isChecked());

        PlatformRoutes.tap(list.getChildAt(0));
        assertTrue(PlatformRoutes.find(list.getChildAt(0), CheckBox.class).isChecked());
        page.getNbRight().performClick();
        Intent main = PlatformRoutes.started(MainActivity.class);
        assertEquals("zh-CN", LanguageManager.INSTANCE.getCurrentLanguage());
        assertEquals(Locale.SIMPLIFIED_CHINESE, Locale.getDefault());

        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(main.getComponent().getClassName());
        MainActivity reopened = (MainActivity) Robolectric.buildActivity(type, main).setup().get();
        PlatformRoutes.tabTitles(reopened);
        List<String> texts = new ArrayList<>();
        PlatformRoutes.waitFor(() -> {
            texts.clear();
            PlatformRoutes.texts(reopened.getWindow().getDecorView(), texts);
            return texts.contains("员工人数") && texts.contains("系统设置");
        });
        assertTrue("the contacts tab is in Chinese: " + texts, texts.contains("员工人数"));
        assertTrue("the mine tab is in Chinese: " + texts, texts.contains("系统设置"));
    }
}
