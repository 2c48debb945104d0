package app.zenravik;

import com.torlaren.library.adapter.base.entity.MultiItemEntity;
import com.zallavo.im.model.zenravik.carditem.TabRowItem;

import java.util.List;

/**
 * What ZenraVikPresenter hands its data to: the portal tab strip and the card items of the tab.
 */
public interface TabItemCallback {

    void showTabs(List<TabRowItem> tabRowItems);

    void showPortalItems(List<MultiItemEntity> items);
}
