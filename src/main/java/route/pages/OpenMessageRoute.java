/*
 * Opens the chat view with the incoming bundle after copying message_id into refSrvMsgId; if
 * message_id is absent, refSrvMsgId is stored as null.
 */
package route.pages;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import route.RouteProvider;

@Route(path = "/act/message/open_message")
public class OpenMessageRoute implements RouteProvider {
    @Override
    public void init(Context context) {

    }

    @Override
    public void open(Bundle bundle) {
        bundle.putString("refSrvMsgId", bundle.getString("message_id"));
        ARouter.getInstance().build("/act/chatView").with(bundle).navigation();

    }

}
