/*
 * Forwards /act/message/strong_call_member_list with its bundle unchanged to /act/senderCallList;
 * no key is added or converted.
 */
package route.pages;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import route.RouteProvider;

@Route(path = "/act/message/strong_call_member_list")
public class StrongCallMemberListRoute implements RouteProvider {
    @Override
    public void init(Context context) {

    }

    @Override
    public void open(Bundle bundle) {

        ARouter.getInstance().build("/act/senderCallList").with(bundle).navigation();
    }


}
