/*
 * Binds a list of group records to item_group_list rows and leaves avatar, name and tag display to
 * ItemViewTagRHolder. Each row gets the view IDs first and then the group ID. The current user's
 * cloud ID is read once, when the adapter is built, and is passed to every row.
 */
package chat.group.member;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.quaralia.ccim.R;
import com.zallavo.im.ui.cacheView.ItemViewTagRHolder;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.webSdk.group.model.KKGroupInfo;

import app.chat.model.ContactType;
import app.cloud.service.CloudService;

import java.util.List;

public class GroupInfoAdapter extends BaseQuickAdapter<KKGroupInfo, ItemViewTagRHolder> {

    public int cloudId;

    public GroupInfoAdapter(List<KKGroupInfo> data) {
        super(R.layout.item_group_list, data);
        // A cloud ID change after construction is not seen until a new adapter is made.
        cloudId = KKClient.getService(CloudService.class).getCloudId();
    }

    @Override
    public void convert(ItemViewTagRHolder helper, KKGroupInfo item) {
        helper.setSelfCloudId(cloudId);
        helper.setAvatarId(R.id.group_icon);
        helper.setNameId(R.id.tv_org_name);
        helper.setTagId(R.id.tv_target_label);
        helper.setData(ContactType.group, item.getmGroupId());
    }
}
