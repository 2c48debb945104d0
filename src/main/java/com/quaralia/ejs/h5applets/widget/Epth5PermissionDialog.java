/*
 * Extends the plain permission dialog with applet identity. After the base binds views and
 * listeners, it fills the header from the applet's detail bean, makes the title row open the
 * applet's about page, and writes the stored permission text into the content view.
 */
package com.quaralia.ejs.h5applets.widget;

import android.view.View;

import androidx.annotation.NonNull;

import com.quaralia.ejs.midevik.bean.Epth5Bean;
import com.quaralia.ejs.midevik.bean.Epth5DetailBean;
import com.quaralia.ejs.h5applets.view.Epth5AppletsAboutActivity;

import com.bumptech.glide.Glide;
import app.common.util.ToastUtil;

/**
 * 权限的弹框，携带小程序bean信息，可进入小程序详情
 */
public class Epth5PermissionDialog extends PermissionDialog {
    /**
     * 框架解析的小程序bean，用于传给关于页面
     */
    public Epth5Bean appletBean;
    /**
     * 权限提示性文字
     */
    public String permissionText = "";

    @Override
    public void initViews(@NonNull View v) {
        // Binding happens in the base, so iconView, titleView and contentView are available below.
        super.initViews(v);

        //加载小程序信息
        if (appletBean != null && appletBean.epth5Detail instanceof Epth5DetailBean) {
            Epth5DetailBean epth5Detail = (Epth5DetailBean) appletBean.epth5Detail;
            Glide.with(this).load(epth5Detail.getIcon())
                    .into(iconView);
            titleView.setText(epth5Detail.getName());
        } else {
            // A missing or unexpected detail bean gives a toast, and the header is left unfilled.
            ToastUtil.show("小程序数据异常");
        }

        // Unlike the about sheet, this opens the about page without dismissing the dialog.
        setTitleClickListener(v1 -> {
            if (appletBean != null) {
                Epth5AppletsAboutActivity.go(getActivity(), appletBean);
            }
        });

        // Replays text that was set before the views were bound.
        setPermissionText(permissionText);
    }

    public void setPermissionText(String permissionText) {
        this.permissionText = permissionText;
        // Before binding, the text is only stored.
        if (contentView != null) {
            contentView.setText(permissionText);
        }
    }
}
