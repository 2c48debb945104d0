package com.zallavo.util;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import app.common.AppGlobals;

import static org.junit.Assert.assertEquals;

// A plain Application stands in for the manifest's: this test needs none of the app's start.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreferenceManagerTest {

    @Before
    public void setUp() {
        AppGlobals.appContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void keepsSettingsByTheirTypeAndListsAsJson() {
        PreferenceManager.save("im", "count", 3);
        PreferenceManager.save("im", "muted", true);
        PreferenceManager.saveList("im", "ids", Arrays.asList("a", "b"));
        PreferenceManager.saveList("im", "none", null);

        assertEquals(Integer.valueOf(3), PreferenceManager.get("im", "count", 0));
        assertEquals(Boolean.TRUE, PreferenceManager.get("im", "muted", false));
        assertEquals("fallback", PreferenceManager.get("im", "absent", "fallback"));
        assertEquals(Arrays.asList("a", "b"), PreferenceManager.getList("im", "ids", String.class));
        assertEquals(Collections.emptyList(), PreferenceManager.getList("im", "none", String.class));

        PreferenceManager.remove("im", "count");
        assertEquals(Integer.valueOf(0), PreferenceManager.get("im", "count", 0));
    }
}
