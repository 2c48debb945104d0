package com.quaralia.valvirio.features.notice;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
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
import app.common.PreferenceStore;
import app.home2.RouteKeys;
import app.provider.ServiceLocator;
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
 * next fetch leaves it out; "mark read" on the next one leaves that one out as well.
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
        // the launch keeps each start parameter under its key (the message channel's, for "mark read")
        PreferenceStore.INSTANCE.putString(RouteKeys.messageFeedbackUrlKey,
                ServiceLocator.getService(ICommonInfoProvider.class).getAppStringValue(RouteKeys.messageFeedbackUrlKey));
        ForcedNoticeManager.INSTANCE.getNoticeList().clear();
    }

    @Test
    public void remindInAnHourAndMarkReadLeaveTheNoticeOut() throws Exception {
        WplNoticeSingleActivity activity = openFirstNotice("notice-1");
        assertEquals("系统升级通知", activity.getBinding().noticeCard.typeText.getText().toString());
        assertEquals(ForcedNoticeManager.INSTANCE.getNoticeList().get(0).getPushinfo().getTitle(),
                activity.getBinding().noticeCard.titleText.getText().toString());

        activity.getBinding().remindHourButton.performClick();
        assertTrue(activity.isFinishing());
        assertFalse("the postponed notice is left out of the next fetch", listedAfterAWhile("notice-1"));

        activity = openFirstNotice("notice-2");
        activity.getBinding().markReadButton.performClick();
        assertTrue(activity.isFinishing());
        assertFalse("the notice read is left out of the next fetch", listedAfterAWhile("notice-2"));
    }

    /** A pushed forced notice without a title or content is listed; an ordinary push without them is no notice. */
    @Test
    public void pushWithoutTitleOrContentIsParsed() {
        assertFalse(ForcedNoticeManager.INSTANCE.parseForcedNotice("{\"customContent\":{\"forcenotice\":\"0\"}}"));
        assertTrue(ForcedNoticeManager.INSTANCE.parseForcedNotice("{\"customContent\":{\"forcenotice\":\"1\","
                + "\"messageguid\":\"notice-9\",\"urltype\":\"1\",\"url\":\"https://example.com\"}}"));
        assertEquals("notice-9", ForcedNoticeManager.INSTANCE.getNoticeList().get(0).getMessageguid());
    }

    /** Fetches the notices as the main screen's start does (forced notices on), and opens the single notice page. */
    private static WplNoticeSingleActivity openFirstNotice(String guid) throws InterruptedException {
        ForcedNoticeManager.INSTANCE.getNoticeList().clear();
        ForcedNoticeManager.INSTANCE.fetchForcedNotices();
        waitFor(() -> !ForcedNoticeManager.INSTANCE.getNoticeList().isEmpty());
        WplNoticeInfoBean first = ForcedNoticeManager.INSTANCE.getNoticeList().get(0);
        assertEquals(guid, first.getMessageguid());
        return Robolectric.buildActivity(WplNoticeSingleActivity.class).setup().get();
    }

    private static boolean listedAfterAWhile(String guid) throws InterruptedException {
        boolean listed = true;
        for (int i = 0; i < start.ImSession.WAITS && listed; i++) {
            BaseData<JsonObject> page = NoticeRepository.INSTANCE.getNoticeList(1, 10).blockingFirst();
            listed = page.getCustom().toString().contains(guid);
            idle();
        }
        return listed;
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < start.ImSession.WAITS && !done.getAsBoolean(); i++) {
            idle();
        }
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
