/*
 * Abstract base for chooser row binders: each subclass supplies a layout, an integer view type and
 * a bind step, and every instance reads the current cloud id once at construction.
 */
package app.chat.binding;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.zallavo.im.ui.cacheView.ItemViewTagRHolder;
import com.zallavo.sdk.wrapper.KKClient;

import app.chat.data.TreeItem;
import app.cloud.service.CloudService;

import java.io.Serializable;

public abstract class ChooseItemBase implements Serializable {

    /**
     * Read once in the constructor from CloudService, so it keeps that value unless reassigned;
     * subclasses hand it to the holder before setting avatar data.
     */
    public int selfCloudId;

    public ChooseItemBase() {
        selfCloudId = KKClient.getService(CloudService.class).getCloudId();
    }

    public abstract void bind(RecyclerView.Adapter<?> adapter, ItemViewTagRHolder helper, TreeItem item, boolean isNeedCheckbox);

    public abstract int getItemType();

    @LayoutRes
    public abstract int getLayoutId();

}
