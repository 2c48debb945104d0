/*
 * Lifecycle-aware view that shows a list of multi-type adapter items.
 */
package im.contact.select.contract;

import com.torlaren.library.adapter.base.entity.MultiItemEntity;

import app.ui.contract.LifecycleView;

import java.util.List;

public interface ContactListView extends LifecycleView {

    void showItems(List<MultiItemEntity> items);
}
