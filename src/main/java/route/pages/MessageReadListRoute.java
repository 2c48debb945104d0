/*
 * Opens the read-list page for a group chat, converting the groupId and srvMsgId query strings to
 * longs.
 */
package route.pages;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zallavo.sdk.api.EConvType;

import route.RouteProvider;

@Route(path = "/act/message/messageReadList")
public class MessageReadListRoute implements RouteProvider {
    @Override
    public void init(Context context) {

    }

    @Override
    public void open(Bundle bundle) {
        // Both values must be present and numeric, or Long.parseLong throws; for example,
        // groupId=12 and srvMsgId=34 give chatId 12L, and srvMsgId becomes 34L, replacing the
        // string.
        bundle.putLong("chatId", Long.parseLong(bundle.getString("groupId")));
        bundle.putLong(
                "srvMsgId",
                Long.parseLong(bundle.getString("srvMsgId"))
        );
        bundle.putSerializable("chatType", EConvType.ECONV_TYPE_GROUP);
        ARouter.getInstance().build("/act/messageReadList").with(bundle).navigation();
    }

}
