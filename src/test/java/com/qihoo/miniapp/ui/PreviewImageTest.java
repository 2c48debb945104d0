package com.qihoo.miniapp.ui;

import android.content.Intent;

import com.quaralia.core.application.FrmApplication;
import com.qihoo.miniapp.MiniAppSession;
import com.qihoo.miniapp.ui.activity.MiniAppActivity;
import com.zallavo.kkbizbase.gallery.PhotoBrowseActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;

/**
 * A mini app's page previews its images (biz.media.previewImage): the photo viewer opens with every image, at
 * the one the page names as current.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class PreviewImageTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void viewerOpensAtTheCurrentImage() throws Exception {
        MiniAppActivity miniApp = MiniAppSession.open("30003", "会议");
        String first = StubServer.url("files/icon/app-meeting.png");
        String second = StubServer.url("files/icon/app-leave.png");

        MiniAppSession.call(miniApp, "biz.media.previewImage",
                new JSONObject().put("images", new JSONArray().put(first).put(second)).put("current", second));

        Intent intent = MiniAppSession.nextStarted(RuntimeEnvironment.getApplication());
        assertEquals(PhotoBrowseActivity.class.getName(), intent.getComponent().getClassName());
        PhotoBrowseActivity viewer = Robolectric.buildActivity(PhotoBrowseActivity.class, intent).setup().get();
        assertEquals(2, viewer.fragment.viewPager.getAdapter().getCount());
        assertEquals(1, viewer.fragment.viewPager.getCurrentItem());
    }
}
