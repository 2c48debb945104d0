package com.quaralia.valvirio.features.notice;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.valvirio.features.notice.bean.WplNoticeInfoBean;
import com.quaralia.valvirio.features.notice.view.WplNoticeSingleActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.auth.ForcedNoticeManager;
import app.auth.NoticeListCallback;
import app.auth.network.RxTransformers;
import app.platform.api.NoticeRepository;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A forced notice: the signed-in user's notices are fetched as the start does, the single notice
 * page shows the first one, and "remind me in an hour" postpones it on the backend, so that the
 * next fetch leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class WplNoticeSingleActivityTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Before
    public void setUp() throws Exception {
        assertTrue(PlatformRoutes.startSignedIn()[0] != null);
        ForcedNoticeManager.INSTANCE.getNoticeList().clear();
    }

    @Test
    public void remindInAnHourPostponesTheShownNotice() throws Exception {
        // as ForcedNoticeManager.fetchForcedNotices does when forced notices are on
        NoticeRepository.INSTANCE.getNoticeList(1, 10).compose(RxTransformers.defaultTransformer())
                .subscribe(new NoticeListCallback());
        waitFor(() -> !ForcedNoticeManager.INSTANCE.getNoticeList().isEmpty());
        WplNoticeInfoBean first = ForcedNoticeManager.INSTANCE.getNoticeList().get(0);
        assertEquals("notice-1", first.getMessageguid());

        WplNoticeSingleActivity activity = Robolectric.buildActivity(WplNoticeSingleActivity.class).setup().get();
        assertEquals("系统升级通知", activity.getBinding().noticeCard.typeText.getText().toString());
        assertEquals(first.getPushinfo().getTitle(), activity.getBinding().noticeCard.titleText.getText().toString());

        activity.getBinding().remindHourButton.performClick();
        assertTrue(activity.isFinishing());

        boolean[] listed = {true};
        for (int i = 0; i < 100 && listed[0]; i++) {
            BaseData<JsonObject> page = NoticeRepository.INSTANCE.getNoticeList(1, 10).blockingFirst();
            listed[0] = page.getCustom().toString().contains("notice-1");
            idle();
        }
        assertFalse("the postponed notice is left out of the next fetch", listed[0]);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            idle();
        }
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
