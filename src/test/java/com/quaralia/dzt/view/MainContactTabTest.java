package com.quaralia.dzt.view;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.chooseperson.repository.UserDataRepository;
import app.common.PreferenceStore;
import app.net.api.ApiCallback;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.PlatformRoutes.texts;

/**
 * Signed in, the main screen's contacts tab ("/fragment/maincontact", the customised page) lists the
 * recent contacts: a person looked up on the stub backend is kept as one, and shows in the tab; its staff
 * count card opens the page that the start parameters name. On a
 * phone-sized screen: on Robolectric's default one (320x470 dp) the entries above leave the list no room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp")
public class MainContactTabTest {

    @Test
    public void contactsTabShowsTheRecentContacts() throws Exception {
        StubServer.start();
        // A first launch: the start parameters are not cached yet, so the launch stores each of them (the staff count page).
        PreferenceStore.remove(PlatformRoutes.start().getAppKey() + "_params_startappparams");
        EpointMainActivity activity = (EpointMainActivity) PlatformRoutes.signedInMainScreen();

        final Object[] found = new Object[2];
        new UserDataRepository().loadUserInfoList("u-lina", new ApiCallback<List<Map<String, String>>>() {
            @Override
            public void onResponse(List<Map<String, String>> data) {
                found[0] = data;
            }

            @Override
            public void onFailure(int code, String msg, JsonObject errorBody) {
                found[1] = msg;
            }
        });
        for (int i = 0; i < start.ImSession.WAITS && found[0] == null && found[1] == null; i++) {
            idle();
        }
        assertNull(found[1]);

        List<String> titles = PlatformRoutes.tabTitles(activity);
        Fragment tab = activity.pagerAdapter.getItem(titles.indexOf("通讯录"));
        assertTrue(tab.getClass().getName(), tab instanceof EpointMainContactFragment);
        EpointMainContactFragment contacts = (EpointMainContactFragment) tab;
        activity.tabAdapter.holders.get(titles.indexOf("通讯录")).root.performClick();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < start.ImSession.WAITS && !shown.contains("李娜"); i++) {
            idle();
            shown.clear();
            if (contacts.binding != null) {
                texts(contacts.binding.recyclerView, shown);
            }
        }
        assertTrue(shown.toString(), shown.contains("李娜"));
        assertEquals(View.VISIBLE, contacts.binding.recentLayout.getVisibility());

        // A tap on the row opens the person's detail page (the customised one, by the route's "/new"), which shows their name and title.
        contacts.binding.recyclerView.getChildAt(0).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EpointContactDetailActivity.class.getName(), detail.getComponent().getClassName());
        EpointContactDetailActivity page = Robolectric.buildActivity(EpointContactDetailActivity.class, detail).setup().get();
        for (int i = 0; i < start.ImSession.WAITS && !"李娜".contentEquals(page.binding.nameView.getText()); i++) {
            idle();
        }
        assertEquals("李娜", page.binding.nameView.getText().toString());
        // the title row: the seed's department and title
        assertTrue(page.binding.ouView.getText().toString(), page.binding.ouView.getText().toString().endsWith("-高级工程师"));

        // The staff count card opens the page that the start parameters name.
        contacts.clContactCount.performClick();
        String staffPage = null;
        for (int i = 0; i < start.ImSession.WAITS && staffPage == null; i++) {
            idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            staffPage = next == null ? null : next.getStringExtra("pageUrl");
        }
        assertTrue(String.valueOf(staffPage), staffPage != null && staffPage.endsWith("/h5/realnumber/index.html"));
    }

    /** Lets 25 ms pass, on the wall clock (the answers of the stub backend) and on the main looper's (the pages' delayed steps). */
    private static void idle() throws InterruptedException {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
    }
}
