package com.zallavo.im.presenter.jsapi.contract;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.zallavo.im.jsapi.device.notification.OnPromptDialogListener;

import app.dialog2.DialogUtils;

import java.util.List;

/**
 * Contract between the JS bridge handlers and the page that hosts the bridge WebView: JsWebView is
 * the page (JsWebFragment, FileOnlineWebFragment, WJBridgeWebViewLogic), MainWebView the activity
 * around it (JsWebActivity).
 */
public interface JsWebContract {

    /**
     * Query parameter that marks a page opened from an offline app; its value is the app id.
     */
    String FROM_OFFLINE_APP = "fromOfflineApp";

    interface JsWebView {

        String getJsWebId();

        Context getContext();

        String getTitle();

        void openNewWeb(String url);

        void startActivityForResult(Intent intent, int requestCode);

        void finish();

        void onPageStarted(String url);

        void onPageFinished();

        boolean isSupportCheckTimeOut();

        void onPageTimeOut();

        boolean onBackPressed();

        void onPageFailed();

        void hideErrView();

        void hideNav();

        void setCanSlidr(boolean open);

        void reloadUrl(String url);

        void rotateScreen(boolean rotate);

        void doUpdateVisitedHistory();

        void showProgressDialog(String message);

        void closeProgressDialog();

        void showToast(String message);

        void showActionSheetDialog(String title, List<String> list, DialogInterface.OnClickListener listener);

        void setTitleText(String text, boolean visible);

        void setTitleText(String text, int color, boolean visible);

        void setTitleRight(OnMenuItemClickListener listener, TitleMenu menu, boolean visible);

        void setTitleRightList(OnMenuItemClickListener listener, List<TitleMenu> menus);

        void setTitleBgColor(int color);

        void setTitleIcon(boolean visible, int leftImageResId);

        void setTitleLeft(View.OnClickListener listener, String text);

        void showAlertDialog(String title, String message, String text, DialogUtils.ClickCallback callback);

        void showPromptDialog(String title, String message, String positiveText, String negativeText,
                              OnPromptDialogListener positiveCallback, OnPromptDialogListener negativeCallback);

        void showModalDialog(String title, String imgUrl, String message, String positiveText, String negativeText,
                             DialogUtils.ClickCallback positiveCallback, DialogUtils.ClickCallback negativeCallback);

        void showConfirmDialog(String title, String message, String positiveText, String negativeText,
                               DialogUtils.ClickCallback positiveCallback, DialogUtils.ClickCallback negativeCallback);

        boolean checkIsVisible();

        boolean needCheckSign();
    }

    interface MainWebView {

        void setTitleText(String title);

        void setBackgroundColor(int color);

        boolean setHasOptionsMenu();

        void setCanSlidr(boolean canSlidr);

        void setTitleTextColor(int titleColor);

        void rotateScreen(boolean portrait);

        void closeWindow();

        void setRightRefresh(int visibility, View.OnClickListener click);

        void setRightMenus(List<TitleMenu> menus);

        void initTitle(String url);

        void hideNav();

        void hiddenTitleLine(boolean hidden);

        void setTitleLeft(View.OnClickListener click, String text);
    }

    interface OnMenuItemClickListener {
        void onClick(TitleMenu menu);
    }

    /**
     * A title-bar menu item as the page sends it (id, text, iconId, textColor, bridge: "0" hides
     * the item's badge); the click listener is set on the native side and never serialised.
     */
    class TitleMenu {
        public String id;
        public String text;
        public String iconId;
        public String textColor;
        public String bridge;
        public transient OnMenuItemClickListener onMenuItemClickListener;
    }
}
