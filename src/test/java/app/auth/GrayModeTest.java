package app.auth;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.quaralia.core.util.EpointAppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.common.AppContext;

import static org.junit.Assert.assertEquals;

/**
 * Gray mode: the server's switch turns every open page gray and back, and a page opened later
 * starts gray while the switch is on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GrayModeTest {

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication(), false);
        EpointAppManager.getInstance().init();
        // the tracker the Application registers at start (each test has a new Application)
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(EpointAppManager.getInstance());
    }

    @Test
    public void switchGraysOpenAndNewPages() {
        Activity open = Robolectric.buildActivity(Activity.class).setup().get();
        View decor = open.getWindow().getDecorView();

        GrayModeHelper.INSTANCE.setGrayMode("1");
        ShadowLooper.idleMainLooper();
        assertEquals(View.LAYER_TYPE_HARDWARE, decor.getLayerType());

        Activity later = Robolectric.buildActivity(Activity.class).setup().get();
        GrayModeHelper.INSTANCE.applyGrayModeIfNeeded(later);
        assertEquals(View.LAYER_TYPE_HARDWARE, later.getWindow().getDecorView().getLayerType());

        GrayModeHelper.INSTANCE.setGrayMode("0");
        ShadowLooper.idleMainLooper();
        Activity afterOff = Robolectric.buildActivity(Activity.class).setup().get();
        GrayModeHelper.INSTANCE.applyGrayModeIfNeeded(afterOff);
        assertEquals(View.LAYER_TYPE_NONE, afterOff.getWindow().getDecorView().getLayerType());
    }
}
