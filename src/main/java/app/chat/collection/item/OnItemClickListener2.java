/*
 * Callbacks that a collection item fires with its entry on tap and on long press.
 */
package app.chat.collection.item;

import app.collection.CollectionDetailAdapter;

/**
 * <pre>
 *     desc  :子项点击事件监听
 * </pre>
 */
public interface OnItemClickListener2 {
    void onItemLongClick(CollectionDetailAdapter.CollectionEntry entry);
    void onItemClick(CollectionDetailAdapter.CollectionEntry entry);
}
