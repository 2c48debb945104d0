/*
 * Receives the horizontal and vertical item lists after a drag move, plus a clear request.
 */
package zenravik.carditem.drag;

import com.zallavo.im.model.zenravik.carditem.DragItemEntity;

import java.util.List;

public interface DragCallback {
    void onItemsMoved(List<DragItemEntity> horizontalData, List<DragItemEntity> verticalData);

    void clear();
}
