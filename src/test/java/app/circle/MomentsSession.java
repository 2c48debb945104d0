package app.circle;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zallavo.config.KKVersionConfig;
import com.zallavo.sdk.KKService;
import com.zallavo.sdk.wrapper.auth.AuthServiceImpl;

import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import app.common.AppGlobals;
import app.core2.KKGlobal;
import image.avatar.DefaultImageProvider;
import image.avatar.FrescoImageHelper;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import stubs.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support for the moments pages: the IM client of the app's main process (KKGlobal) signed in at
 * the stub backend. The IM login itself runs in the core process (KKService, not started here), which
 * announces the account to the client as "account_data_change"; here the answer of the stub's IM login
 * is handed to the client's AuthServiceImpl as that announcement's handler sets it (uid, cid, token, the
 * web client address that the moments API is served at). Fresco and the avatar loader are initialised as
 * the app's start does (app.manager.UIManager).
 */
public final class MomentsSession {

    private MomentsSession() {
    }

    public static long signIn(String account, String password) throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        AppGlobals.appContext = app;
        AppGlobals.application = app;
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(app);
        }
        FrescoImageHelper.init(app, new DefaultImageProvider());
        // The core process is not started: the client's bind of KKService gets no answer.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, KKService.class));
        KKGlobal.init(app);

        JsonObject body = new JsonObject();
        body.addProperty("account", account);
        body.addProperty("password", password);
        Request request = new Request.Builder().url(StubServer.url("im/user/login"))
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build();
        JsonObject datas;
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            datas = new JsonParser().parse(response.body().string()).getAsJsonObject().getAsJsonObject("datas");
        }
        AuthServiceImpl auth = (AuthServiceImpl) KKGlobal.getInstance().getUserModule().services.get("AuthService");
        auth.mUid = datas.get("uid").getAsLong();
        auth.uidRelay.accept(auth.mUid);
        auth.mCid = datas.get("cid").getAsLong();
        auth.cidRelay.accept(auth.mCid);
        auth.mToken = datas.get("access_token").getAsString();
        auth.tokenRelay.accept(auth.mToken);
        auth.mAccount = account;
        KKVersionConfig.setWebClientUrl(Collections.singletonList(StubServer.url("")));
        return auth.mUid;
    }

    /** Runs the main looper until the condition holds (answers of the stub backend come on io threads). */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < start.ImSession.WAITS; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The texts shown under the view, in layout order. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }
}
