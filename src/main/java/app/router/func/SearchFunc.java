/*
 * Route function for /func/search that opens SearchActivity from whatever source the router
 * passes. A source that yields no Context ends the call with nothing opened.
 */
package app.router.func;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.view.SearchActivity;
import com.quaralia.pagerouter.annotation.Func;
import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.core.template.IFunc;
import com.quaralia.ui.component.search.CommonSearchActivity;

import app.ui.style.NavigationHelper;

@Func(path = "/func/search")
public class SearchFunc implements IFunc {
    @Override
    public void invoke(@Nullable Object source, @NonNull AbsMate routeMeta, @NonNull Bundle bundle) {
        Context context = NavigationHelper.getContext3(source);
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SearchActivity.class);
        // Defaults: an empty keyword, fromSearchPage true only when called from a
        // CommonSearchActivity, and a TAG of -1.
        intent.putExtra("search_keyword", "").putExtra("fromSearchPage", context instanceof CommonSearchActivity).putExtra("TAG", -1);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Added after the defaults, so bundle entries with the same keys override them.
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
