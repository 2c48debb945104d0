package com.qihoo.miniapp;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.webkit.WebView;

import com.quaralia.ccim.R;
import com.qihoo.miniapp.core.bridge.MiniAppBridgeInterface;
import com.qihoo.miniapp.manager.HostProcessMAManager;
import com.qihoo.miniapp.manager.MiniAppUtil;
import com.qihoo.miniapp.model.MALaunchConfig;
import com.qihoo.miniapp.service.HostProcessService;
import com.qihoo.miniapp.ui.MiniAppFragment;
import com.qihoo.miniapp.ui.activity.MiniAppActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import start.ImSession;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: a mini app opened as a workbench tile of a mini app opens it (WorkBenchFragment.launchMiniApp),
 * signed in, its runtime and package fetched from the stub backend: the splash page of a process slot, then the
 * mini app's page in the same slot.
 */
public final class MiniAppSession {

    private MiniAppSession() {
    }

    public static MiniAppActivity open(String appId, String name) throws Exception {
        ImSession.start();
        ImSession.signIn("zhangwei", "Valvirio@123");
        Application app = RuntimeEnvironment.getApplication();
        // the mini-app process binds the host process's HostProcessService, whose binder the system hands on
        IBinder host = Robolectric.buildService(HostProcessService.class).create().get()
                .onBind(new Intent(app, HostProcessService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, HostProcessService.class), host);
        HostProcessMAManager.getInstance().launchFromWay(app, MiniAppUtil.generateInsideAppId(appId, ""), "",
                new MALaunchConfig(MALaunchConfig.LaunchScene.share, "", name, ""));
        Intent splash = nextStarted(app);
        Robolectric.buildActivity(activityClass(splash), splash).setup();
        Intent page = nextStarted(app);
        return (MiniAppActivity) Robolectric.buildActivity(activityClass(page), page).setup().get();
    }

    /** The page of the mini app calls one of the runtime's APIs, as its script does through window.MiniAppBridge. */
    public static void call(MiniAppActivity activity, String api, JSONObject data) throws Exception {
        MiniAppFragment page = (MiniAppFragment) activity.getSupportFragmentManager().findFragmentById(R.id.root);
        MiniAppBridgeInterface bridge = (MiniAppBridgeInterface) shadowOf((WebView) page.webView.getView())
                .getJavascriptInterface("MiniAppBridge");
        JSONObject message = new JSONObject().put("handlerName", api).put("data", data.toString()).put("callbackId", "cb_1");
        bridge.postMessages("wvjbscheme://return/_fetchQueue/" + new JSONArray().put(message));
        ImSession.idle();
    }

    /** The next activity that the app started, waited for. */
    public static Intent nextStarted(Application app) throws InterruptedException {
        for (int i = 0; i < ImSession.WAITS; i++) {
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            // the splash page stays up for a while of the app's clock before it opens the page
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        throw new AssertionError("no activity was started");
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }
}
