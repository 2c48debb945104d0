/*
 * Binds a contact member row. It sets avatar, name and company details only for user entities
 * shown in a company-capable holder, and it sets the attach badge and sub text for every entity.
 */
package app.contact.item;

import android.graphics.Color;
import android.text.TextUtils;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.quaralia.ccim.R;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.model.contact.ContactUser;
import com.zallavo.im.ui.cacheView.ItemViewCorpRHolder;
import com.zallavo.im.ui.cacheView.ItemViewTagRHolder;
import com.zallavo.sdk.wrapper.KKClient;

import app.chat.model.ContactType;
import app.cloud.service.CloudService;
import app.contact.adapter.ContactItemDelegate;

public class ContactMemberBinder implements ContactItemDelegate {
    /**
     * Returned by getItemType so the adapter can pick this binder for matching rows.
     */
    public int viewType;
    /**
     * Read once from CloudService when the binder is built and given to every holder it binds.
     */
    public int cloudId;

    public ContactMemberBinder(int viewType) {
        this.viewType = viewType;
        cloudId= KKClient.getService(CloudService.class).getCloudId();
    }

    @Override
    public int getItemType() {
        return viewType;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_contact_member;
    }

    @Override
    public void bindItem(ItemViewTagRHolder holder, ContactItemEntity contactItemEntity, BaseQuickAdapter adapter) {
        holder.setSelfCloudId(cloudId);

        // Both checks are needed because the casts below assume a company holder and a
        // ContactUser. Other combinations skip avatar and name binding entirely.
        if (holder instanceof ItemViewCorpRHolder && contactItemEntity instanceof ContactUser){
            holder.setBackgroundRes(R.id.item_layout, R.drawable.item_default_transparent_bg);
            holder.setAvatarId(R.id.item_icon);
            holder.setNameId(R.id.item_name);
            holder.setData(ContactType.user,contactItemEntity.getId());
            // The company line is bound from the user's company id and user id when the entity
            // asks for it, and hidden otherwise.
            if (contactItemEntity.showCorp()) {
                ((ItemViewCorpRHolder) holder).bindCorpData(((ContactUser) contactItemEntity).getCid(), contactItemEntity.getId());
            } else {
                ((ItemViewCorpRHolder) holder).hideCorp();
            }
        }

        // An empty attach text passes false to setGone. Otherwise the badge shows the text in
        // white on the target_user_new_bg drawable.
        if(TextUtils.isEmpty(contactItemEntity.getAttach())) {
            holder.setGone(R.id.tv_attach,false);
        } else {
            holder.setText(R.id.tv_attach, contactItemEntity.getAttach());
            holder.setTextColor(R.id.tv_attach,Color.parseColor("#FFFFFF"));
            holder.setBackgroundRes(R.id.tv_attach,R.drawable.target_user_new_bg);
            holder.setGone(R.id.tv_attach,true);
        }
        // The sub text follows the same pattern: false for empty text, or set the text and pass
        // true.
        if (TextUtils.isEmpty(contactItemEntity.getSubText())){
            holder.setGone(R.id.item_sub,false);
        }else{
            holder.setText(R.id.item_sub,contactItemEntity.getSubText());
            holder.setGone(R.id.item_sub,true);
        }
    }
}
