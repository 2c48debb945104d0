package route;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zallavo.im.schedule.ScheduleListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A torlaren link to the schedule list (as a card or a push carries it) opens the schedule list
 * page through its route provider, with the link's query handed on as extras.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScheduleRouteTest {

    @Test
    public void scheduleListLinkOpensTheScheduleListPage() {
        Application app = RuntimeEnvironment.getApplication();
        // ARouter starts once a process: start it again on this test's Application
        ARouter.init(app);
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        ARouter.init(app);

        RouteNavigator.openUrl("torlaren://schedule/schedule_list?uid=1001");
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ScheduleListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1001", started.getStringExtra("uid"));
    }
}
