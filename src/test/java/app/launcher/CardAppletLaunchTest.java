package app.launcher;

import com.platform.bootstrap.AppBootstrap;
import com.quaralia.core.application.FrmApplication;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.storage.AppStorage;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A workbench card applet launched for the first time: its detail comes from the backend, its
 * package is downloaded, checked against the detail's MD5, unpacked and placed under its version,
 * and the page to render is the config's index URL in that folder.
 */
@RunWith(RobolectricTestRunner.class)
// The framework's Application stands in for the manifest's: this test needs none of the app's start.
@Config(application = FrmApplication.class)
public class CardAppletLaunchTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        StubServer.reset();
        FrmApplication.instance = (FrmApplication) RuntimeEnvironment.getApplication();
        // as the app's Application does at start (AppApplication), for the data layer
        AppBootstrap.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void firstLaunchDownloadsUnpacksAndOpensTheIndexPage() throws Exception {
        final String[] url = {null};
        final Throwable[] error = {null};
        final CountDownLatch done = new CountDownLatch(1);
        WeexCardLauncher launcher = new WeexCardLauncher(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), "leave", null);
        launcher.setErrorCallback(e -> {
            error[0] = e;
            done.countDown();
            return Unit.INSTANCE;
        });
        launcher.launch(false, result -> {
            url[0] = result;
            done.countDown();
            return Unit.INSTANCE;
        });

        assertTrue(done.await(30, TimeUnit.SECONDS));
        assertNull(error[0]);
        assertEquals("file://" + AppStorage.AppPaths.rootDir() + "leave/1.0.0/index.html", url[0]);
        String page = new String(Files.readAllBytes(new File(url[0].substring("file://".length())).toPath()), StandardCharsets.UTF_8);
        assertTrue(page.contains("请假"));
    }
}
