package com.quaralia.arcface;

import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import com.quaralia.arcface.view.FaceDetectActivity;
import com.quaralia.arcface.view.FaceDetectResultActivity;
import com.quaralia.arcface.view.FaceDetectTipActivity;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.dzt.view.EpointSecuritySettingActivity;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import app.dialog2.ConfirmDialog;
import app.router2.Router;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A signed-in user binds a face from the security settings: the arcface plugin's tip page, the
 * camera's face, and the result page shows the server's registration; its button reports back. A check of
 * another face then shows its failure.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class FaceDetectResultTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void faceRegisteredFromSecuritySettingsShowsItsResult() throws Exception {
        ICommonInfoProvider provider = PlatformRoutes.start();
        assertNotNull(PlatformRoutes.signIn()[0]);
        // the signed-in user's info, kept as the main page keeps it
        Object[] user = PlatformRoutes.route("contact.provider.serverOperation", Collections.singletonMap("method", "getuserinfo"));
        provider.setUserInfo(user[0].toString());
        EpointSecuritySettingActivity settings = Robolectric.buildActivity(EpointSecuritySettingActivity.class).setup().get();
        assertEquals(View.VISIBLE, settings.binding.rlFace.getVisibility());
        shadowOf(settings).clearNextStartedActivities();
        settings.binding.rlFace.performClick();
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).confirmText.performClick();

        FaceDetectTipActivity tip = Robolectric.buildActivity(FaceDetectTipActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        tip.btnStart.performClick();
        FaceDetectActivity detect = Robolectric.buildActivity(FaceDetectActivity.class,
                shadowOf(tip).getNextStartedActivity()).setup().get();
        Camera.Size size = detect.camera.getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int i = 0; i < size.width * size.height; i++) {
            frame[i] = (byte) (i % size.width * 255 / size.width);
        }
        shadowOf(detect.camera).invokePreviewCallback(frame);

        FaceDetectResultActivity result = Robolectric.buildActivity(FaceDetectResultActivity.class,
                shadowOf(detect).getNextStartedActivity()).setup().get();
        // the success tick shows only once the check has succeeded
        assertEquals(View.GONE, result.ivCheck.getVisibility());
        String registered = result.getString(R.string.face_register_success);
        for (int i = 0; i < start.ImSession.WAITS && !registered.contentEquals(result.tvResultTip.getText()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(registered, result.tvResultTip.getText().toString());
        assertEquals(View.VISIBLE, result.ivCheck.getVisibility());
        result.btnRetry.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(settings.getString(R.string.face_has_bind), settings.binding.tvFaceStatus.getText().toString());

        // the plugin's check (as an applet asks it) of another face: the result page shows the failure
        Map<String, String> check = new HashMap<>();
        check.put("method", "detectface");
        check.put("uuid", provider.getUserInfo().optString("loginid"));
        Router.getInstance().routeByPath(settings, "arcface.provider.operation", check, null);
        tip = Robolectric.buildActivity(FaceDetectTipActivity.class, PlatformRoutes.started(FaceDetectTipActivity.class)).setup().get();
        tip.btnStart.performClick();
        detect = Robolectric.buildActivity(FaceDetectActivity.class, shadowOf(tip).getNextStartedActivity()).setup().get();
        for (int i = 0; i < size.width * size.height; i++) {
            frame[i] = (byte) (255 - i % size.width * 255 / size.width);
        }
        shadowOf(detect.camera).invokePreviewCallback(frame);
        result = Robolectric.buildActivity(FaceDetectResultActivity.class, shadowOf(detect).getNextStartedActivity()).setup().get();
        String failed = result.getString(R.string.face_detect_failed);
        for (int i = 0; i < start.ImSession.WAITS && !failed.contentEquals(result.tvResultTip.getText()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(failed, result.tvResultTip.getText().toString());
        assertEquals(View.VISIBLE, result.btnRetry.getVisibility());
    }
}
