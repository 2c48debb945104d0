package app.call.dialog;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.zallavo.sdk.api.EConvType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.call.message.CallMessageContent;
import app.dialog2.IxriLioDialog;
import image.avatar.FrescoImageHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A force call ("ring") that reaches this user: parked while no screen is in front, shown on the
 * next screen that resumes, and closed when the same call comes back answered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ForceCallDialogTest {

    @Test
    public void parkedCallShowsOnResumeAndClosesWhenAnswered() {
        Application app = RuntimeEnvironment.getApplication();
        Fresco.initialize(app, null, null, false);
        FrescoImageHelper.init(app, null);
        CallDialogManager.install(app);
        CallDialogManager manager = CallDialogManager.instance;

        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        screen.pause();

        CallMessageContent call = new CallMessageContent();
        call.setCallId("call-1");
        call.setSendUid(7);
        call.setSendName("Alice");
        call.setText("Please join the meeting");
        call.setConvType(EConvType.ECONV_TYPE_SINGLE);

        CallDialogManager.dispatchCall(manager, call);
        assertNull(manager.mDialog);

        screen.resume();
        IxriLioDialog dialog = manager.mDialog;
        assertTrue(dialog.isShowing());
        assertEquals("Alice", dialog.getNameView().getText().toString());
        assertEquals("call-1", dialog.getTag());

        call.setEnabled(true);
        CallDialogManager.dispatchCall(manager, call);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!dialog.isShowing());
        assertNull(manager.mDialog);
    }

    @Test
    public void callAfterLeavingPageWithCallDialogIsShown() {
        Application app = RuntimeEnvironment.getApplication();
        Fresco.initialize(app, null, null, false);
        FrescoImageHelper.init(app, null);
        CallDialogManager.install(app);
        CallDialogManager manager = CallDialogManager.instance;

        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        CallMessageContent call = new CallMessageContent();
        call.setCallId("call-1");
        call.setSendUid(7);
        call.setSendName("Alice");
        call.setText("Please join the meeting");
        CallDialogManager.dispatchCall(manager, call);
        assertTrue(manager.mDialog.isShowing());

        page.get().finish();
        page.pause().stop().destroy();
        Robolectric.buildActivity(Activity.class).setup();

        call.setCallId("call-2");
        CallDialogManager.dispatchCall(manager, call);
        assertEquals("call-2", manager.mDialog.getTag());
        assertTrue(manager.mDialog.isShowing());
    }
}
