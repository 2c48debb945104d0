/*
 * Contract for a collection detail screen: it receives the built entry list to display and is told
 * when message states need refreshing.
 */
package app.collection.view;

import app.lifecycle.LifecycleProvider;
import app.collection.CollectionDetailAdapter.CollectionEntry;

import java.util.List;

public interface CollectionDetailView extends LifecycleProvider {
    /**
     * 显示某条收藏列表
     *
     * 所有的数据依然分两部，首先显示标题，然后显示对应的item
     */
    void showCollectionItems(List<CollectionEntry> items);

    /**
     * 需要刷新部分列表
     *
     */
    void onMessageStatesChanged();
}
