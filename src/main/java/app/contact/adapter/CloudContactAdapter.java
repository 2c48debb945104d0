/*
 * Binds contact rows by handing each item to a delegate chosen by its item type. The constructor
 * registers each delegate's layout, keeps the delegates in a map and reads the current cloud id
 * once. convert stamps that id on the holder before the delegate binds the item.
 */
package app.contact.adapter;

import com.torlaren.library.adapter.base.BaseMultiItemQuickAdapter;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.ui.cacheView.ItemViewCorpRHolder;
import com.zallavo.sdk.wrapper.KKClient;

import app.cloud.service.CloudService;

import java.util.HashMap;
import java.util.List;

public class CloudContactAdapter extends BaseMultiItemQuickAdapter<ContactItemEntity, ItemViewCorpRHolder> {
    public HashMap<Integer, ContactItemDelegate> delegates = new HashMap<>();
    public int cloudId = 0;

    public CloudContactAdapter(List<ContactItemEntity> data, List<ContactItemDelegate> delegateList) {
        super(data);
        cloudId = KKClient.getService(CloudService.class).getCloudId();

        for (ContactItemDelegate delegate : delegateList) {
            addItemType(delegate.getItemType(), delegate.getLayoutRes());
            delegates.put(delegate.getItemType(), delegate);
        }
    }

    @Override
    public void convert(ItemViewCorpRHolder holder, ContactItemEntity item) {
        holder.setSelfCloudId(cloudId);

        // Every item's type needs a delegate from the constructor's list, because this lookup has
        // no fallback.
        delegates.get(item.getItemType()).bindItem(holder, item, this);
    }
}
