/*
 * Shows the home menu order as a read-only preview in item_menu_sort_preview. Each MenuSortItem
 * gets its action's title and icon, with no drag or listener handling.
 */
package app.home.menu2;

import android.content.Context;
import android.view.View;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.torlaren.library.adapter.base.BaseViewHolder;
import com.quaralia.ccim.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zallavo.im.ui.home.model.HomeMenuAction;
import com.zallavo.im.ui.home.model.MenuSortItem;

import app.home.menu.HomeMenuController;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MenuSortPreviewAdapter extends BaseQuickAdapter<MenuSortItem, BaseViewHolder> {
    public MenuSortPreviewAdapter(@NotNull List<MenuSortItem> menuSorts) {
        super(R.layout.item_menu_sort_preview, menuSorts);
        Intrinsics.checkNotNullParameter(menuSorts, "menuSorts");
    }

    @Override
    public void convert(@NotNull BaseViewHolder viewHolder, @Nullable MenuSortItem item) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        // A null item leaves the recycled row showing whatever it was last bound to.
        if (item != null) {

            // Null-safe key comparison: the entry whose key equals HomeMenuController.moreKey
            // shows the fixed home_tab_more string instead of its action title.
            if (Intrinsics.areEqual((Object) HomeMenuController.moreKey, (Object) item.getHomeMenuAction().getKey())) {
                viewHolder.setText(R.id.txtTitle, R.string.home_tab_more);
            } else {
                viewHolder.setText(R.id.txtTitle, item.getHomeMenuAction().getTitle());
            }

            SimpleDraweeView imgIcon = (SimpleDraweeView) viewHolder.getView(R.id.imgIcon);
            HomeMenuAction homeMenuAction = item.getHomeMenuAction();
            View itemView = viewHolder.itemView;
            Intrinsics.checkNotNullExpressionValue(itemView, "viewHolder.itemView");
            Context context = itemView.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "viewHolder.itemView.context");
            // The local drawable goes in first and stays when the URL is null or blank. A
            // non-blank URL replaces it through Fresco.
            imgIcon.setImageDrawable(homeMenuAction.getIconDrawable(context));
            String iconUrl = item.getHomeMenuAction().getIconUrl();
            if (iconUrl != null && !StringsKt.isBlank(iconUrl)) {
                imgIcon.setImageURI(item.getHomeMenuAction().getIconUrl());
            }

        }
    }
}
