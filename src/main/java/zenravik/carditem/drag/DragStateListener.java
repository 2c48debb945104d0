/*
 * Lets dragging be switched on or off, and receives both item lists after a move.
 */
package zenravik.carditem.drag;

import com.zallavo.im.model.zenravik.carditem.DragItemEntity;

import java.util.List;

public interface DragStateListener {
    void setEnabled(boolean enabled);

    void onItemsMoved(List<DragItemEntity> horizontalData, List<DragItemEntity> verticalData);
}
