/*
 * Renders portal action items by handing each row to a provider chosen by the item's own type. The
 * adapter starts with no data, keeps the view passed in as presenter, and registers eleven
 * providers, one for each portal row kind.
 */
package app.portal.sort;

import com.torlaren.library.adapter.base.BaseViewHolder;
import com.torlaren.library.adapter.base.MultipleItemRvAdapter;
import com.zallavo.im.model.zenravik.actionitem.UIBaseActionItem;

import app.lifecycle.BaseView;
import app.portal.provider.AppListProvider;
import app.portal.provider.BannerProvider;
import app.portal.provider.EmptyProvider;
import app.portal.provider.HeadProvider;
import app.portal.provider.IFrameProvider;
import app.portal.provider.ImageProvider;
import app.portal.provider.LineProvider;
import app.portal.provider.LongTextActionProvider;
import app.portal.provider.ShortTextActionProvider;
import app.portal.provider.TimeLineActionProvider;
import app.portal.provider.TitleActionProvider2;

public class PortalAdapter<T extends UIBaseActionItem> extends MultipleItemRvAdapter<T, BaseViewHolder> {

    public BaseView presenter;

    public PortalAdapter(BaseView presenter) {
        super(null);
        // presenter is assigned before finishInitialize, so it is already in place for anything
        // that call sets up.
        this.presenter = presenter;
        finishInitialize();
    }

    public BaseView getPresenter() {
        return presenter;
    }

    /**
     * The value returned here is the key used to pick a provider. It must equal a type that one of
     * the providers registered below handles.
     */
    @Override
    public int getViewType(T entity) {
        return entity.getItemType();
    }

    @Override
    public void registerItemProvider() {
        // Most providers receive this adapter and can reach getPresenter through it.
        // AppListProvider and IFrameProvider take no adapter. Every item type the data can return
        // needs a provider here.
        mProviderDelegate.registerProvider(new LongTextActionProvider(this));
        mProviderDelegate.registerProvider(new ShortTextActionProvider(this));
        mProviderDelegate.registerProvider(new IFrameProvider());
        mProviderDelegate.registerProvider(new TitleActionProvider2(this));
        mProviderDelegate.registerProvider(new HeadProvider(this));
        mProviderDelegate.registerProvider(new TimeLineActionProvider(this));
        mProviderDelegate.registerProvider(new BannerProvider(this));
        mProviderDelegate.registerProvider(new EmptyProvider(this));
        mProviderDelegate.registerProvider(new LineProvider(this));
        mProviderDelegate.registerProvider(new AppListProvider());
        mProviderDelegate.registerProvider(new ImageProvider(this));
    }
}
