package com.zallavo.im.ui.search;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.quaralia.ccim.R;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.zallavo.im.ui.chat.ChatActivity;
import com.zallavo.im.ui.search.fragment.BaseSearchFragment;
import com.zallavo.im.ui.search.model.BaseSearchNode;
import com.zallavo.im.ui.search.model.SearchAggsNode;
import com.zallavo.im.ui.search.model.SearchUserNode;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import app.calendar.search.model.SearchScope;
import image.avatar.DefaultImageProvider;
import image.avatar.FrescoImageHelper;

import start.ImSession;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The IM search: signed in to the IM core, the user opens the search page as the conversation list's search
 * row does and types a colleague's name; after the input's pause the page lists the colleague from the
 * backend's user search; a word of a chat lists its "Chat history" row with the message's day; a word with no hits
 * shows the page's "no results" text. On the app messages tab, a word of the notice app's notice lists the app, and its
 * row opens the app's chat showing the notice; the app messages page opened with that word lists the app at once;
 * the chat records' "more" row opens the chat records page, which lists the chat with the message and its day.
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

        // the app messages tab: a word of the notice app's notice lists the app, whose row opens its chat at the notice
        int tab = 0;
        while (page.currentFragment.typeItems.get(tab).scope != SearchScope.RECORD_APP_ALL) {
            tab++;
        }
        page.currentFragment.searchIndexView.listener.onTypeItemClick(page.currentFragment.searchIndexView.categoryAdapter, tab);
        SearchDetailActivity records = Robolectric.buildActivity(SearchDetailActivity.class,
                PlatformRoutes.started(SearchDetailActivity.class)).setup().visible().get();
        records.etSearch.setText("系统升级");
        SearchAggsNode[] notices = new SearchAggsNode[1];
        PlatformRoutes.waitFor(() -> {
            for (Object item : records.searchFragment.adapter.getData()) {
                if (item instanceof SearchAggsNode && "通知公告".equals(((BaseSearchNode) item).getName())) {
                    notices[0] = (SearchAggsNode) item;
                }
            }
            return notices[0] != null;
        });
        assertNotNull("the notice app is listed", notices[0]);
        // the app messages page opened with the word already given searches the app messages at once
        records.showSearchFragment(SearchScope.RECORD_APP_ALL, "系统升级", null, false);
        ImSession.idle();
        BaseSearchFragment given = (BaseSearchFragment) records.getSupportFragmentManager().findFragmentById(R.id.frame);
        PlatformRoutes.waitFor(() -> given.adapter.getData().stream().anyMatch(item ->
                item instanceof SearchAggsNode && "通知公告".equals(((BaseSearchNode) item).getName())));
        assertTrue("the given word lists the notice app", given.adapter.getData().stream().anyMatch(item ->
                item instanceof SearchAggsNode && "通知公告".equals(((BaseSearchNode) item).getName())));
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(app);
        }
        FrescoImageHelper.init(app, new DefaultImageProvider());
        records.openNode(notices[0]);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, PlatformRoutes.started(ChatActivity.class)).setup().get();
        PlatformRoutes.waitFor(() -> chat.messages.stream().anyMatch(m -> String.valueOf(m.getMessage().getMsg().getmMsg()).contains("系统升级通知")));
        assertTrue("the notice shows in the app's chat",
                chat.messages.stream().anyMatch(m -> String.valueOf(m.getMessage().getMsg().getmMsg()).contains("系统升级通知")));

        // the chat records' "more" row on the search page, with a word of a chat typed, opens the chat records page,
        // which lists that chat with the message and its day
        page.etSearch.setText("接口");
        PlatformRoutes.waitFor(() -> PlatformRoutes.find(page.currentFragment.rvSearchResult, "2024-05-05") != null);
        page.openSearchPage(6, new Bundle());
        SearchDetailActivity chats = Robolectric.buildActivity(SearchDetailActivity.class,
                PlatformRoutes.started(SearchDetailActivity.class)).setup().visible().get();
        PlatformRoutes.waitFor(() -> PlatformRoutes.find(chats.searchFragment.rvSearchResult, "2024-05-05") != null);
        assertNotNull("the chat is listed", PlatformRoutes.find(chats.searchFragment.rvSearchResult, "李娜"));
        assertNotNull("the chat's message day", PlatformRoutes.find(chats.searchFragment.rvSearchResult, "2024-05-05"));
        assertNotNull("the chat's message", PlatformRoutes.find(chats.searchFragment.rvSearchResult, "张经理，接口文档已更新"));
    }
}
