/*
 * Permission dialog that also shows the requesting user's avatar and name. onCreateView inflates
 * an extra user-info block into the base body. bindViews looks up that block's views. initViews
 * replays the avatar and name stored through the setters before the views existed.
 */
package com.quaralia.ejs.h5applets.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quaralia.ejs.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import com.bumptech.glide.Glide;
import com.platform.common.util.device.DensityUtils;

/**
 * 功能描述：获取用户信息的弹框
 */
public class Epth5UserInfoPermissionDialog extends Epth5PermissionDialog {

    public ConstraintLayout userInfoLayout;
    public QMUIRadiusImageView headerView;
    public TextView nameView;
    public TextView requestTextView;
    /**
     * 头像信息，交给图片加载器加载
     */
    public Object headerImage;

    public String userName = "";

    /**
     * Loads right away only when the view is bound and the value is non-null; otherwise initViews
     * applies it later.
     */
    public void setHeaderImage(Object headerImage) {
        this.headerImage = headerImage;
        if (headerView != null && headerImage != null) {
            Glide.with(this)
                    .load(headerImage)
                    .into(headerView);
        }
    }

    /**
     * Stores the name and shows it at once if the view exists.
     */
    public void setUserName(String name) {
        this.userName = name;
        if (nameView != null) {
            nameView.setText(userName);
        }
    }

    @Override
    public void initViews(@NonNull View v) {
        // The base initViews calls bindViews, which resolves to the override below, so nameView
        // and headerView are set before the replays.
        super.initViews(v);
        setUserName(userName);
        setHeaderImage(headerImage);
    }

    @Override
    public void bindViews(@NonNull View v) {
        super.bindViews(v);
        userInfoLayout = v.findViewById(R.id.cl_userinfo);
        // cl_userinfo must already be in the tree; onCreateView puts it there by adding the detail
        // layout to ll_body.
        headerView = userInfoLayout.findViewById(R.id.qiv_header);
        nameView = userInfoLayout.findViewById(R.id.tv_name);
        requestTextView = userInfoLayout.findViewById(R.id.tv_request_txt);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            //添加用户信息的内容布局
            View detail = inflater.inflate(R.layout.midevik_permission_userinfo_detail
                    , rootLayout, false);
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Wrap-content params with a 15dp top margin separate the block from the content
            // above.
            layoutParams.topMargin = DensityUtils.dp2px(getActivity(), 15);
            View bodyLayout = view.findViewById(R.id.ll_body);
            // If ll_body is missing or is not a ViewGroup, the detail is not added.
            if (bodyLayout instanceof ViewGroup) {
                ((ViewGroup) bodyLayout).addView(detail, layoutParams);
            }
        }
        return view;
    }
}
