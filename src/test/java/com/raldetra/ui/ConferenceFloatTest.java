package com.raldetra.ui;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.quaralia.ccim.R;
import com.zallavo.im.ui.chat.ChatActivity;
import com.zallavo.sdk.api.EConvType;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import app.chat.plus.item.ConferenceActionItem;
import image.avatar.DefaultImageProvider;
import image.avatar.FrescoImageHelper;
import start.ImSession;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The meeting screen and its floating window: in a meeting started from a chat, the user taps the screen's hide
 * button (overlay permission granted); the screen closes and the meeting goes on in a floating window, whose tap
 * brings the meeting screen back.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferenceFloatTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void hidingTheMeetingShowsItsFloatingWindow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
        ImSession.start();
        ImSession.signIn("zhangwei", "Valvirio@123");
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(app);
        }
        FrescoImageHelper.init(app, new DefaultImageProvider());
        Intent intent = new Intent(app, ChatActivity.class)
                .putExtra("chatId", 10002L)
                .putExtra("chatType", EConvType.ECONV_TYPE_SINGLE);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        chat.onPagerAction(new ConferenceActionItem());
        Intent opened = null;
        for (int i = 0; i < ImSession.WAITS && opened == null; i++) {
            ImSession.idle();
            Intent next = shadowOf(chat).getNextStartedActivity();
            if (next != null && next.getComponent() != null && ConferenceActivity.class.getName().equals(next.getComponent().getClassName())) {
                opened = next;
            }
        }
        assertNotNull("the meeting screen opened", opened);
        // The meeting screen hosts its layout and opens the meeting's own page (TmpConferenceActivity, ConferenceFragment).
        ConferenceActivity host = Robolectric.buildActivity(ConferenceActivity.class, opened).setup().get();
        Intent page = shadowOf(host).getNextStartedActivity();
        assertEquals(TmpConferenceActivity.class.getName(), page.getComponent().getClassName());
        TmpConferenceActivity meeting = Robolectric.buildActivity(TmpConferenceActivity.class, page).setup().get();

        // The screen lays out its bars when the meeting's info reaches it (ConferenceFragment.onConferenceInfo).
        View hide = null;
        for (int i = 0; i < ImSession.WAITS && hide == null; i++) {
            ImSession.idle();
            hide = meeting.findViewById(R.id.iv_hide);
        }
        assertNotNull("the meeting screen shows its hide button", hide);
        hide.performClick();
        View floating = null;
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (int i = 0; i < ImSession.WAITS && floating == null; i++) {
            ImSession.idle();
            for (View v : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
                if (v.findViewById(R.id.tv_call_status) != null) {
                    floating = v;
                }
            }
        }
        assertNotNull("the floating window is shown", floating);
        assertEquals(View.VISIBLE, floating.getVisibility());
        assertTrue(meeting.isFinishing());

        // A tap on the floating window brings the meeting screen back and hides the window.
        long now = SystemClock.uptimeMillis();
        floating.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        floating.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent back = null;
        for (int i = 0; i < ImSession.WAITS && back == null; i++) {
            ImSession.idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null && ConferenceActivity.class.getName().equals(next.getComponent().getClassName())) {
                back = next;
            }
        }
        assertNotNull("the meeting screen comes back", back);
        assertEquals(View.GONE, floating.getVisibility());
    }
}
