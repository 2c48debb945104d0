/*
 * Binds the work-circle row of the user detail list. It sets the label from the entity name and
 * fills the recent-image widget with the item's images. The widget is hidden when there are no
 * images and shown otherwise.
 */
package app.user.detail.items;

import android.view.View;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.quaralia.ccim.R;
import com.zallavo.friendcircle.widget.praisewidget.RecentImageWidget;
import com.zallavo.im.model.common.UserMomentsItem;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.ui.cacheView.ItemViewTagRHolder;

import app.contact.adapter.ContactItemDelegate;

/**
 *名片详情 工作圈
 */
public class WorkCircleDelegate implements ContactItemDelegate {
    public int viewType;

    public WorkCircleDelegate(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public int getItemType() {
        return viewType;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_work_circle;
    }

    @Override
    public void bindItem(ItemViewTagRHolder item, final ContactItemEntity data, BaseQuickAdapter adapter) {
        if (!(data instanceof UserMomentsItem)) {
            return;
        }
        RecentImageWidget recentImageWidget = (RecentImageWidget)item.getView(R.id.work_circle_list);
        UserMomentsItem info = (UserMomentsItem) data;
        // getImages must not be null, because size is called on it. An empty list hides the
        // widget, and any other size shows it again for recycled rows.
        if (info.getImages().size()==0){
            recentImageWidget.setVisibility(View.GONE);
        }else {
            recentImageWidget.setVisibility(View.VISIBLE);
        }
        // The list is passed even when it is empty, so the hidden widget does not keep images from
        // an earlier bind.
        recentImageWidget.setImageList( info.getImages());
        item.setText(R.id.tv_label,data.getName());
    }
}
