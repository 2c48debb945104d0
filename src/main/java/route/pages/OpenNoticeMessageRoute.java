/*
 * Opens the chat view as OpenMessageRoute does, and also copies text to refText and name to
 * msgName; the original keys stay in the bundle, and absent ones become null entries.
 */
package route.pages;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;

import route.RouteProvider;

@Route(path = "/act/message/open_notice_message")
public class OpenNoticeMessageRoute implements RouteProvider {
    @Override
    public void init(Context context) {

    }

    @Override
    public void open(Bundle bundle) {
        bundle.putString("refSrvMsgId", bundle.getString("message_id"));
        bundle.putString("refText", bundle.getString("text"));
        bundle.putString("msgName", bundle.getString("name"));
        ARouter.getInstance().build("/act/chatView").with(bundle).navigation();

    }

}
