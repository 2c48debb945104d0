package start;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.zallavo.im.KKManager;
import com.zallavo.sdk.KKService;

import androidx.fragment.app.Fragment;

import com.quaralia.valvirio.features.init.WplInitActivity;
import com.quaralia.app.adapter.MainTabAdapter;
import com.quaralia.app.view.MainActivity;
import com.quaralia.arcface.presenter.ArcFacePresenter;
import com.quaralia.arcface.restapi.FaceApiCall;
import com.quaralia.arcface.view.FaceFutureActivity;
import com.quaralia.dzt.view.EpointLoginAccountActivity;
import com.quaralia.dzt.view.EpointLoginDeviceCheckActivity;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.valvirio.widget.privacy.WplPrivacyAgreementDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.auth.AuthManager2;
import app.auth.ServerConfig;
import app.auth.remote.AppRemoteService;
import app.common.AppContext;
import app.common.PreferenceStore;
import app.core2.KKGlobal;
import app.ipc.BinderPool;
import app.launch.AppStartManager;
import app.net.api.ApiCallback;
import app.plugin.PluginInitializer;
import app.provider.ServiceLocator;
import app.router2.Router;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: the platform as the launch screen leaves it (start params fetched from the stub backend and
 * cached, plugins initialised, signed out), and calls through the component router as the pages make them.
 */
public final class PlatformRoutes {

    private PlatformRoutes() {
    }

    public static ICommonInfoProvider start() {
        return start(null);
    }

