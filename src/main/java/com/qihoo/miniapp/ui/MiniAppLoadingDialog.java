package com.qihoo.miniapp.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.qihoo.miniapp.ui.widget.LoadingDialog;
import com.qihoo.miniapp.ui.widget.PointLoadingView;

/**
 * The loading dialog of a mini-app page (showLoading): three running dots instead of a spinner.
 */
public class MiniAppLoadingDialog extends LoadingDialog {

    public MiniAppLoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected View createIndicator(Context context) {
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        PointLoadingView dots = new PointLoadingView(context);
        dots.setLayoutParams(new LinearLayout.LayoutParams(size, size / 2));
        return dots;
    }
}
