/*
 * Operations that a mini app page host offers to the rest of the framework: back and finish
 * navigation, the share menu, the title progress indicator, title bar styling, page load
 * callbacks, and getters for the app identity, page and launch config.
 */
package com.qihoo.miniapp.ui;

import android.content.Context;
import android.content.Intent;

import com.qihoo.miniapp.model.MALaunchConfig;

/**
 * @Description 页面接口
 */

public interface MiniAppContract {

    /**
     * 返回上一页
     */
    boolean onBackPressed();

    void finish();

    /**
     * Lets a page start another activity and get its result back through the host.
     */
    void startActivityForResult(Intent intent, int requestCode);

    /**
     * 显示分享菜单
     */
    void showShareMenu();

    /**
     * 显示title loading
     */
    void showProgressDialog(String toastMsg);

    /**
     * 关闭title loading
     */
    void closeProgressDialog();

    /**
     * 页面开始监听
     *
     * @param url
     */
    void onPageStarted(String url);

    /**
     * 页面结束回调
     */
    void onPageFinished();

    /**
     * 判断当前页面是否可见
     *
     * @return
     */
    boolean checkIsVisible();

    /**
     * 设置titleBarView的颜色
     *
     * @param colorBarView
     */
    void setTitleBgColor(final int colorBarView);

    /**
     * 关闭分享菜单
     */
    void hideShareMenu();

    /**
     * Sets the title text and its colour in one call.
     */
    void setTitleText(String title, final int color);

    String getAppId();

    Context getContext();

    String getAppName();

    String getUid();

    String getPageName();

    String getPath();

    String getFid();

    /**
     * The launch config that the share menu's reload entry passes back to the router.
     */
    MALaunchConfig getLaunchConfig();

    String getAppLogo();

    /**
     * Loads the given URL into the current page.
     */
    void reloadUrl(String url);
}
