/*
 * Callback that receives a new list of tab rows and a new list of multi-type adapter entities.
 */
package zenravik.carditem.drag;

import com.torlaren.library.adapter.base.entity.MultiItemEntity;
import com.zallavo.im.model.zenravik.carditem.TabRowItem;

import java.util.List;

public interface CardItemListener {

    void updateTabRows(List<TabRowItem> tabRows);

    void updateItems(List<MultiItemEntity> multiItemEntityList);
}
