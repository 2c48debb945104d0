package com.zallavo.im.ui.search;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.quaralia.ccim.R;

import com.zallavo.im.ui.search.model.BaseSearchNode;
import com.zallavo.im.ui.search.model.SearchUserNode;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import start.ImSession;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The IM search: signed in to the IM core, the user opens the search page as the conversation list's search
 * row does and types a colleague's name; after the input's pause the page lists the colleague from the
 * backend's user search; a word of a chat lists its "Chat history" row with the message's day; a word with no hits
 * shows the page's "no results" text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class SearchActivityUserTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void typedNameListsTheColleague() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImSession.start();
        ImSession.signIn("zhangwei", "Valvirio@123");

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        SearchActivity.startSearch(home);
        Intent started = shadowOf(app).getNextStartedActivity();
        SearchActivity page = Robolectric.buildActivity(SearchActivity.class, started).setup().visible().get();
        page.etSearch.setText("李娜");

        SearchUserNode shown = null;
        for (int i = 0; i < ImSession.WAITS && shown == null; i++) {
            ImSession.idle();
            for (Object item : page.currentFragment.adapter.getData()) {
                if (item instanceof SearchUserNode && "李娜".equals(((BaseSearchNode) item).getName())) {
                    shown = (SearchUserNode) item;
                }
            }
        }
        assertNotNull("the colleague is listed", shown);

        // the users' "more" row opens the detail page, whose frame takes the users' list
        page.openSearchPage(2, new Bundle());
        SearchDetailActivity more = Robolectric.buildActivity(SearchDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ImSession.idle();
        assertNotNull(more.getSupportFragmentManager().findFragmentById(R.id.frame));

        // a word of a chat: its "Chat history" row shows the day the message was sent
        page.etSearch.setText("接口");
        for (int i = 0; i < ImSession.WAITS && PlatformRoutes.find(page.currentFragment.rvSearchResult, "2024-05-05") == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        assertNotNull("the chat's message day", PlatformRoutes.find(page.currentFragment.rvSearchResult, "2024-05-05"));
        page.etSearch.setText("无此人");
        String none = app.getString(R.string.search_no_result);
        for (int i = 0; i < ImSession.WAITS && PlatformRoutes.find(page.currentFragment.adapter.getEmptyView(), none) == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        assertNotNull("no results", PlatformRoutes.find(page.currentFragment.adapter.getEmptyView(), none));
    }
}
