package com.zallavo.sdk;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.quaralia.core.application.FrmApplication;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.auth.model.LoginInfo;
import com.zallavo.sdk.wrapper.auth.model.LoginResult;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.reactivex.observers.TestObserver;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The IM core is created when the app binds the IM service (KKService, NativeApi) and signs in with
 * the user's account through the client's AuthService, against the stub backend.
 */
@RunWith(RobolectricTestRunner.class)
// The manifest's Application does not compile yet: the framework one stands in until it does.
@Config(application = FrmApplication.class)
public class ImSignInTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    private static void runUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signsInWithTheUsersAccount() throws Exception {
        StubServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        KKService service = Robolectric.setupService(KKService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, KKService.class),
                service.onBind(new Intent(app, KKService.class)));

        KKClient.init(app);
        TestObserver<Boolean> ready = KKClient.observerInit().test();
        runUntil(() -> ready.valueCount() > 0);
        ready.assertValue(true);

        AuthService auth = KKClient.getService(AuthService.class);
        LoginInfo info = new LoginInfo().paserSetIpListAndPort(StubServer.HOST + ":" + StubServer.PORT)
                .setAccount("zhangwei").setPassword("wrong");
        TestObserver<LoginResult> refused = auth.login(info, true).take(1).test();
        runUntil(() -> refused.valueCount() > 0);
        assertTrue(refused.values().get(0).getLoginErr() != 0);

        info.setPassword("Valvirio@123");
        TestObserver<LoginResult> signedIn = auth.login(info, true).take(1).test();
        runUntil(() -> signedIn.valueCount() > 0);
        assertEquals(0, signedIn.values().get(0).getLoginErr());
        assertEquals(10001L, auth.getUid());
        assertEquals(1L, auth.getCid());
    }
}
