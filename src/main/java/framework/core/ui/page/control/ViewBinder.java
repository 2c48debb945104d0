package framework.core.ui.page.control;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.base.page.PageControl;

/**
 * The search bar that list pages show right below their navigation bar: a rounded box with a
 * search icon and an input, and a button at its end. A page that only jumps to a search screen
 * sets an OnSearchClick listener; the input then does not take focus but passes the tap on.
 */
public class ViewBinder {

    public final PageControl pageControl;
    /** The whole bar, put in the page right below the navigation bar. */
    public final LinearLayout rootView;
    /** The rounded box (id llSearch) holding the icon and the input. */
    public final LinearLayout container;
    public final ImageView searchIcon;
    public final EditText etSearch;
    public final EditText searchInput;
    public final ImageView searchButton;
    private View.OnClickListener searchClickListener;

    public ViewBinder(PageControl pageControl) {
        this.pageControl = pageControl;
        Context context = pageControl.getContext();
        rootView = new LinearLayout(context);
        rootView.setGravity(Gravity.CENTER_VERTICAL);
        rootView.setPadding(dp(12), dp(8), dp(12), dp(8));
        rootView.setBackgroundColor(Color.WHITE);

        container = new LinearLayout(context);
        int id = context.getResources().getIdentifier("llSearch", "id", context.getPackageName());
        container.setId(id != 0 ? id : View.generateViewId());
        container.setGravity(Gravity.CENTER_VERTICAL);
        container.setPadding(dp(10), 0, dp(10), 0);
        searchIcon = new ImageView(context);
        searchIcon.setImageResource(android.R.drawable.ic_menu_search);
        container.addView(searchIcon, new LinearLayout.LayoutParams(dp(18), dp(18)));
        etSearch = new EditText(context);
        etSearch.setBackground(null);
        etSearch.setSingleLine(true);
        etSearch.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        etSearch.setPadding(dp(8), 0, 0, 0);
        searchInput = etSearch;
        container.addView(etSearch, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        rootView.addView(container, new LinearLayout.LayoutParams(0, dp(36), 1f));

        searchButton = new ImageView(context);
        searchButton.setPadding(dp(8), dp(6), 0, dp(6));
        searchButton.setVisibility(View.GONE);
        rootView.addView(searchButton, new LinearLayout.LayoutParams(dp(32), dp(36)));

        applyTint(Color.rgb(0xF2, 0xF3, 0xF5));
        bind();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                pageControl.getContext().getResources().getDisplayMetrics());
    }

    private void applyTint(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(dp(18));
        drawable.setColor(color);
        container.setBackground(drawable);
    }

    /** Puts the bar in the page right below the navigation bar, once. */
    public void bind() {
        if (rootView.getParent() != null) {
            return;
        }
        View bar = pageControl.getNavBar().getView();
        ViewGroup column = (ViewGroup) bar.getParent();
        column.addView(rootView, column.indexOfChild(bar) + 1, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** A tap on the bar calls the listener instead of starting to type. */
    public void setOnSearchClickListener(View.OnClickListener listener) {
        searchClickListener = listener;
        etSearch.setFocusable(listener == null);
        etSearch.setFocusableInTouchMode(listener == null);
        etSearch.setCursorVisible(listener == null);
        etSearch.setOnClickListener(listener);
        container.setOnClickListener(listener);
        rootView.setOnClickListener(listener);
    }

    public void setOnSearchClick(View.OnClickListener listener) {
        setOnSearchClickListener(listener);
    }

    public View.OnClickListener getOnSearchClickListener() {
        return searchClickListener;
    }

    /** Colour of the rounded box. */
    public void setTintColor(int color) {
        applyTint(color);
    }

    public void setSearchIcon(int resId) {
        searchIcon.setImageResource(resId);
    }

    public void setSearchBtnIcon(int resId) {
        searchButton.setImageResource(resId);
    }

    public void setSearchVisible(boolean visible) {
        container.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showButton() {
        searchButton.setVisibility(View.VISIBLE);
    }

    /** Lays the bar out again after a change of look. */
    public void refresh() {
        rootView.requestLayout();
        rootView.invalidate();
    }
}
