/*
 * Binds each HomeMenuAction of the home menu into the item_home_menu layout, filling in its title,
 * unread badge and icon. BaseQuickAdapter inflates that layout for each row and calls convert with
 * the holder and the item at that position. The adapter keeps no state of its own beyond the list
 * given to the constructor.
 */
package app.home.menu2;

import android.content.Context;
import android.view.View;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.torlaren.library.adapter.base.BaseViewHolder;
import com.quaralia.ccim.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zallavo.im.ui.home.model.HomeMenuAction;
import com.zallavo.view.badgeTextView.BadgeTextView;

import app.chat.tag.TagItem;
import app.chat.tag.TagManager;
import app.helper.BadgeUtil;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class HomeMenuAdapter extends BaseQuickAdapter<HomeMenuAction, BaseViewHolder> {
    public HomeMenuAdapter(@NotNull List<HomeMenuAction> items) {
        super(R.layout.item_home_menu, items);
        Intrinsics.checkNotNullParameter(items, "items");
    }

    @Override
    public void convert(@NotNull BaseViewHolder viewHolder, @Nullable HomeMenuAction item) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        if (item != null) {
            int titleId = R.id.txtTitle;
            String title = item.getTitle();
            // A missing title is shown as empty text, so setText never receives null.
            if (title == null) {
                title = "";
            }

            viewHolder.setText(titleId, title);
            final SimpleDraweeView imgIcon = (SimpleDraweeView) viewHolder.getView(R.id.imgIcon);
            final BadgeTextView btvUnreadCount = (BadgeTextView) viewHolder.getView(R.id.btvUnreadCount);
            Intrinsics.checkNotNullExpressionValue(btvUnreadCount, "btvUnreadCount");
            // Stores the item's key as the badge view's tag, which ties the recycled view to the
            // entry it currently shows.
            btvUnreadCount.setTag(item.getKey());
            TagItem tag = TagManager.getInstance().findTag(item.getKey());
            if (null != tag) {
                BadgeUtil.setBadgeCount(btvUnreadCount, tag.getCount());
            }

            // This runs after the optional tag count, so when both apply, the item's own unread
            // count is the last value passed to the badge.
            BadgeUtil.setBadgeCount(btvUnreadCount, item.getUnreadCount());
            View itemView = viewHolder.itemView;
            Intrinsics.checkNotNullExpressionValue(itemView, "viewHolder.itemView");
            Context context = itemView.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "viewHolder.itemView.context");
            // The local drawable is set first so the icon has an image even without a URL. A
            // non-blank URL then replaces it through Fresco's URI loading.
            imgIcon.setImageDrawable(item.getIconDrawable(context));
            String iconUrl = item.getIconUrl();
            if (iconUrl != null && !StringsKt.isBlank(iconUrl)) {
                imgIcon.setImageURI(item.getIconUrl());
            }

        }
    }
}
