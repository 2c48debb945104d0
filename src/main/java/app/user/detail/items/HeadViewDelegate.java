/*
 * Binds a section header. For UserDetailArea entities it sets the title text and visibility. For
 * every entity it shows or hides tv_head depending on whether the name is empty.
 */
package app.user.detail.items;

import android.text.TextUtils;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.quaralia.ccim.R;
import com.zallavo.im.model.common.UserDetailArea;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.ui.cacheView.ItemViewTagRHolder;

import app.contact.adapter.ContactItemDelegate;

/**
 * 名片详情基础信息
 */
public class HeadViewDelegate implements ContactItemDelegate {
    public int viewType;

    public HeadViewDelegate(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public int getItemType() {
        return viewType;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_head_view;
    }

    @Override
    public void bindItem(ItemViewTagRHolder item, final ContactItemEntity data, BaseQuickAdapter adapter) {
        // Other entity types skip the title and leave it as last bound. They still reach the
        // tv_head check below.
        if (data instanceof UserDetailArea){
            // isDisplayStaus drives the title's visibility directly.
            item.setGone(R.id.tv_title,((UserDetailArea) data).isDisplayStaus());
            item.setText(R.id.tv_title,data.getName());

        }
        // This check runs for any data type. tv_head is hidden for an empty name and shown
        // otherwise.
        if (TextUtils.isEmpty(data.getName())){
            item.setGone(R.id.tv_head,false);
        } else {
            item.setGone(R.id.tv_head,true);
        }

    }

}
