/*
 * Lists plugin entries as rows with a name, an icon glyph and an optional divider line. Every
 * PluginItem reports type 11113, which the constructor ties to the item layout and which convert
 * checks before calling bindPlugin. The icon is found by using the item key as the name of a
 * string resource, with the file icon as the fallback.
 */
package app.plugin.menu;

import android.view.View;
import android.widget.TextView;

import com.torlaren.library.adapter.base.BaseMultiItemQuickAdapter;
import com.torlaren.library.adapter.base.entity.MultiItemEntity;
import com.quaralia.ccim.R;
import com.zallavo.im.ui.cacheView.ItemViewTagRHolder;
import com.zallavo.view.textview.IconTextView;

public class PluginAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, ItemViewTagRHolder> {

    public PluginAdapter() {
        super(null);
        addItemType(11113, R.layout.item_my_plugin);
    }

    @Override
    public void convert(ItemViewTagRHolder helper, MultiItemEntity item) {
        if (item.getItemType() == 11113) {
            bindPlugin(helper, (PluginItem) item);
        }
    }

    public final void bindPlugin(ItemViewTagRHolder helper, PluginItem item) {
        final TextView textView = helper.getView(R.id.text_name);
        textView.setText(item.getTitle());
        final IconTextView icon = helper.getView(R.id.image_icon);
        try {
            // Key "files" uses the file icon directly. Any other key, say "calendar", is resolved
            // by getIdentifier, which returns 0 when no string resource has that name.
            // getString(0) then throws, so the catch shows the file icon instead.
            if ("files".equals(item.getKey())) {
                icon.setIcon(mContext.getString(R.string.icon_biz_nav_file));
            } else {
                final int iconRes = mContext.getResources().getIdentifier(item.getKey(), "string", mContext.getPackageName());
                icon.setIcon(mContext.getString(iconRes));
            }
        } catch (Exception e) {
            icon.setIcon(mContext.getString(R.string.icon_biz_nav_file));
        }
        View viewById = helper.getView(R.id.divider_line);
        // The divider flag comes only from setShowDivider, since the constructor leaves it false.
        if (item.isShowDivider()) {
            viewById.setVisibility(View.VISIBLE);
        } else {
            viewById.setVisibility(View.GONE);
        }
    }

    public static class PluginItem implements MultiItemEntity {
        public boolean showDivider;
        public String title;
        public String key;

        public PluginItem(String title, String icon, String key) {
            this.title = title;
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        public String getTitle() {
            return title;
        }

        public boolean isShowDivider() {
            return showDivider;
        }

        public void setShowDivider(boolean showDivider) {
            this.showDivider = showDivider;
        }

        @Override
        public int getItemType() {
            return 11113;
        }
    }
}
