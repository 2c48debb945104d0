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

import l.c0.d.Intrinsics;
import l.h0.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Read-only preview of the sort order, with no drag handling.
 */
public final class MenuSortPreviewAdapter extends BaseQuickAdapter<MenuSortItem, BaseViewHolder> {
    public MenuSortPreviewAdapter(@NotNull List<MenuSortItem> menuSorts) {
        super(R.layout.item_menu_sort_preview, menuSorts);
        Intrinsics.f(menuSorts, "menuSorts");
    }

    @Override
    public void convert(@NotNull BaseViewHolder viewHolder, @Nullable MenuSortItem item) {
        Intrinsics.f(viewHolder, "viewHolder");
        if (item != null) {

            // The menu whose key equals HomeMenuController.moreKey always shows the home_tab_more
            // string, not its own title.
            if (Intrinsics.a((Object) HomeMenuController.moreKey, (Object) item.getHomeMenuAction().getKey())) {
                viewHolder.setText(R.id.txtTitle, R.string.home_tab_more);
            } else {
                viewHolder.setText(R.id.txtTitle, item.getHomeMenuAction().getTitle());
            }

            SimpleDraweeView imgIcon = (SimpleDraweeView) viewHolder.getView(R.id.imgIcon);
            HomeMenuAction homeMenuAction = item.getHomeMenuAction();
            View itemView = viewHolder.itemView;
            Intrinsics.b(itemView, "viewHolder.itemView");
            Context context = itemView.getContext();
            Intrinsics.b(context, "viewHolder.itemView.context");
            // The drawable is set first so a recycled row drops the previous icon. A URL replaces
            // it only when the URL is non-null and StringsKt.m returns false.
            imgIcon.setImageDrawable(homeMenuAction.getIconDrawable(context));
            String iconUrl = item.getHomeMenuAction().getIconUrl();
            if (iconUrl != null && !StringsKt.m(iconUrl)) {
                imgIcon.setImageURI(item.getHomeMenuAction().getIconUrl());
            }

        }
    }
}
