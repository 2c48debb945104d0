/*
 * Handles /act/reminder by opening schedule detail with the incoming bundle and type 1, the same
 * target and type that ScheduleDetailRoute uses.
 */
package route.pages;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import route.RouteProvider;

@Route(path = "/act/reminder")
public class ReminderRoute implements RouteProvider {
    @Override
    public void init(Context context) {

    }

    @Override
    public void open(Bundle bundle) {
        ARouter.getInstance().build("/act/schedule/scheduleDetail").with(bundle).withInt("type", 1).navigation();

    }

}
