/*
 * Shows a list of KKMsg items with the item_about_me layout, putting each message's content text
 * into the tv_org_name view. The nested ViewHolder only hands its view to the library base holder.
 */
package com.zallavo.im.adapters.chatAdapter.group;

import android.view.View;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.torlaren.library.adapter.base.BaseViewHolder;
import com.quaralia.ccim.R;
import com.zallavo.sdk.wrapper.msg.model.KKMsg;

import java.util.List;

public class GroupAboutMeAdapter extends BaseQuickAdapter<KKMsg, GroupAboutMeAdapter.ViewHolder> {
    public GroupAboutMeAdapter(List<KKMsg> data) {
        super(R.layout.item_about_me, data);
    }

    @Override
    public void convert(GroupAboutMeAdapter.ViewHolder helper, KKMsg item) {
        helper.setText(R.id.tv_org_name,item.getContentText());
    }

    public static class ViewHolder extends BaseViewHolder {

        public ViewHolder(View view) {
            super(view);
        }
    }
}
