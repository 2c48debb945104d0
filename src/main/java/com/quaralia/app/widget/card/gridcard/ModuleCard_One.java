/*
 * Inflates a one-module card layout into the base contentLayout, keeps references to its icon,
 * name and enter views, and sets the icon through the delegator image loader.
 */
package com.quaralia.app.widget.card.gridcard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;

import app.provider.ServiceLocator;
import com.quaralia.valvirio.service.provider.IWplDelegatorServiceProvider;

import com.quaralia.app.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

/**
 * Card for a single module: an icon, a name, and an enter control whose clicks go to tvEnter and ivEnter.
 */
public class ModuleCard_One extends AbsGridCardView {

    //模块图标
    public QMUIRadiusImageView qivIcon;
    //模块名称
    public TextView tvName;

    /**
     * Text part of the enter control; it gets a click listener in setOnClickEnterListener.
     */
    public TextView tvEnter;

    /**
     * Icon part of the enter control; it gets the same listener as tvEnter.
     */
    public ImageView ivEnter;

    /**
     * Looked up in initViews; no click listener is set on it in this class.
     */
    public Group enterGroup;

    public ModuleCard_One(Context context) {
        super(context);
    }

    public ModuleCard_One(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModuleCard_One(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initViews(Context context) {
        // The layout is attached to contentLayout, so the findViewById calls below search this
        // card's own tree.
        LayoutInflater.from(context).inflate(R.layout.wpl_card_one_module, contentLayout, true);
        qivIcon = findViewById(R.id.qiv_icon);
        tvName = findViewById(R.id.tv_name);
        tvEnter = findViewById(R.id.tv_enter);
        ivEnter = findViewById(R.id.iv_enter);
        enterGroup = findViewById(R.id.group_enter);
    }

    public QMUIRadiusImageView getQivIcon() {
        return qivIcon;
    }

    public TextView getTvName() {
        return tvName;
    }

    public void setModuleIcon(Object icon) {
        // Loading is delegated to the service with this card as the first argument and qivIcon as
        // the target; icon is passed through untyped.
        ServiceLocator.getService(IWplDelegatorServiceProvider.class).getDelegatorConfig().loadViewImageDirect(this, icon, qivIcon);
    }

    public void setModuleName(String name) {
        tvName.setText(name);
    }

    /**
     * The listener is set on tvEnter and ivEnter, not on the Group.
     */
    public void setOnClickEnterListener(@NonNull View.OnClickListener onClickEnterListener) {
        tvEnter.setOnClickListener(onClickEnterListener);
        ivEnter.setOnClickListener(onClickEnterListener);
    }
}