    /** As start(), with the IM core's pool binder answering the IM plugin's bind of KKService (null: no answer). */
    public static ICommonInfoProvider start(IBinder imCorePool) {
        StubServer.reset();
        FrmApplication.instance = (FrmApplication) RuntimeEnvironment.getApplication();
        AppContext.init(RuntimeEnvironment.getApplication(), false);
        ICommonInfoProvider provider = ServiceLocator.getService(ICommonInfoProvider.class);
        provider.clearToken();
        AppRemoteService service = new Retrofit.Builder().baseUrl(ServerConfig.INSTANCE.getBaseUrl())
                .client(new OkHttpClient()).addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(AppRemoteService.class);
        BaseData<JsonObject> params = service.getAppStartParams("{\"appguid\":\"" + provider.getAppKey() + "\"}").blockingFirst();
        new AppStartManager().cacheStartParams(params.getCustom().getAsJsonObject("params"));
        provider.initEMPParams();
        if (imCorePool != null) {
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                    new ComponentName(RuntimeEnvironment.getApplication(), KKService.class), imCorePool);
        } else {
            withoutImCore();
        }
        PluginInitializer.initialize(RuntimeEnvironment.getApplication());
        return provider;
    }

    /**
     * As start(), with the IM SDK brought up signed out, as the app's start does: the client binds KKService
     * (created here, in the one test process, after the client), whose pool binder answers the bind.
     */
    public static ICommonInfoProvider startWithImCore() throws InterruptedException {
        ICommonInfoProvider provider = start(new BinderPool.BinderPoolImpl());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, KKService.class),
                new BinderPool.BinderPoolImpl());
        KKManager.getInstance().init2(app);
        Robolectric.buildService(KKService.class).create();
        for (int i = 0; i < ImSession.WAITS && !Boolean.TRUE.equals(KKGlobal.getInstance().readySubject.getValue()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Boolean.TRUE, KKGlobal.getInstance().readySubject.getValue());
        return provider;
    }

    /**
     * The IM plugin's start (UIManager.init5) binds the SDK client to KKService, which runs in the core
     * process; Robolectric's bind would hand back no binder. Unless ImSession has started the core, the
     * bind gets no answer, as before the core process is up.
     */
    public static void withoutImCore() {
        if (KKService.getInstance() == null) {
            shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                    new ComponentName(RuntimeEnvironment.getApplication(), KKService.class));
        }
    }

    /** The launcher as a new user opens it: it asks for the privacy agreement first, and the user agrees. */
    public static WplInitActivity launchAndAgree() throws InterruptedException {
        WplPrivacyAgreementDialog dialog = launchToAgreement();
        WplInitActivity init = (WplInitActivity) dialog.requireActivity();
        dialog.binding.agreeButton.performClick();
        return init;
    }

    /** The launcher as a new user opens it, up to the privacy agreement that it asks for first. */
    public static WplPrivacyAgreementDialog launchToAgreement() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        WplInitActivity init = Robolectric.buildActivity(WplInitActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        WplPrivacyAgreementDialog dialog = null;
        for (int i = 0; i < ImSession.WAITS && dialog == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment fragment : init.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof WplPrivacyAgreementDialog) {
                    dialog = (WplPrivacyAgreementDialog) fragment;
                }
            }
        }
        assertNotNull("the privacy agreement is asked first", dialog);
        return dialog;
    }

    /** The password sign-in and the user info, as the login page does them. */
    public static void signInWithUserInfo() throws Exception {
        assertNull(signIn()[1]);
        final Object[] fetched = new Object[2];
        AuthManager2.INSTANCE.fetchUserInfo(new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                fetched[0] = "ok";
            }

            @Override
            public void onFailure(int code, String msg, JsonObject errorBody) {
                fetched[1] = msg;
            }
        });
        waitFor(() -> fetched[0] != null || fetched[1] != null);
        assertEquals("ok", fetched[0]);
    }

    /**
     * A signed-in start: the password sign-in and the user info as the login page does them, then the launcher;
     * returns the main screen's intent that the launch starts.
     */
    public static Intent signedInStart() throws Exception {
        signInWithUserInfo();
        launchAndAgree();
        Application app = RuntimeEnvironment.getApplication();
        StringBuilder started = new StringBuilder();
        for (int i = 0; i < ImSession.WAITS; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null) {
                    started.append(next.getComponent().getClassName()).append(' ');
                    if (MainActivity.class.isAssignableFrom(Class.forName(next.getComponent().getClassName()))) {
                        return next;
                    }
                }
            }
        }
        throw new AssertionError("signed in, the launch opens the main screen: " + started);
    }

    /**
     * The new-device check's face way, the platform started: liuyang's password is refused on this device, the
     * check page's face way takes the camera's face, his registered one, and signs him in by face; returns the
     * signed-in provider.
     */
    public static ICommonInfoProvider signInByFace() throws Exception {
        ICommonInfoProvider provider = start();
        PreferenceStore.INSTANCE.putString("hassms", "1"); // the launch keeps the start answer's "hassms"
        PageRouter.init(RuntimeEnvironment.getApplication(), null, "valvirio");
        // liuyang's face registered as the face binding page sends it
        ArcFacePresenter.getInstance().activeAndInit(RuntimeEnvironment.getApplication());
        FaceApiCall.faceAddFuture(ArcFacePresenter.getInstance().extractFeature(frame(80, 60), 80, 60), "刘洋", "liuyang").execute();
        EpointLoginAccountActivity login = Robolectric.buildActivity(EpointLoginAccountActivity.class).setup().get();
        login.binding.etAccount.setText("liuyang");
        login.binding.etPassword.setText("Valvirio@123");
        login.setPrivacyChecked();
        login.onLoginClick();

        EpointLoginDeviceCheckActivity check = open(login, EpointLoginDeviceCheckActivity.class);
        check.binding.verifyWayContainer.getChildAt(2).performClick(); // the face way
        FaceFutureActivity camera = open(check, FaceFutureActivity.class);
        Camera.Size size = camera.camera.getParameters().getPreviewSize();
        shadowOf(camera.camera).invokePreviewCallback(frame(size.width, size.height));
        for (int i = 0; i < 2 && !provider.isLogin(); i++) {
            waitFor(provider::isLogin);
        }
        return provider;
    }

    /** A camera frame (NV21) whose grey levels rise from left to right: one face for the face engine. */
    private static byte[] frame(int width, int height) {
        byte[] frame = new byte[width * height * 3 / 2];
        for (int i = 0; i < width * height; i++) {
            frame[i] = (byte) (i % width * 255 / width);
        }
        return frame;
    }

    /** Signs the stub backend's user in through the SSO route, as the password login does. */
    public static Object[] signIn() throws InterruptedException {
        Map<String, String> login = new HashMap<>();
        login.put("method", "getToken");
        login.put("logintype", "password");
        login.put("loginid", "zhangwei");
        login.put("password", "Valvirio@123");
        return route("sso.provider.serverOperation", login);
    }

    /** Routes a call and waits for its answer: {data, null} or {null, error message}. */
    public static Object[] route(String path, Map<String, String> params) throws InterruptedException {
        final Object[] result = new Object[2];
        Router.getInstance().routeByPath(RuntimeEnvironment.getApplication(), path, params, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                result[0] = data;
            }

            @Override
            public void onFailure(int code, String msg, JsonObject errorBody) {
                result[1] = msg;
            }
        });
        waitFor(() -> result[0] != null || result[1] != null);
        return result;
    }

    /** The platform started, its page router loaded and the stub backend's user signed in. */
    public static Object[] startSignedIn() throws InterruptedException {
        start();
        PageRouter.init(RuntimeEnvironment.getApplication(), null, "valvirio");
        return signIn();
    }

    /** The main screen that a signed-in start opens, set up. */
    public static MainActivity signedInMainScreen() throws Exception {
        Intent main = signedInStart();
        @SuppressWarnings("unchecked")
        Class<? extends MainActivity> page = (Class<? extends MainActivity>) Class.forName(main.getComponent().getClassName());
        return Robolectric.buildActivity(page, main).setup().get();
    }

    /** The main screen's tab titles, once its tab list has loaded. */
    public static List<String> tabTitles(MainActivity activity) throws InterruptedException {
        waitFor(() -> activity.tabAdapter != null && !activity.tabAdapter.holders.isEmpty());
        assertNotNull("the main screen sets up its tabs", activity.tabAdapter);
        List<String> titles = new ArrayList<>();
        for (MainTabAdapter.ViewHolder holder : activity.tabAdapter.holders) {
            titles.add(holder.title.getText().toString());
        }
        return titles;
    }

    /** Waits for the page that {@code from} (or, for null, the application) starts and creates it. */
    public static <T extends Activity> T open(Activity from, Class<T> type) throws Exception {
        Intent intent = null;
        for (int i = 0; i < ImSession.WAITS && intent == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            intent = from == null ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                    : shadowOf(from).getNextStartedActivity();
        }
        assertNotNull("a page opens after " + (from == null ? "the start" : from.getClass().getSimpleName()), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the application to start a page of the type, passing over the pages started before it; its intent. */
    public static Intent started(Class<? extends Activity> type) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        StringBuilder started = new StringBuilder();
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                started.append(next.getComponent().getClassName()).append(' ');
                if (starts(next, type)) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        assertNotNull(type.getSimpleName() + " opens; started: " + started, found[0]);
        return found[0];
    }

    /** Whether the intent starts a page of the type or of a subclass (an applet's keep-alive page is an ECWebActivity). */
    public static boolean starts(Intent intent, Class<?> type) {
        try {
            return type.isAssignableFrom(Class.forName(intent.getComponent().getClassName()));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /** The first view of the type under view (view itself included), or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text views under view, in layout order. */
    public static List<TextView> textViews(View view) {
        List<TextView> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(textViews(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The first text view under view that shows text, or null. */
    public static View find(View view, String text) {
        for (TextView shown : textViews(view)) {
            if (text.contentEquals(shown.getText())) {
                return shown;
            }
        }
        return null;
    }

    /** Adds the texts that the text views under view show to out, in layout order. */
    public static void texts(View view, List<String> out) {
        for (TextView shown : textViews(view)) {
            out.add(shown.getText().toString());
        }
    }

    /** A finger's tap on the middle of the view as it stands on the screen: the page's views take it as they lie. */
    public static void tap(View view) {
        touch(view, 0);
    }

    /** A finger held a second on the middle of the view as it stands on the screen: a long-press. */
    public static void press(View view) {
        touch(view, 1000);
    }

    private static void touch(View view, long holdMillis) {
        // a frame passes first, so the screen stands laid out as the user sees it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        if (holdMillis > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        }
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + Math.max(holdMillis, 50), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds, ImSession.WAITS turns at the most. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < ImSession.WAITS && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
