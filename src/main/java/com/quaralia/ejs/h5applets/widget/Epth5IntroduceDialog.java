/*
 * Shows an applet introduction as a bottom sheet. initViews parses launchParams with Gson into an
 * Epth5IntroduceBean and fills the icon, name, provider line and description from it, and the
 * cancel view dismisses the sheet.
 */
package com.quaralia.ejs.h5applets.widget;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.ejs.R;
import com.quaralia.ejs.midevik.bean.Epth5IntroduceBean;
import com.quaralia.ui.widget.dialog.FrmBaseDialogFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

import com.bumptech.glide.Glide;

import io.reactivex.disposables.CompositeDisposable;

/**
 * 小程序介绍的dialog
 */
public class Epth5IntroduceDialog extends FrmBaseDialogFragment {

    public QMUIRadiusImageView iconView;
    public TextView titleView;
    public View titleDivider;
    public TextView organizationView;
    public TextView contentView;
    public TextView cancelView;
    /**
     * Created in initViews; nothing in this class adds to it.
     */
    public CompositeDisposable disposable;

    /**
     * 上级页面传递过来的小程序数据
     */
    public JsonObject launchParams;
    /**
     * 用于显示的小程序数据
     */
    public Epth5IntroduceBean introduceBean;

    @Override
    public void setDefaultAttributes() {
        layoutResId = R.layout.midevik_introduce_dialog;
    }

    @Override
    public void initViews(@NonNull View v) {
        //弹框从底部出现
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            lp.windowAnimations = R.style.bottomSheet_animation;
            window.setAttributes(lp);
        }

        bindViews(v);

        if (launchParams != null) {
            try {
                // If parsing fails, the stack trace is printed and introduceBean keeps its
                // previous value, which is null on a first show.
                introduceBean = new Gson().fromJson(launchParams, new TypeToken<Epth5IntroduceBean>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (introduceBean != null) {
                Glide.with(this).load(introduceBean.getImgurl())
                        .into(iconView);
                titleView.setText(introduceBean.getApplicationname());
                // The source name is wrapped as "由…提供"; a null source is concatenated as the text
                // "null".
                organizationView.setText("由" + introduceBean.getSource() + "提供");
                contentView.setText(introduceBean.getApplicationdesc());
            }
        }

        // Cancel only dismisses; no result is reported.
        cancelView.setOnClickListener(v1 -> dismiss());

        if (disposable == null) {
            disposable = new CompositeDisposable();
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Delegates to the base class unchanged.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void bindViews(@NonNull View v) {
        iconView = v.findViewById(R.id.iv_icon);
        titleView = v.findViewById(R.id.tv_title);
        organizationView = v.findViewById(R.id.tv_organization);
        titleDivider = v.findViewById(R.id.v_line_title);
        contentView = v.findViewById(R.id.tv_content);
        cancelView = v.findViewById(R.id.tv_cancel);
    }
}
