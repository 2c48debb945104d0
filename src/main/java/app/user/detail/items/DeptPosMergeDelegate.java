/*
 * Shows department and position merged into one line, "dept/position", or the department alone. It
 * sets a drag-handle icon on the right that is visible only for entities that report canDrag.
 */
package app.user.detail.items;

import android.content.res.ColorStateList;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.quaralia.ccim.R;
import com.zallavo.im.model.common.UserDeptInfoItem;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.ui.cacheView.ItemViewTagRHolder;

import app.contact.adapter.ContactItemDelegate;

/**
 * 名片详情基础信息
 */
public class DeptPosMergeDelegate implements ContactItemDelegate {
    public int viewType;

    public DeptPosMergeDelegate(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public int getItemType() {
        return viewType;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_dept_pos_merge;
    }

    @Override
    public void bindItem(ItemViewTagRHolder item, final ContactItemEntity data, BaseQuickAdapter adapter) {
        if (data instanceof UserDeptInfoItem) {
            UserDeptInfoItem deptPosItem = (UserDeptInfoItem) data;

            String dname = deptPosItem.getdName();
            String pname = deptPosItem.getpName();

            // Example: dname "Sales" with pname "Lead" gives "Sales/Lead". An empty or null pname
            // gives "Sales".
            String merge = TextUtils.isEmpty(pname) ? dname : dname + "/" + pname;
            item.setText(R.id.tv_dept_pos, merge);

            ImageView ivRight = (ImageView) item.getView(R.id.iv_right);
            ivRight.setImageResource(R.drawable.ic_drag_handle_black_24dp);
            // Tinting images needs API 21 or later. On older devices the handle keeps its own
            // colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ivRight.setImageTintList(ColorStateList.valueOf(0xFF888888));
            }
            // INVISIBLE rather than GONE keeps the handle's space, so non-draggable rows keep the
            // same layout width.
            ivRight.setVisibility(data.canDrag() ? View.VISIBLE : View.INVISIBLE);

        }
    }
}
