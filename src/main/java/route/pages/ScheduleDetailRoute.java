/*
 * Maps /act/schedule/schedule_detail to schedule detail with type 1; the type is set after the
 * bundle, so it replaces any "type" query value.
 */
package route.pages;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import route.RouteProvider;

@Route(path = "/act/schedule/schedule_detail")
public class ScheduleDetailRoute implements RouteProvider {
    @Override
    public void init(Context context) {

    }

    @Override
    public void open(Bundle bundle) {
        ARouter.getInstance().build("/act/schedule/scheduleDetail").with(bundle).withInt("type", 1).navigation();

    }

}
