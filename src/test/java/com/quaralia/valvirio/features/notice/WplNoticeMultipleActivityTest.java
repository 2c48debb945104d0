package com.quaralia.valvirio.features.notice;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.valvirio.features.notice.adapter.WplSwipeNoticeAdapter;
import com.quaralia.valvirio.features.notice.bean.WplNoticeInfoBean;
import com.quaralia.valvirio.features.notice.view.WplNoticeMultipleActivity;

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
 * Several forced notices: the list page shows the signed-in user's notices one row each, and the
 * row's swipe menu "tomorrow" postpones that notice on the backend and takes its row away.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class WplNoticeMultipleActivityTest {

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
    public void swipeMenuRemindTomorrowPostponesTheRowsNotice() throws Exception {
        NoticeRepository.INSTANCE.getNoticeList(1, 10).compose(RxTransformers.defaultTransformer())
                .subscribe(new NoticeListCallback());
        for (int i = 0; i < start.ImSession.WAITS && ForcedNoticeManager.INSTANCE.getNoticeList().isEmpty(); i++) {
            idle();
        }
        int count = ForcedNoticeManager.INSTANCE.getNoticeList().size();
        assertTrue(count > 0);
        WplNoticeInfoBean first = ForcedNoticeManager.INSTANCE.getNoticeList().get(0);

        WplNoticeMultipleActivity activity = Robolectric.buildActivity(WplNoticeMultipleActivity.class).setup().get();
        idle();
        RecyclerView list = activity.getBinding().recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(count, list.getAdapter().getItemCount());
        WplSwipeNoticeAdapter.NoticeHolder row = (WplSwipeNoticeAdapter.NoticeHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals(first.getPushinfo().getTitle(), row.card.titleText.getText().toString());

        row.remindDay.performClick();
        assertEquals(count - 1, list.getAdapter().getItemCount());
        assertFalse(ForcedNoticeManager.INSTANCE.getNoticeList().contains(first));

        boolean[] listed = {true};
        for (int i = 0; i < start.ImSession.WAITS && listed[0]; i++) {
            BaseData<JsonObject> page = NoticeRepository.INSTANCE.getNoticeList(1, 10).blockingFirst();
            listed[0] = page.getCustom().toString().contains(first.getMessageguid());
            idle();
        }
        assertFalse("the postponed notice is left out of the next fetch", listed[0]);
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
