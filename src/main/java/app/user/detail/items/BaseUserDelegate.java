/*
 * Binds the header card of the user detail list. It shows the gender icon, the name with a status
 * label for the deleted and disabled cases, and the avatar. A tap on the avatar opens the avatar
 * viewer. It also shows a contact-scope tag that marks cross-cloud, external-contact or
 * external-member users. The status code, gender code and cloud ids read from the item decide
 * which views show and what text they hold.
 */
package app.user.detail.items;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.quaralia.ccim.R;
import com.zallavo.im.model.common.UserDetailInfoItem;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.ui.cacheView.ItemViewTagRHolder;
import com.zallavo.im.ui.common.AvatarViewerActivity;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;

import app.chat.model.ContactType;
import app.contact.adapter.ContactItemDelegate;
import app.logging2.ContactStatusUtil;
import app.cloud.service.CloudService;
import image.avatar.AvatarLoader;

/**
 * 名片详情基础信息
 */
public class BaseUserDelegate implements ContactItemDelegate {
    /**
     * The creator passes this value in, and getItemType returns it unchanged.
     */
    public int viewType;

    public BaseUserDelegate(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public int getItemType() {
        return viewType;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_base_user;
    }

    @Override
    public void bindItem(ItemViewTagRHolder item, final ContactItemEntity data, BaseQuickAdapter adapter) {
        // Any other entity type leaves the row exactly as it was last bound.
        if (!(data instanceof UserDetailInfoItem)) {
            return;
        }

        UserDetailInfoItem userDetailInfoItem = (UserDetailInfoItem) data;
        String gender = userDetailInfoItem.getGender();
        // The gender icon is first made visible, because rows are recycled and an earlier bind may
        // have hidden it.
        item.setGone(R.id.iv_udetail_gender, true);

        // Status 10000 hides the gender icon whatever gender is set. The same status later gives
        // the deleted label or the "user not exist" name.
        if (userDetailInfoItem.getUserStatus() == 10000) {
            item.setGone(R.id.iv_udetail_gender, false);
        } else if (TextUtils.equals("1", gender)) {
            item.setImageResource(R.id.iv_udetail_gender, R.drawable.icon_male);
        } else if (TextUtils.equals("0", gender)) {
            item.setImageResource(R.id.iv_udetail_gender, R.drawable.icon_female);
        } else {
            item.setGone(R.id.iv_udetail_gender, false);
        }
        item.setNameId(R.id.tv_udetail_name);
        item.setAvatarId(R.id.aiv_udetail_avatar);
        ImageView imageView = item.getView(R.id.aiv_udetail_avatar);
        // The listener checks the item's uid against the logged-in uid when it is clicked. For the
        // user's own avatar it builds the intent with a trailing false and starts it. For other
        // users it goes through AvatarViewerActivity.start.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data instanceof UserDetailInfoItem) {
                    UserDetailInfoItem userDetailInfoItem = (UserDetailInfoItem) data;
                    AuthService service = KKClient.getService(AuthService.class);
                    long uid = service.getUid();
                    if (userDetailInfoItem.getUid() == uid) {
                        //自己的头像
                        Intent intent = AvatarViewerActivity.createIntent(item.itemView.getContext(), userDetailInfoItem.getAvatar(), userDetailInfoItem.getUid(), AvatarLoader.instance.createLetterDrawable(userDetailInfoItem.getUid(), userDetailInfoItem.getName()), userDetailInfoItem.getName(), false);
                        item.itemView.getContext().startActivity(intent);

                    } else {
                        AvatarViewerActivity.start(item.itemView.getContext(), userDetailInfoItem.getAvatar(), userDetailInfoItem.getUid(), AvatarLoader.instance.createLetterDrawable(userDetailInfoItem.getUid(), userDetailInfoItem.getName()), userDetailInfoItem.getName());
                    }
                }
            }
        });
        String name = userDetailInfoItem.getName();

        //显示用户状态:已删除|已禁用
        TextView tvStatus = (TextView) item.getView(R.id.tv_status);
        // The status label is hidden first, so a recycled row keeps no stale label. Only the two
        // status branches below show it again.
        tvStatus.setVisibility(View.GONE);
        // Under status 10000 an empty name becomes the "user not exist" text with no label. A
        // non-empty name stays and gets the deleted label.
        if (userDetailInfoItem.getUserStatus() == 10000) {
            if (TextUtils.isEmpty(name)) {
                name = item.itemView.getContext().getString(R.string.user_not_exist);
            } else {
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setText(R.string.user_deleted_label);
            }
        }
        // Status 0 shows the disabled label. This check is separate from the 10000 check, and one
        // status value can match only one of them.
        if (userDetailInfoItem.getUserStatus() == 0) {
            tvStatus.setVisibility(View.VISIBLE);
            tvStatus.setText(R.string.user_disabled);
        }
        item.setDefultData(name, userDetailInfoItem.getAvatar());

        item.setData(ContactType.user, data.getId());

        int contactStatus = userDetailInfoItem.getContactStatus();
        // The tag is shown only when ContactStatusUtil reports the contact as not internal.
        item.setGone(R.id.tv_ext_contact, !ContactStatusUtil.isInternal(contactStatus));

        //跨云联系人单独标注
        int remoteCellId = KKClient.getService(CloudService.class).GetLocalUserCloudId(userDetailInfoItem.getUid());
        int localCellId = KKClient.getService(CloudService.class).getCloudId();
        if (remoteCellId != -1 && remoteCellId != localCellId) {
            item.setText(R.id.tv_ext_contact, R.string.cross_cloud_contact);
            return;
        }

        item.setText(R.id.tv_ext_contact, ContactStatusUtil.isExternalContact(contactStatus) ? R.string.external_contact : R.string.external_member);
    }

}
