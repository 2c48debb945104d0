/*
 * Pairs a search scope with the string and drawable resource ids used to show its tab.
 */
package app.calendar.search.tab;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import app.calendar.search.model.SearchScope;

public class SearchTab {
    public SearchScope scope;
    @StringRes
    public int titleRes;
    @DrawableRes
    public int iconRes;

    public SearchTab(SearchScope scope, @StringRes int titleRes, @DrawableRes int iconRes) {
        this.scope = scope;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
    }
}
