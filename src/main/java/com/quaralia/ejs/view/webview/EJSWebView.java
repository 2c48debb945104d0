package com.quaralia.ejs.view.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 轻应用（EJS）页面的 WebView。appKey 为当前页面所属应用，由页面事件接口写入；
 * 后台实时定位开启时在右上角显示一个红点。
 */
public class EJSWebView extends WebView {

    /** 当前页面所属应用的 appKey */
    public String appKey;

    private boolean locationDotVisible;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public EJSWebView(Context context) {
        super(context);
        init();
    }

    public EJSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EJSWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        dotPaint.setColor(Color.RED);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
    }

    /** 显示后台定位红点 */
    public void showLocationDot() {
        locationDotVisible = true;
        invalidate();
    }

    /** 隐藏后台定位红点 */
    public void hideLocationDot() {
        locationDotVisible = false;
        invalidate();
    }

    public boolean isLocationDotVisible() {
        return locationDotVisible;
    }

    /** 重新加载页面前清掉上一个页面留下的状态 */
    public void clear() {
        appKey = null;
        hideLocationDot();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (locationDotVisible) {
            float radius = 4 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(getScrollX() + getWidth() - radius * 3, getScrollY() + radius * 3, radius, dotPaint);
        }
    }
}
