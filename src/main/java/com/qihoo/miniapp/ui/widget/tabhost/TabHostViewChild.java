/*
 * Plain data for one tab: unselected and selected icon URLs, label text, color strings and the
 * tab's fragment.
 */
package com.qihoo.miniapp.ui.widget.tabhost;

import androidx.fragment.app.Fragment;

public class TabHostViewChild {
    public String imageViewUnSelIcon;
    public String imageViewSelIcon;
    public String textViewText;
    public String color;
    public String selectedColor;
    public String backgroundColor;
    public Fragment mFragment;
}
