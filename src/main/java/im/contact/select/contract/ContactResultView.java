/*
 * Result view contract: shows multi-type items, toggles refreshing and hides loading.
 */
package im.contact.select.contract;

import com.torlaren.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public interface ContactResultView {

    void setRefreshing(boolean isRefreshing);

    void showEntities(List<MultiItemEntity> items);

    void hideLoading3();
}
