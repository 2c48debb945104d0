/*
 * Base activity for the app's screens. It applies the chosen language to the base context, paints
 * the content background, and replaces the toolbar's left side with a back image that finishes the
 * activity. It also offers one reusable loading dialog and toasts. showLoadingDialog creates that
 * dialog on demand, and hideLoading dismisses and drops it.
 */
package com.quaralia.valvirio.base;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;

import com.quaralia.base.mvvm.view.BaseMvvmActivity;
import com.quaralia.ec.ui.widget.view.ECImageView;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import com.platform.common.util.device.DensityUtils;
import app.common.util.ToastUtil;
import lib.common.platform.util.LanguageManager;
import com.app.base.mvvm.config.ActivityConfig;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 当前APP基础Activity
 *
 */
public abstract class WplBaseActivity extends BaseMvvmActivity {
    /**
     * Null until showLoadingDialog builds one; hideLoading drops it only while it is showing.
     */
    @Nullable
    public QMUITipDialog progressDialog;

    public ImageView navBack;

    @Override
    public boolean onPrepare() {
        boolean onPrepare = super.onPrepare();

        // Runs after super.onPrepare, whose result is returned unchanged.
        getRootBinding().contentLayout.setBackgroundResource(com.quaralia.app.R.color.base_bg);

        initNavBack();

        return onPrepare;
    }

    @Override
    public void attachBaseContext(@NotNull Context newBase) {
        // Wrapping the context before super attaches it makes resources loaded through this
        // activity use LanguageManager's language.
        super.attachBaseContext(LanguageManager.INSTANCE.wrap(newBase));
    }

    @NotNull
    @Override
    public ActivityConfig createConfig() {
        return new ActivityConfig(true, false, false, false, 0, 0, 0, 0, 0, 510, null);
    }

    public final void hideLoading() {
        // Clearing the field after dismiss means the next show builds a fresh dialog with the new
        // message.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 获取返回按钮
     *
     */
    public final @NotNull ImageView getNavBack() {
        // Holds the view built by initNavBack during onPrepare, or one passed to setNavBack.
        return navBack;
    }

    public final void initNavBack() {
        getToolbarHelper().setLeftStyle(-1);

        navBack = new ECImageView(getContentBinding().getRoot().getContext(), null);

        navBack.setBackgroundColor(Color.TRANSPARENT);
        navBack.setImageResource(com.quaralia.app.R.mipmap.nav_btn_back);
        // 5dp on each side is converted to pixels for the current screen density.
        navBack.setPadding(DensityUtils.dpToPx(5f), DensityUtils.dpToPx(5f), DensityUtils.dpToPx(5f), DensityUtils.dpToPx(5f));
        getToolbarHelper().addLeftView(navBack, -1);
        navBack.setOnClickListener(v->{
            finish();
        });
    }

    /**
     * 设置返回按钮
     *
     */
    public final void setNavBack(@NotNull ImageView imageView) {
        // Only replaces the field; the toolbar keeps the view added by initNavBack.
        navBack = imageView;
    }

    public final void showLoading(@NotNull String message) {
        showLoadingDialog(message, false);
    }

    public final void showLoadingDialog(@NotNull String message, boolean cancelOnTouchOutside) {
        // An existing dialog is reused, so the message and cancelOnTouchOutside of later calls are
        // ignored until hideLoading clears it.
        if (progressDialog == null) {
            QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
            builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
            builder.setTipWord(message);
            progressDialog = builder.create();
            progressDialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        }
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public final void toast(@NotNull String message) {
        ToastUtil.show(message);
    }
}
