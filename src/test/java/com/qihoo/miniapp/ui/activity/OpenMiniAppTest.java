package com.qihoo.miniapp.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaralia.ccim.R;
import com.quaralia.core.application.FrmApplication;
import com.qihoo.miniapp.MiniAppSession;
import com.qihoo.miniapp.core.bridge.WJBridgeWebView;
import com.qihoo.miniapp.manager.MiniAppDownloadManager;
import com.qihoo.miniapp.manager.MiniAppUtil;
import com.qihoo.miniapp.model.MALaunchConfig;
import com.qihoo.miniapp.ui.LoadingErrorFragment;
import com.qihoo.miniapp.ui.MiniAppFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opening a mini app from the workbench: the runtime and the app's package are downloaded, and the app's first
 * page opens in the first process slot (MiniApp0, process ":miniapp0"), titled as its app.json says, its page
 * shell loaded from the unpacked package, with no loading title bar above it; this holds too after the download
 * manager has let go of earlier work (onDestroy). A mini app the backend no longer has shows its error on the
 * splash page, which stays when the phone is turned.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class OpenMiniAppTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void miniAppOpensInItsProcessSlot() throws Exception {
        MiniAppDownloadManager.getInstance().onDestroy();
        MiniAppActivity activity = MiniAppSession.open("30001", "请假");

        assertEquals(MiniAppActivity.MiniApp0.class, activity.getClass());
        Application app = RuntimeEnvironment.getApplication();
        ActivityInfo info = app.getPackageManager().getActivityInfo(activity.getComponentName(), 0);
        assertEquals(app.getPackageName() + ":miniapp0", info.processName);

        MiniAppFragment page = (MiniAppFragment) activity.getSupportFragmentManager().findFragmentById(R.id.root);
        assertEquals("请假", page.titleContentView.getText().toString());
        // the page's own title stands in its title bar, at the top of the page
        assertSame(page.layoutNavigationBar, page.titleContentView.getParent());
        assertSame(page.layoutNavigationBar, ((ViewGroup) page.getView()).getChildAt(0));
        // the loading title bar above the page stays hidden
        assertEquals(View.GONE, activity.loadingHeaderView.getVisibility());
        WJBridgeWebView web = page.webView;
        assertTrue(web.getUrl(), web.getUrl().contains("30001_release/page.html"));

        Intent gone = new Intent(app, MiniAppPreActivity.MiniAppPre1.class)
                .putExtra("inside_app_id", MiniAppUtil.generateInsideAppId("39999", ""))
                .putExtra("launch_config", new MALaunchConfig(MALaunchConfig.LaunchScene.share, "", "已下线", ""));
        ActivityController<MiniAppPreActivity.MiniAppPre1> splash =
                Robolectric.buildActivity(MiniAppPreActivity.MiniAppPre1.class, gone).setup();
        assertEquals("小程序初始化失败，请稍后重试", shownError(splash));
        splash.recreate();
        assertEquals("小程序初始化失败，请稍后重试", shownError(splash));
    }

    /** The error that the splash page shows, waited for. */
    private static String shownError(ActivityController<? extends MiniAppPreActivity> splash) throws InterruptedException {
        for (int i = 0; i < start.ImSession.WAITS; i++) {
            if (splash.get().getSupportFragmentManager().findFragmentById(R.id.root) instanceof LoadingErrorFragment) {
                break;
            }
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        LoadingErrorFragment error = (LoadingErrorFragment) splash.get().getSupportFragmentManager().findFragmentById(R.id.root);
        return ((TextView) error.getView().findViewById(R.id.errorMessage)).getText().toString();
    }
}
