/*
 * Inflates the single-text menu into a given menu and configures the item's TitleMenuTextProvider
 * action provider with a text and click listener. It returns the provider so the caller can change
 * the text later. The cast fails if the item's action provider is of another type.
 */
package app.titlebar;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.core.view.MenuItemCompat;

import com.quaralia.ccim.R;
import com.zallavo.view.titlebar.TitleMenuTextProvider;

/**
 * 标题栏样式构建辅助类
 */
public class TitleMenuHelper {

    public static TitleMenuTextProvider inflateSingleTextMenu(MenuInflater inflater, Menu menu, String text, View.OnClickListener clickListener) {
        inflater.inflate(R.menu.menu_single_text, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_single_text);
        TitleMenuTextProvider titleMenuTextProvider = (TitleMenuTextProvider) MenuItemCompat.getActionProvider(menuItem);
        titleMenuTextProvider.setText(text);
        titleMenuTextProvider.setClickListener(clickListener);
        return titleMenuTextProvider;
    }
}
