package app.zenravik;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.zallavo.im.manager.ZenraVikManager;
import com.zallavo.im.ui.zenravik.ZenraVikFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.PlatformRoutes.texts;

/**
 * The workbench's portal cards: signed in, the workbench page (ZenraVikFragment) gets the cards that the
 * backend holds for the user (loaded on the sign-in's "login over") and shows them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ZenraVikCardsTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void workbenchShowsThePortalCards() throws Exception {
        ImSession.start();
        // the IM plugin's start creates the workbench's card hook beside the other IM hooks (UIManager.init5)
        ZenraVikManager.getInstance();
        ImSession.signIn("zhangwei", "Valvirio@123");

        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ZenraVikFragment workbench = new ZenraVikFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, workbench).commitNow();
        // the first row of each kind of card: standard, long, timeline, banner (three kinds), common apps, web page
        List<String> kinds = Arrays.asList("UITitleAction", "UILongTextAction", "UITimeLineAction", "UIBannerAction",
                "UICommonAppAction", "IFrameAction");
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < ImSession.WAITS && (!rows(workbench).containsAll(kinds) || !shown.contains("待办")); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            shown.clear();
            texts(workbench.list, shown);
        }
        assertTrue("each kind of card is on the page: " + rows(workbench), rows(workbench).containsAll(kinds));
        assertEquals("the three banner cards", 3, Collections.frequency(rows(workbench), "UIBannerAction"));
        assertTrue("the todo card's head is shown: " + shown, shown.contains("待办"));
    }

    private static List<String> rows(ZenraVikFragment workbench) {
        List<String> rows = new ArrayList<>();
        if (workbench.items != null) {
            for (Object item : workbench.items) {
                rows.add(item.getClass().getSimpleName());
            }
        }
        return rows;
    }
}
