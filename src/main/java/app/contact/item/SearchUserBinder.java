/*
 * Binds a user row in external contact search results. The holder gets the avatar, name and tag
 * view ids plus the user id, and then the avatar and name are set directly through ContactViews.
 * The user's status, name and avatar decide whether a placeholder text replaces the real name.
 * Non-user entities are only given the cloud id.
 */
package app.contact.item;

import android.text.TextUtils;
import android.widget.TextView;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.quaralia.ccim.R;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.model.contact.ContactUser;
import com.zallavo.im.ui.cacheView.ItemViewTagRHolder;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.view.avatar.AvatarImageView;

import app.chat.model.ContactType;
import app.chat.model.ContactViews;
import app.cloud.service.CloudService;
import app.common.AppGlobals;
import app.contact.adapter.ContactItemDelegate;

public class SearchUserBinder implements ContactItemDelegate {
    public int viewType;

    public SearchUserBinder(int viewType) {
        this.viewType = viewType;
        // cloudId is declared below the constructor but is assigned here, once per binder.
        cloudId=KKClient.getService(CloudService.class).getCloudId();
    }

    public int cloudId;

    @Override
    public int getItemType() {
        return viewType;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_extcontact_search;
    }

    @Override
    public void bindItem(ItemViewTagRHolder holder, ContactItemEntity contactItemEntity, BaseQuickAdapter adapter) {
        holder.setSelfCloudId(cloudId);

        if (contactItemEntity instanceof ContactUser){
            holder.setAvatarId(R.id.item_icon);
            holder.setNameId(R.id.item_name);
            holder.setTagId(R.id.tv_tag);
            holder.setData(ContactType.user,contactItemEntity.getId());
            // An empty sub text passes false for item_atta; otherwise the text is set and true is
            // passed.
            if (TextUtils.isEmpty(contactItemEntity.getSubText())){
                holder.setGone(R.id.item_atta,false);
            } else{
                holder.setText(R.id.item_atta, contactItemEntity.getSubText());
                holder.setGone(R.id.item_atta,true);
            }
            ContactUser u = (ContactUser) contactItemEntity;
            String userName = u.getName();
            String avatar = u.getAvatar();
            // Null or empty names and avatars become "", so later calls never get null.
            if (TextUtils.isEmpty(userName)) {
                userName = "";
            }
            if (TextUtils.isEmpty(avatar)) {
                avatar = "";
            }
            // The status defaults to 1 when it is missing or not a number, so such users take the
            // normal branch below.
            int st = 1;
            try {
                st = Integer.parseInt(u.getStatus());
            } catch (Exception e) {
            }
            // With status 10000 and no name, the user_not_exist string becomes the display name,
            // and the else branch below then shows it with the real id.
            if (st == 10000 && TextUtils.isEmpty(userName)) {
                userName = AppGlobals.appContext.getString(R.string.user_not_exist);
            }
            // With status 10001 and neither name nor avatar, the user_info_can_not_get string is
            // used, and the avatar is drawn with id 0 instead of the user's id. Other statuses, or
            // this status with a name or avatar, fall through to the else branch.
            if (st == 10001 && TextUtils.isEmpty(userName) && TextUtils.isEmpty(avatar)) {
                String content = AppGlobals.appContext.getString(R.string.user_info_can_not_get);
                ContactViews.setUserAvatar(
                        (AvatarImageView) holder.getView(R.id.item_icon),
                        0,
                        avatar,
                        content);
                ContactViews.setTextSafe((TextView) holder.getView(R.id.item_name),
                        content);
            } else {
                ContactViews.setUserAvatar(
                        (AvatarImageView) holder.getView(R.id.item_icon),
                        u.getId(),
                        avatar,
                        userName);
                ContactViews.setTextSafe((TextView) holder.getView(R.id.item_name),
                        userName);
            }
        }
    }
}
