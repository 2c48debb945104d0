/*
 * Extends the Toolbar with an inflated custom layout and exposes controls for the back button,
 * title and subtitle. The view fields are public and start out null. Each method acts on its view
 * only when that field has been set. The title and subtitle methods otherwise fall back to the
 * Toolbar's built-in title and subtitle, and the other methods do nothing.
 */
package com.zallavo.view.titlebar;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.quaralia.ccim.R;

public class TitleBar  extends Toolbar {

    public TextView backText,titleText,subTitleText;
    public ImageView backIcon;
    public RelativeLayout backView,titleLayout;

    public TitleBar(Context context, @Nullable AttributeSet attrs) {
        // Passes the toolbarStyle theme attribute so the bar picks up the theme's Toolbar styling
        // by default.
        this(context, attrs, R.attr.toolbarStyle);
    }

    public TitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the custom layout into this Toolbar as its children; the public view fields are
        // not filled in here.
        inflate(context,R.layout.k_toolbar,this);
    }

    /**
     * Returns null when backText is unset, unlike the title and subtitle getters, which fall back
     * to the Toolbar's own text.
     */
    public CharSequence getBackText() {

        if(backText!=null) {
            return backText.getText();
        }
        return null;
    }

    public CharSequence getSubTitleText() {
        if(subTitleText!=null) {
            return subTitleText.getText();
        }else {
            return super.getSubtitle();
        }
    }

    public CharSequence getTitleText() {
        if(titleText!=null) {
            return titleText.getText();
        }else {
            return super.getTitle();
        }
    }

    public void setBackIconBitmap(Bitmap bitmap) {
        if(backIcon!=null) {
            backIcon.setImageBitmap(bitmap);
        }
    }

    public void setBackIconResId(int resId) {
        if(backIcon!=null) {
            backIcon.setImageResource(resId);
        }
    }

    /**
     * Hides with GONE rather than INVISIBLE, so the hidden view gives up its space; the other
     * visibility setters work the same way.
     */
    public void setBackIconVisible(boolean visible) {
        if(backIcon!=null) {
            backIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setBackText(CharSequence text) {
        if(backText!=null) {
            backText.setText(text);
        }
    }

    public void setBackTextVisible(boolean visible) {
        if(backText!=null) {
            backText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setBackViewVisible(boolean visible) {
        if(backView!=null) {
            backView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Registers on the backView container rather than on the icon, so a tap anywhere in that
     * container triggers the listener; nothing is registered while backView is null.
     */
    public void setOnBackClickListner(View.OnClickListener listner) {
        if(backView!=null) {
            backView.setOnClickListener(listner);
        }
    }

    public void setSubTitleText(CharSequence text) {
        if(subTitleText!=null) {
            subTitleText.setText(text);
        }else {
            super.setSubtitle(text);
        }
    }

    public void setSubTitleVisible(boolean visible) {
        if(subTitleText!=null) {
            subTitleText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }



    /**
     * When titleLayout is set, this hides titleLayout and writes the text into titleText, so
     * titleText must also be non-null in that case. Otherwise the Toolbar's own title is used,
     * which matches the fallback in getTitleText.
     */
    @Override
    public void setTitle(CharSequence title) {
        if(titleLayout!=null) {
            titleLayout.setVisibility(View.GONE);
            titleText.setText(title);
        }else {
            super.setTitle(title);
        }
    }

}
