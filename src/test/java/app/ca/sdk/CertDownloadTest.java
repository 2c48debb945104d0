package app.ca.sdk;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaralia.dzt.view.EpointMainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.api2.ApiClient;
import app.data.CaDatabase;
import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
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
        PlatformRoutes.start();
        Intent main = PlatformRoutes.signedInStart();
        assertEquals(EpointMainActivity.class.getName(), main.getComponent().getClassName());

        // An earlier request from this device left its application id in the local store.
        CaDatabase store = new CaDatabase(RuntimeEnvironment.getApplication()).open();
        store.insertValue("earlier-apply");
        store.close();

        Robolectric.buildActivity(EpointMainActivity.class, main).setup();
        for (int i = 0; i < start.ImSession.WAITS && !"申请成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
            idle();
        }
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());

        JsonObject list = JsonParser.parseString(ApiClient.getCertList("zhangwei").execute().body().string()).getAsJsonObject();
        JsonObject apply = list.getAsJsonObject("params").getAsJsonArray("certinfo").get(0).getAsJsonObject();
        assertEquals("1", apply.get("ispushcsr").getAsString());
        assertEquals(ApiClient.deviceNum, apply.get("devicenum").getAsString());

        // The stored application id is replaced by the one just requested, not stored a second time.
        store = new CaDatabase(RuntimeEnvironment.getApplication()).open();
        Cursor rows = store.queryAll();
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals(apply.get("applyid").getAsString(), rows.getString(1));
        rows.close();
        store.close();
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(25);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
