/*
 * Bottom-sheet dialog asking the user to grant or refuse a permission. initViews places the window
 * at the bottom, binds views from midevik_permission_dialog, and wires the title, refuse and grant
 * views to listener fields. The clicks look up those fields when they happen, so the fields can be
 * set before or after the views exist. The buttons do not dismiss the dialog themselves.
 */
package com.quaralia.ejs.h5applets.widget;

import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.quaralia.ejs.R;
import com.quaralia.ui.widget.dialog.FrmBaseDialogFragment;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

/**
 * 普通权限的弹框
 */
public class PermissionDialog extends FrmBaseDialogFragment {

    /**
     * Filled by bindViews; subclasses override bindViews to look up more views.
     */
    public ConstraintLayout rootLayout;
    public QMUIRadiusImageView iconView;
    public TextView titleView;
    public TextView requestTitleView;
    public View titleDivider;
    public LinearLayout bodyLayout;
    public TextView contentView;
    public QMUIRoundButton refuseButton;
    public QMUIRoundButton grantButton;

    /**
     * Each listener may be null, and its click is then ignored.
     */
    public View.OnClickListener titleClickListener;
    public View.OnClickListener refuseListener;
    public View.OnClickListener grantListener;

    @Override
    public void setDefaultAttributes() {
        layoutResId = R.layout.midevik_permission_dialog;
    }

    @Override
    public void initViews(@NonNull View v) {
        //弹框从底部出现
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Bottom-centred, with the bottom-sheet animation, as in the other applet sheets.
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            lp.windowAnimations = R.style.bottomSheet_animation;
            window.setAttributes(lp);
        }

        // Called polymorphically, so a subclass's bindViews runs here.
        bindViews(v);

        // The view with id v_title, held in titleDivider, is the clickable title area.
        titleDivider.setOnClickListener(v1 -> {
            if (titleClickListener != null) {
                titleClickListener.onClick(v1);
            }
        });
        // Each listener is read when the click happens, not when the button is wired.
        refuseButton.setOnClickListener(v1 -> {
            if (refuseListener != null) {
                refuseListener.onClick(v1);
            }
        });
        grantButton.setOnClickListener(v1 -> {
            if (grantListener != null) {
                grantListener.onClick(v1);
            }
        });
    }

    public void bindViews(@NonNull View v) {
        rootLayout = v.findViewById(R.id.cl_dialog_root);
        iconView = v.findViewById(R.id.iv_icon);
        bodyLayout = v.findViewById(R.id.ll_body);
        titleView = v.findViewById(R.id.tv_title);
        requestTitleView = v.findViewById(R.id.tv_title_request);
        titleDivider = v.findViewById(R.id.v_title);
        contentView = v.findViewById(R.id.tv_permission_content);
        refuseButton = v.findViewById(R.id.qbtn_refuse);
        grantButton = v.findViewById(R.id.qbtn_grant);
    }

    /**
     * May be called before initViews; the wiring reads the field on each click.
     */
    public void setTitleClickListener(View.OnClickListener titleClickListener) {
        this.titleClickListener = titleClickListener;
    }
}
