/*
 * Forwards /act/schedule/schedule_list and all of its query parameters unchanged to the schedule
 * list page; the empty init needs no setup.
 */
package route.pages;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import route.RouteProvider;

@Route(path = "/act/schedule/schedule_list")
public class ScheduleListRoute implements RouteProvider {
    @Override
    public void init(Context context) {

    }

    @Override
    public void open(Bundle bundle) {
        ARouter.getInstance().build("/act/schedule/scheduleList").with(bundle).navigation();


    }

}
