package route;

import android.app.Application;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import route.pages.ScheduleListRoute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

// A plain Application stands in for the manifest's: this test needs none of the app's start.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouteNavigatorTest {

    @Test
    public void actPathsResolveThroughTheGeneratedRouteTables() {
        ARouter.init(RuntimeEnvironment.getApplication());

        Object page = ARouter.getInstance().build("/act/schedule/schedule_list").navigation();
        assertTrue(page instanceof ScheduleListRoute);

        final String[] lost = {null};
        ARouter.getInstance().build("/act/schedule/no_such_page").navigation(null, new NavCallback() {
            @Override
            public void onLost(Postcard postcard) {
                lost[0] = postcard.getPath();
            }

            @Override
            public void onArrival(Postcard postcard) {
            }
        });
        assertEquals("/act/schedule/no_such_page", lost[0]);
    }
}
