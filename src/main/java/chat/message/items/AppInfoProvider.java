/*
 * Renders the app-info row of an action message. It reads the message held by the adapter and
 * decides whether the sender is shown as an app or as a user. It then binds the avatar, name,
 * default text and sender id through the holder's chained setters. viewType returns 0 and layout
 * names the row's layout resource.
 */
package chat.message.items;

import android.view.View;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.cacheView.HandsomeViewHolder;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;

import app.chat.model.ContactType;
import ui.userstatus.action.ActionButtonAdapter;
import ui.userstatus.action.BaseActionItem;
import ui.userstatus.action.TextItem;

public class AppInfoProvider extends MessageItemProvider {

    public AppInfoProvider(ActionButtonAdapter chatContext) {
        super(chatContext);
    }

    @Override
    public void convert(HandsomeViewHolder helper, BaseActionItem item, int position) {
        super.convert(helper, item, position);
        TextItem textItem = (TextItem) item;
        IMMessage imMessage = chatContext.getMessage().getMessage();
        // System-conversation messages are shown as coming from an app, and every other
        // conversation type is shown as a user.
        ContactType type = imMessage.getConvType() == EConvType.ECONV_TYPE_SYSTEM ? ContactType.app : ContactType.user;
        long uid = imMessage.getFromUid();
        // For an app sender the message's appid replaces fromUid, except when appid is 0. For
        // example, a system message with appid 42 and fromUid 7 binds uid 42, while appid 0 keeps
        // 7.
        if (type == ContactType.app && imMessage.getMsg().getAppid() != 0) {
            uid = imMessage.getMsg().getAppid();
        }
        helper.setAvatarId(R.id.aivAppAvatar)
                .setNameId(R.id.tvAppName, textItem.getName())
                .setDefultData(textItem.getName(), textItem.getValue())
                .setData(type, uid)
                .setOnClickListener(R.id.aivAppAvatar, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
    }

    @Override
    public int viewType() {
        return 0;
    }

    @Override
    public int layout() {
        return R.layout.kk_layout_msg_btn_app_info;
    }

}
