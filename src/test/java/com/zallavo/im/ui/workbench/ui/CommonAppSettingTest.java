package com.zallavo.im.ui.workbench.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ccim.R;
import com.zallavo.im.jsapi.browser.JsWebActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import start.ImSession;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Editing the common apps: the workbench's "add" tile opens the common-app settings, an app ticked there and
 * saved is kept at the backend, and the workbench shows it among the common apps; an H5 app's tile opens the
 * workbench's transfer page of its app id, which the backend sends on to the app's own page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CommonAppSettingTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void addedCommonAppIsSavedAndH5TileOpensItsPage() throws Exception {
        ImSession.start();
        ImSession.signIn("zhangwei", "Valvirio@123");
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().visible().get();
        WorkBenchFragment workbench = new WorkBenchFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, workbench).commitNow();
        String add = host.getString(R.string.workbench_common_app_add);
        for (int i = 0; i < ImSession.WAITS && find(workbench.getView(), add).isEmpty(); i++) {
            idle();
        }
        assertEquals("an app of the seed that is not yet common", 1, find(workbench.getView(), "报销").size());
        tile(find(workbench.getView(), add).get(0)).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(CommonAppSettingActivity.class.getName(), opened.intent.getComponent().getClassName());

        CommonAppSettingActivity settings = Robolectric.buildActivity(CommonAppSettingActivity.class, opened.intent)
                .setup().visible().get();
        for (int i = 0; i < ImSession.WAITS && find(settings.getWindow().getDecorView(), "报销").isEmpty(); i++) {
            idle();
        }
        tile(find(settings.getWindow().getDecorView(), "报销").get(0)).performClick();
        idle();
        List<TextView> done = find(settings.getWindow().getDecorView(), settings.getString(R.string.kk_done));
        assertEquals("the title bar's done", 1, done.size());
        // a tap on the title lands on the menu view that holds it (the text itself takes no clicks)
        View tap = done.get(0);
        while (!tap.isClickable()) {
            tap = (View) tap.getParent();
        }
        tap.performClick();
        for (int i = 0; i < ImSession.WAITS && !settings.isFinishing(); i++) {
            idle();
        }
        assertTrue("saved, the page closes", settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());

        shadowOf(host).receiveResult(opened.intent, Activity.RESULT_OK, new Intent());
        for (int i = 0; i < ImSession.WAITS && find(workbench.getView(), "报销").size() < 2; i++) {
            idle();
        }
        assertEquals("the workbench shows it among the common apps", 2, find(workbench.getView(), "报销").size());

        PlatformRoutes.tap(find(workbench.getView(), "请假").get(0));
        String url = PlatformRoutes.started(JsWebActivity.class).getStringExtra(JsWebActivity.URL);
        String page = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(url + " shows " + page, page.contains("请假申请与审批"));
    }

    /** The list row that holds a tile's text. */
    private static View tile(View text) {
        View view = text;
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static List<TextView> find(View view, String text) {
        List<TextView> out = new ArrayList<>();
        collect(view, text, out);
        return out;
    }

    private static void collect(View view, String text, List<TextView> out) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            out.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, out);
            }
        }
    }
}
