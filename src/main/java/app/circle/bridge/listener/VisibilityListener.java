/*
 * The host opens its own visibility picker for the clicked view and reports the chosen department
 * nodes and user uids back through the supplied SelectionListener.
 */
package app.circle.bridge.listener;

import android.view.View;

import com.zallavo.friendcircle.model.VisibleInfo;

import java.util.List;

/**
 * 可见范围选择事件
 */
public interface VisibilityListener {

    interface SelectionListener {
        /**
         * @param nodes 选中的部门节点
         * @param uidList    选中的用户uid列表
         */
        void onSelected(List<VisibleInfo.DeptInfo> nodes, List<String> uidList);
    }


    /**
     * 可见性点击
     */
    void onVisibilitySelected(View view, SelectionListener listener);
}
