package com.zallavo.im.jsapi.ui.file;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zallavo.im.ui.BaseActivity;

/**
 * JS 图片预览
 */
public class JsImagePreviewActivity extends BaseActivity {
    public int verticalMinDistance = 20;   // 最小距离
    public int minVelocity = 0;            // 最小速度
    public SimpleDraweeView iv_preview;
    public String url;
    public GestureDetector gDetector;
    public TextView tv_progress;
    public int cur = 0;
    public int total = 0;
    public String[] urls;

    /**
     * Reads the "urls" and "current" extras; a missing extra leaves its field null.
     */
    public void installViews() {
        urls = getIntent().getStringArrayExtra("urls");
        url = getIntent().getStringExtra("current");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        installViews();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !gDetector.onTouchEvent(event);
    }
}
