/*
 * Renders each contact category as an icon-and-name cell and opens a matching screen when the cell
 * is tapped. Binding reads the icon resource id and the name from the item. The click handler is
 * set anew on every bind and captures that item and the row's context, so a recycled cell always
 * launches for the item it now shows.
 */
package app.contact.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.torlaren.library.adapter.base.BaseViewHolder;
import com.quaralia.ccim.R;
import com.zallavo.im.model.contact.ContactClassifyItem;
import com.zallavo.im.ui.chat.setting.GroupListActivity;
import com.zallavo.im.ui.contact.crosscloud.CrossCloudConnActivity;
import com.zallavo.im.ui.contact.externalContact.ClusterListActivity;
import com.zallavo.im.ui.contact.externalContact.ExtContactActivity;
import com.zallavo.im.ui.contact.follow.FollowContactActivity;
import com.zallavo.im.ui.contact.manager.CloseFriendListActivity;
import com.zallavo.im.ui.corpTree.MyDeptListActivity;

import app.common.ClickGuard;

import java.util.List;

/**
 * 通讯录分类
 */
public class ClassifyAdapter extends BaseQuickAdapter<ContactClassifyItem, BaseViewHolder> {
    /**
     * Every item uses the one cell layout. The list is passed on as given, and the annotation
     * allows null.
     */
    public ClassifyAdapter(@Nullable List<ContactClassifyItem> data) {
        super(R.layout.item_classify, data);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, ContactClassifyItem item) {
        int res = item.getIconId();
        ImageView icon = (ImageView) helper.getView(R.id.item_classify_icon);
        icon.setImageResource(res);
        String nameStr = item.getName();
        TextView name = (TextView) helper.getView(R.id.item_classify_name);
        name.setText(nameStr);
        final Context context = helper.itemView.getContext();
        helper.getView(R.id.ll_classify).setOnClickListener(v -> {
            // Taps that ClickGuard reports as a repeat are dropped before any screen is started.
            if (ClickGuard.isDoubleClick()) {
                return;
            }
            // The item type picks the screen; for example -30 starts ExtContactActivity and -10
            // starts GroupListActivity. A type outside the seven listed cases does nothing.
            switch (item.getItemType()) {
                case -30:
                    ExtContactActivity.launch(context);
                    break;
                case -70:
                    CrossCloudConnActivity.start(context);
                    break;
                case -40:
                    MyDeptListActivity.launch(context);
                    break;
                case -20:
                    ClusterListActivity.launch(context);
                    break;
                case -10:
                    GroupListActivity.start(context);
                    break;
                case -60:
                    CloseFriendListActivity.start(context);
                    break;
                case -50:
                    FollowContactActivity.start(context);
                    break;
                default:
                    break;
            }
        });
    }
}
