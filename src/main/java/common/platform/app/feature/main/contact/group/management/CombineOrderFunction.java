package common.platform.app.feature.main.contact.group.management;

import android.content.Context;
import android.util.Pair;

import com.quaralia.app.R;

import io.reactivex.functions.BiFunction;

/**
 * Joins the order results of the group management tabs (first page, other pages) into the one
 * text the page shows: success when both were saved, else the first failure's text.
 */
public class CombineOrderFunction implements BiFunction<Pair<Boolean, String>, Pair<Boolean, String>, String> {

    private final Context context;

    public CombineOrderFunction(Context context) {
        this.context = context;
    }

    @Override
    public String apply(Pair<Boolean, String> first, Pair<Boolean, String> others) {
        if (first.first && others.first) {
            return context.getString(R.string.contact_order_success);
        }
        return first.first ? others.second : first.second;
    }
}
