package app.ca.sdk;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaralia.dzt.view.EpointMainActivity;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.valvirio.features.init.WplInitActivity;
import com.quaralia.valvirio.widget.privacy.WplPrivacyAgreementDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.api2.ApiClient;
import app.auth.AuthManager2;
import app.common.PreferenceStore;
import app.net.api.ApiCallback;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Certificate login: signed in, the main screen asks for the one-step certificate download
 * ("valvirio.provider.signcert"); with the CA settings of the start parameter "ca-resources-json"
 * the device's key is opened and its certificate request for the user's audited application goes
 * up to the CA, which then lists the application as requested from this device.
 */
@RunWith(RobolectricTestRunner.class)
public class CertDownloadTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Test
    public void theMainScreenSendsTheCertificateRequestOfTheSignedInUser() throws Exception {
        ICommonInfoProvider provider = PlatformRoutes.start();
        // the launch keeps each start parameter under its key
        PreferenceStore.INSTANCE.putString("ca-resources-json", provider.getAppStringValue("ca-resources-json"));
        PlatformRoutes.signIn();
        final boolean[] signedIn = new boolean[1];
        AuthManager2.INSTANCE.fetchUserInfo(new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                signedIn[0] = true;
            }

            @Override
            public void onFailure(int code, String msg, JsonObject errorBody) {
            }
        });
        for (int i = 0; i < 200 && !signedIn[0]; i++) {
            idle();
        }
        Application app = RuntimeEnvironment.getApplication();
        WplInitActivity init = Robolectric.buildActivity(WplInitActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        WplPrivacyAgreementDialog dialog = null;
        for (int i = 0; i < 200 && dialog == null; i++) {
            idle();
            for (Fragment fragment : init.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof WplPrivacyAgreementDialog) {
                    dialog = (WplPrivacyAgreementDialog) fragment;
                }
            }
        }
        dialog.binding.agreeButton.performClick();
        Intent main = null;
        for (int i = 0; i < 400 && main == null; i++) {
            idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(EpointMainActivity.class.getName())) {
                main = next;
            }
        }
        assertNotNull("signed in, the launch opens the main screen", main);

        Robolectric.buildActivity(EpointMainActivity.class, main).setup();
        for (int i = 0; i < 400 && !"申请成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
            idle();
        }
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());

        JsonObject list = JsonParser.parseString(ApiClient.getCertList("zhangwei").execute().body().string()).getAsJsonObject();
        JsonObject apply = list.getAsJsonObject("params").getAsJsonArray("certinfo").get(0).getAsJsonObject();
        assertEquals("1", apply.get("ispushcsr").getAsString());
        assertEquals(ApiClient.deviceNum, apply.get("devicenum").getAsString());
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
