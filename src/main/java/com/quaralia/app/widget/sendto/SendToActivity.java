package com.quaralia.app.widget.sendto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.framework.app.share.data.ShareData;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import app.share.model.ShareType;
import app.share.util.ShareContent;

/**
 * 发送到：把等待发送的文件或图片（ShareData）交给分享中转页，由用户选择会话后发出。
 * Opened in place of the main page while a send-to is pending (SendToManager).
 */
@Route(path = "/activity/sendto")
public class SendToActivity extends FrmBaseActivity {

    public static void go(Activity activity) {
        activity.startActivity(new Intent(activity, SendToActivity.class));
    }

    public static void launch(Activity activity) {
        go(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A relay page: nothing of it is shown.
        pageControl.getNavBar().hide();
        ShareData shareData = ShareData.getInstance();
        if (shareData.hasData()) {
            ShareContent content = new ShareContent();
            content.setType(ShareType.IMAGE.code);
            content.setFilePath(shareData.sharePath);
            // Cleared once handed on, so the next start opens the main page again.
            shareData.clear();
            content.open(this);
        } else {
            // Nothing waits (e.g. the process was restarted): go on to the main page.
            PageRouter.getsInstance().build("/activity/mainActivity").withInt("fromlogin", 0).navigation(this);
        }
        finish();
    }
}
