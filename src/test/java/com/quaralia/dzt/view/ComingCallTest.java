package com.quaralia.dzt.view;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.appcompat.app.AlertDialog;

import com.quaralia.app.presenter.ComingCallPresenter;
import com.quaralia.app.service.PhoneService;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.pagerouter.core.template.IRouteRoot;
import com.tencent.mmkv.MMKV;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import app.overlay.ToastOverlay;
import app.router.RouteRegistry;
import framework.mobile.app.factory.ModuleFactory;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Caller display: the signed-in user opens the coming-call settings, syncs the organisation and turns the
 * display on; when a colleague's number rings, the overlay shows the colleague's name and department.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class ComingCallTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void aColleaguesCallShowsTheirNameOverTheScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        PlatformRoutes.start();
        PlatformRoutes.signIn();
        PageRouter.init(app, new IRouteRoot[]{new RouteRegistry()}, "ui", "ec", "ec_business", "valvirio");
        PageRouter.getsInstance().build("/activity/commingcallsetting").navigation(app);
        idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(EpointComingCallActivity.class.getName(), opened.getComponent().getClassName());
        EpointComingCallActivity page = Robolectric.buildActivity(EpointComingCallActivity.class, opened).setup().get();

        page.binding.rlSynOrg.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < start.ImSession.WAITS && page.binding.tvSynTime.getText().length() == 0; i++) {
            idle();
        }
        assertTrue(page.binding.tvSynTime.getText().length() > 0);

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);
        ShadowSettings.setCanDrawOverlays(true);
        page.binding.tbBtn.performClick();
        assertTrue(page.binding.tb.isChecked());

        // The phone-state receiver hands a ringing call to the factory's coming-call presenter.
        ComingCallPresenter presenter = (ComingCallPresenter) ModuleFactory.instance.create("ComingCallPresenter", app);
        presenter.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "13800000002");
        // The start's other services (the mini-app host's pre-started slot) may come first.
        Intent service = null;
        for (int i = 0; i < start.ImSession.WAITS && (service == null || !PhoneService.class.getName().equals(service.getComponent().getClassName())); i++) {
            idle();
            service = shadowOf(app).getNextStartedService();
        }
        assertEquals(PhoneService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(PhoneService.class, service).create().startCommand(0, 1);
        for (int i = 0; i < start.ImSession.WAITS && !ToastOverlay.isShowing(); i++) {
            idle();
        }
        assertEquals("李娜\n移动开发部", ToastOverlay.toastView.getText().toString());
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
