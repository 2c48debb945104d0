/*
 * Router function for the search entry point. It opens a web search page when the configured
 * full-text search URL is an HTTP or HTTPS address, and the native SearchActivity otherwise.
 * Without a resolvable context it does nothing.
 */
package app.route.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.view.SearchActivity;
import com.quaralia.pagerouter.annotation.Func;
import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.core.template.IFunc;
import com.quaralia.ui.component.search.CommonSearchActivity;

import app.db.ConfigStore;
import app.ui.style.AppConfig2;
import app.ui.style.NavigationHelper;

@Func(path = "/func/search/new")
public class SearchFunc implements IFunc {
    @Override
    public void invoke(@Nullable Object obj, @NonNull AbsMate meta, @NonNull Bundle bundle) {
        Context context = NavigationHelper.getContext3(obj);
        if (context == null) {
            return;
        }
        String search_url = ConfigStore.INSTANCE.getConfigValue(AppConfig2.fullTextSearchUrl);

        // The web page is used only when the configured URL starts with "http:" or "https:". An
        // empty value or any other prefix opens the native screen.
        if (TextUtils.isEmpty(search_url) || !(search_url.startsWith("http:") || search_url.startsWith("https:"))) {
            Intent intent = new Intent(context, SearchActivity.class);
            // The activity starts with an empty keyword, TAG -1, and a flag telling whether it was
            // opened from CommonSearchActivity.
            intent.putExtra("search_keyword", "").putExtra("fromSearchPage", context instanceof CommonSearchActivity).putExtra("TAG", -1);
            // Android requires the new-task flag when an activity is started from a non-Activity
            // context.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // The route's bundle is added last, so its keys override the defaults set above.
            intent.putExtras(bundle);
            context.startActivity(intent);
        } else {
            // The URL gets ejs_show_speech=0 appended after an ampersand as an extra query
            // parameter.
            NavigationHelper.getInstance().openUrlWithLifecycle(context, search_url + "&ejs_show_speech=0", true);
        }
    }

}
