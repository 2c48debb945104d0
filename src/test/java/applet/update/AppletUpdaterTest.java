package applet.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quaralia.core.application.FrmApplication;
import com.quaralia.ejs.midevik.bean.Epth5Bean;
import com.quaralia.ejs.midevik.bean.Epth5UriBean;
import com.quaralia.ejs.midevik.bean.IEpth5DetailBean;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import app.applet.paths.AppletPaths;
import app.common.file.FileDeleteUtil;
import app.net.api.ApiResult;
import start.PlatformRoutes;
import stubs.server.StubServer;

/**
 * Opening an offline H5 applet the first time, as its page presenter drives the update: the
 * platform's package detail, the package downloaded, checked against its md5 and unpacked into
 * the applet's folder, whose plugin.json and index page the page then loads; the same version
 * next time opens the installed copy.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class AppletUpdaterTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        PlatformRoutes.start();
    }

    @Test
    public void firstOpenInstallsThePackage() {
        Epth5Bean bean = new Epth5Bean();
        bean.epth5UriBean = Epth5UriBean.parse("h5://leave");
        AppletUpdater updater = new AppletUpdater(bean.getAppid(), bean.isDebug());
        AppletPaths paths = updater.getPluginCache();
        FileDeleteUtil.delete(paths.getPluginDir());
        assertFalse(paths.isLocalPlugin());

        ApiResult<? extends IEpth5DetailBean, Void> result = updater
                .processUpdate(updater.unwrapDetail(updater.fetchDetail(false, bean)))
                .blockingFirst();

        assertTrue(result.message, result.isSuccess());
        assertEquals(3, result.code);
        assertEquals(result.data.getVersion(), paths.getPluginJson().getVersion());
        File index = new File(paths.buildPath(bean));
        assertEquals("index.html", index.getName());
        assertTrue(index.isFile());
        assertFalse(paths.getUnzipDir().exists());
        assertEquals(1, updater.resolveUpdateAction(result.data));
    }
}
