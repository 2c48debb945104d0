/*
 * Handles /act/schedule/createSchedule by opening schedule detail with the incoming bundle and
 * type 0, the same target CreateScheduleRoute uses for its own path.
 */
package route.pages;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import route.RouteProvider;

@Route(path = "/act/schedule/createSchedule")
public class CreateScheduleAltRoute implements RouteProvider {
    @Override
    public void init(Context context) {

    }

    @Override
    public void open(Bundle bundle) {
        ARouter.getInstance().build("/act/schedule/scheduleDetail").with(bundle).withInt("type", 0).navigation();

    }

}
