/*
 * Binds each AppItem to an app tile. The icon is loaded through the avatar view from the item's
 * icon file id and app id, the title text and colour come from the item, and a tap is handled by
 * AppClickListener.
 */
package app.portal.provider;

import android.widget.TextView;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.torlaren.library.adapter.base.BaseViewHolder;
import com.quaralia.ccim.R;
import com.zallavo.im.model.zenravik.actionitem.AppItem;
import com.zallavo.view.avatar.AvatarImageView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class AppAdapter extends BaseQuickAdapter<AppItem, BaseViewHolder> {
    public AppAdapter(@NotNull List<AppItem> data) {
        super(R.layout.item_apps_item_app, data);
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, @NotNull AppItem item) {
        AvatarImageView avatar = helper.getView(R.id.avatar);
        avatar.setAvatarWithDefault(item.getIconFid(), item.getAppId());
        TextView tv = helper.getView(R.id.title);
        tv.setText(item.getTitle());
        tv.setTextColor(item.getColor());
        // A new listener is set on every bind, so a recycled row never keeps the previous item's
        // click target.
        helper.itemView.setOnClickListener(new AppClickListener(item));
    }
}
