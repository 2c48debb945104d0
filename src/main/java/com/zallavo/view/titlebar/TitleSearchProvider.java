/*
 * Supplies a tappable icon as a menu item's action view and works like the icon provider, but
 * without tinting, so the drawable shows in its own colors. The drawable and listeners may be set
 * before or after the view is built. setImageDrawable stores the drawable and updates the current
 * view if there is one. Click wrappers read the listener fields at tap time.
 */
package com.zallavo.view.titlebar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.core.view.ActionProvider;

import com.quaralia.ccim.R;

public class TitleSearchProvider extends ActionProvider {
    public ImageView iconMenu;
    public Drawable icon;
    public View.OnClickListener clickListener;
    public View.OnLongClickListener longClickListener;

    /**
     * Creates a new instance.
     *
     * @param context Context for accessing resources.
     */
    public TitleSearchProvider(Context context) {
        super(context);
    }

    @Override
    public View onCreateActionView() {
        // Builds a new view on each call and replaces iconMenu, so setImageDrawable reaches only
        // the latest one.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.icon_title_layout, null,
                false);
         iconMenu = (ImageView) view.findViewById(R.id.icon);
        if(icon!=null) {
            iconMenu.setImageDrawable(icon);
        }
        iconMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener!=null){
                    clickListener.onClick(v);
                }
            }
        });
        // Always returns true, consuming the long press whether or not a listener is set.
        iconMenu.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(longClickListener!=null){
                    longClickListener.onLongClick(v);
                }
                return true;
            }
        });
        return view;
    }

    public void setClickListener(View.OnClickListener listener){
        this.clickListener = listener;
    }


    public void setImageDrawable(Drawable drawable){
        this.icon = drawable;
        if(iconMenu!=null){
            iconMenu.setImageDrawable(drawable);
        }
    }
    public void setLongClickListener(View.OnLongClickListener listener){
        this.longClickListener = listener;
    }
}
