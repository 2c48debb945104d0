/*
 * Card showing two modules side by side, each with an icon, a name and a group, inflated into the
 * base contentLayout. Icons load through the delegator service, and each side has its own click
 * listener.
 */
package com.quaralia.app.widget.card.gridcard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;

import app.provider.ServiceLocator;
import com.quaralia.valvirio.service.provider.IWplDelegatorServiceProvider;

import com.quaralia.app.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

/**
 * 带有图标和名称的模块卡片布局
 */
public class ModuleCard_Two extends AbsGridCardView {

    //左侧模块图标
    public QMUIRadiusImageView qivIcon1;
    //右侧模块图标
    public QMUIRadiusImageView qivIcon2;
    //左侧模块名称
    public TextView tvName1;
    //右侧模块名称
    public TextView tvName2;

    /**
     * Group of the left module's views; setOnClickFirstListener gives it a click listener.
     */
    public Group group1;

    /**
     * Group of the right module's views; setOnClickSecondListener gives it a click listener.
     */
    public Group group2;

    public ModuleCard_Two(Context context) {
        super(context);
    }

    public ModuleCard_Two(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModuleCard_Two(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 加载控件
     */
    @Override
    public void initViews(Context context) {
        // Inflated with attach set to true, so the views are found inside this card through
        // findViewById.
        LayoutInflater.from(context).inflate(R.layout.wpl_card_two_module, contentLayout, true);
        qivIcon1 = (QMUIRadiusImageView) findViewById(R.id.qiv_icon1);
        qivIcon2 = (QMUIRadiusImageView) findViewById(R.id.qiv_icon2);
        tvName1 = (TextView) findViewById(R.id.tv_name1);
        tvName2 = (TextView) findViewById(R.id.tv_name2);

        group1 = findViewById(R.id.group1);
        group2 = findViewById(R.id.group2);
    }

    /**
     * 获取左侧模块图标
     */
    public QMUIRadiusImageView getQivIcon1() {
        return qivIcon1;
    }

    /**
     * 获取右侧模块图标
     */
    public QMUIRadiusImageView getQivIcon2() {
        return qivIcon2;
    }

    /**
     * 获取左侧模块名称
     */
    public TextView getTvName1() {
        return tvName1;
    }

    /**
     * 获取右侧模块名称
     */
    public TextView getTvName2() {
        return tvName2;
    }

    /**
     * 设置左侧模块图标
     */
    public void setModuleIcon1(Object resId) {
        // Passes this card and the left icon view to the delegator loader; resId may be any type
        // the loader accepts.
        ServiceLocator.getService(IWplDelegatorServiceProvider.class).getDelegatorConfig().loadViewImageDirect(this, resId, qivIcon1);
    }

    /**
     * 设置右侧模块图标
     */
    public void setModuleIcon2(Object resId) {
        // Same as setModuleIcon1, but targets the right icon view.
        ServiceLocator.getService(IWplDelegatorServiceProvider.class).getDelegatorConfig().loadViewImageDirect(this, resId, qivIcon2);
    }

    /**
     * 设置左侧模块名称
     */
    public void setModuleName1(String name) {
        tvName1.setText(name);
    }

    /**
     * 设置右侧模块名称
     */
    public void setModuleName2(String name) {
        tvName2.setText(name);
    }

    /**
     * Clicks are wired to group1 and group2 and also directly to the icon and name views.
     */
    public void setOnClickFirstListener(@NonNull View.OnClickListener onClickFirstListener) {
        // The same listener is set on three views, so a tap on the icon or on the name triggers it
        // as well as one on the group.
        group1.setOnClickListener(onClickFirstListener);
        qivIcon1.setOnClickListener(onClickFirstListener);
        tvName1.setOnClickListener(onClickFirstListener);
    }

    /**
     * Mirrors setOnClickFirstListener for the right module: group2, qivIcon2 and tvName2 all get
     * the listener.
     */
    public void setOnClickSecondListener(@NonNull View.OnClickListener onClickSecondListener) {
        group2.setOnClickListener(onClickSecondListener);
        qivIcon2.setOnClickListener(onClickSecondListener);
        tvName2.setOnClickListener(onClickSecondListener);
    }
}
