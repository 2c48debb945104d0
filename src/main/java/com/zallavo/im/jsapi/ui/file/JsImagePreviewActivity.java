/*
 * Full-screen preview that pages through a list of image urls, keeping cur as a 1-based position
 * that show limits to 1..total and writing a cur/total label.
 */
package com.zallavo.im.jsapi.ui.file;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseActivity;

import java.util.Arrays;

/**
 * JS 图片预览
 */
public class JsImagePreviewActivity extends BaseActivity {
    /**
     * The smallest horizontal travel in pixels, despite the name, that counts as a fling; with
     * minVelocity 0, any nonzero speed passes.
     */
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
     * Reads the "urls" and "current" extras and shows the current one; a horizontal fling shows the next or previous.
     */
    public void installViews() {
        urls = getIntent().getStringArrayExtra("urls");
        url = getIntent().getStringExtra("current");
        setContentView(R.layout.activity_js_image_preview);
        iv_preview = findViewById(R.id.iv_preview);
        tv_progress = findViewById(R.id.tv_progress);
        total = urls == null ? 0 : urls.length;
        // Position is 1-based: urls [a, b, c] with current b gives 2 and the label 2/3; a current
        // not in the list gives indexOf -1 plus 1, so 0.
        cur = urls == null ? 0 : Arrays.asList(urls).indexOf(url) + 1;
        gDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A positive distance means the finger moved left, e.g. x 300 to 100 gives 200 and
                // shows the next image; a missing first event gives 0 and is ignored.
                float distance = e1 == null ? 0 : e1.getX() - e2.getX();
                if (Math.abs(distance) > verticalMinDistance && Math.abs(velocityX) > minVelocity) {
                    show(distance > 0 ? cur + 1 : cur - 1);
                }
                return true;
            }
        });
        // the picture fills the page, so its touches go to the fling detector
        iv_preview.setOnTouchListener((view, event) -> gDetector.onTouchEvent(event) || event.getAction() == MotionEvent.ACTION_DOWN);
        show(cur);
        // Position 0 made show do nothing, so the current url is shown directly, with no label.
        if (cur == 0 && url != null) {
            iv_preview.setImageURI(url);
        }
    }

    /** Shows the position-th url (from 1) and "position/total"; a position outside the urls changes nothing. */
    public void show(int position) {
        if (position < 1 || position > total) {
            return;
        }
        cur = position;
        url = urls[cur - 1];
        iv_preview.setImageURI(url);
        tv_progress.setText(cur + "/" + total);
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
