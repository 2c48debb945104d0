package com.qihoo.miniapp.manager;

import android.app.Application;

import com.qihoo.miniapp.model.PageObjectInfo;
import com.qihoo.miniapp.ui.activity.MiniAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A mini-app process that holds three apps is brought to the front for the middle one of them: the
 * other two apps' pages close, the earlier and the later one alike, and only the retained app stays tracked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RetainMiniAppPageTest {

    @Test
    public void onlyTheRetainedAppStaysOpen() {
        MAPageStackManager stacks = MAPageStackManager.getInstance();
        MiniAppActivity first = open(stacks, "a");
        MiniAppActivity retained = open(stacks, "b");
        MiniAppActivity latest = open(stacks, "c");

        stacks.retainMiniAppProcessPage("b");

        assertEquals(Collections.singleton("b"), MAPageStackManager.maPageStackLinked.keySet());
        assertTrue(first.isFinishing());
        assertTrue(latest.isFinishing());
        assertFalse(retained.isFinishing());
    }

    /** One page of the app, pushed onto its stack. */
    private static MiniAppActivity open(MAPageStackManager stacks, String appId) {
        PageObjectInfo page = new PageObjectInfo();
        page.appId = appId;
        page.activity = Robolectric.buildActivity(MiniAppActivity.MiniApp0.class).get();
        stacks.pushStack(page);
        return page.activity;
    }
}
