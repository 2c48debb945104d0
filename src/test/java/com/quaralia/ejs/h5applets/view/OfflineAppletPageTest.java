package com.quaralia.ejs.h5applets.view;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.quaralia.core.application.FrmApplication;
import com.quaralia.ejs.R;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.midevik.bean.Epth5Bean;
import com.quaralia.ejs.midevik.bean.Epth5UriBean;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An offline applet opened in its loader ("h5://leave"): the page asks the platform for the
 * applet's package detail, downloads and unpacks the package, and loads its local index page; an applet that the
 * platform doesn't hold gets the page's message that it is not there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = FrmApplication.class)
public class OfflineAppletPageTest {

    @BeforeClass
    public static void startBackend() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        PlatformRoutes.start();
    }

    @Test
    public void appletPageLoadsTheDownloadedIndexPage() throws Exception {
        Epth5Bean applet = new Epth5Bean();
        applet.epth5UriBean = Epth5UriBean.parse("h5://leave");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Epth5AppletsWebLoader.class)
                .putExtra("bean", new EJSBean("h5://leave"))
                .putExtra("epth5bean", applet);
        Epth5AppletsWebLoader loader = Robolectric.buildActivity(Epth5AppletsWebLoader.class, intent).setup().get();
        assertNotNull(loader.appletsFragment);

        String url = null;
        for (int i = 0; i < start.ImSession.WAITS && (url == null || !url.startsWith("file:")); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            url = shadowOf(loader.appletsFragment.webView).getLastLoadedUrl();
        }
        assertNotNull(url);
        assertTrue(url, url.startsWith("file:///") && url.contains("index.html"));
        String path = url.substring("file://".length());
        int end = path.indexOf("index.html") + "index.html".length();
        String page = new String(Files.readAllBytes(new File(path.substring(0, end)).toPath()), StandardCharsets.UTF_8);
        assertTrue(page.contains("请假"));
    }

    @Test
    public void unknownAppletSaysItIsNotThere() throws Exception {
        Epth5Bean applet = new Epth5Bean();
        applet.epth5UriBean = Epth5UriBean.parse("h5://nosuch");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Epth5AppletsWebLoader.class)
                .putExtra("bean", new EJSBean("h5://nosuch"))
                .putExtra("epth5bean", applet);
        Epth5AppletsFragment page = Robolectric.buildActivity(Epth5AppletsWebLoader.class, intent).setup().get().appletsFragment;

        for (int i = 0; i < start.ImSession.WAITS && page.errorView.rootView.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, page.errorView.rootView.getVisibility());
        assertEquals(page.getString(R.string.midevik_load_server_removed), page.errorView.errorText.getText().toString());
    }
}
