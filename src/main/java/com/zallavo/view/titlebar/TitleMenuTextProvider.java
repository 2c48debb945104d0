/*
 * Provides a text-and-icon label as a menu item's action view. Unlike the icon providers, it
 * inflates the view once in the constructor. onCreateActionView(MenuItem) returns that same
 * instance on every call, so setters act on it whether they run before or after the menu is built.
 * Text, color and enabled state are also kept in fields.
 */
package com.zallavo.view.titlebar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.view.ActionProvider;

import com.quaralia.ccim.R;
import com.zallavo.view.textview.IconTextView;

import app.theme.ThemeManager;

public class TitleMenuTextProvider extends ActionProvider {

    public View view;
    public IconTextView textView;
    public View.OnClickListener listener;
    public boolean enabled = true;
    public String text;
    public int color;

    /**
     * Creates a new instance.
     *
     * @param context Context for accessing resources.
     */
    public TitleMenuTextProvider(Context context) {
        super(context);
        // The view is inflated without a parent, so explicit params are set: wrapped width and
        // matched height, so it fills the bar's height.
        view = LayoutInflater.from(context).inflate(R.layout.kk_icon_title_text_layout, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        textView = view.findViewById(R.id.icon);
        if (text != null) {
            textView.setText(text);
        }
        if (color !=0){
            textView.setTextColor(color);
        }else {
            // When no color has been chosen, the text takes the theme's title tint list.
            textView.setTextColor(ThemeManager.getTitleTintList(getContext()));
        }
        view.setOnClickListener(this.listener);
    }

    /**
     * The no-argument form yields null; the item-aware overload below is the one that returns the
     * shared view.
     */
    @Override
    public View onCreateActionView() {
        return null;
    }

    @Override
    public View onCreateActionView(MenuItem forItem) {
        return view;
    }

    public void setClickListener(View.OnClickListener listener) {
        this.listener = listener;
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public void setText(String text) {
        this.text = text;
        if (textView != null) {
            textView.setText(text);
        }
    }

    public void setIcon(CharSequence text){
        textView.setIcon(text);
    }

    //设置左边距
    public void setLeftPadding(int padding){
        // The cast to LinearLayout.LayoutParams requires textView's parent in the inflated layout
        // to be a LinearLayout, or it throws. The value is written to leftMargin, not to padding.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
        params.leftMargin = padding;
        textView.setLayoutParams(params);
    }

    public void setTextColor(int color) {
        this.color = color;
        if (textView != null) {
            textView.setTextColor(color);
        }
    }

    public void setTextSize(float size) {
        if (textView != null) {
            textView.setTextSize(size);
        }
    }

    /**
     * Updates both the clickable container and the text view, so the container's click handling
     * and the text's own enabled state stay in step.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (view != null) {
            view.setEnabled(enabled);
        }
        if (textView != null) {
            textView.setEnabled(enabled);
        }
    }

    public void setVisibility(int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public void setTextViewOnLongClickListener(View.OnLongClickListener listener){
        if (view != null) {
            view.setOnLongClickListener(listener);
        }
    }
}
