/*
 * Shows a file's contents in a TbsReaderView that fills this frame, and reports gestures and
 * reader callbacks through one GestureListener. Each touch passes through a GestureDetector before
 * normal dispatch, so taps and summed scroll offsets are reported even when the reader consumes
 * the events. openFile prepares a temp folder and a path bundle, then opens the file only when the
 * reader accepts its extension. Every nested-scrolling method declines, so no nested scrolling
 * takes part.
 */
package com.zallavo.im.view.file;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingChild2;

import com.tencent.smtt.sdk.TbsReaderView;

import app.common.AuthLogger;

import java.io.File;

public class FilePreviewView extends FrameLayout implements TbsReaderView.ReaderCallback, NestedScrollingChild2 {
    public TbsReaderView readerView;
    public Context context;
    public GestureListener gestureListener;
    public GestureDetector gestureDetector;

    public FilePreviewView(Context context) {
        this(context, null, 0);
    }

    public FilePreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilePreviewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addView(readerView = new TbsReaderView(context, this), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.context = context;
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            // Scroll distances summed since the last down; GestureDetector gives the previous
            // position minus the current one, so events with distanceY 5 and 7 report 12, positive
            // when the finger moves up.
            public float totalY = 0;
            public float totalX = 0;

            @Override
            public boolean onDown(MotionEvent e) {
                totalY = 0;
                totalX = 0;
                return super.onDown(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                totalY += distanceY;
                totalX += distanceX;
                if (gestureListener != null) {
                    gestureListener.onScrollOffset(totalX, totalY);
                }
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (gestureListener != null)
                    gestureListener.onTap();
                return super.onSingleTapUp(e);
            }
        });
    }

    public void openFile(File location) {

        // A null file or an empty path string is ignored.
        if(location == null || TextUtils.isEmpty(location.toString())) {
            return;
        }
        // The reader gets a working folder named TbsReaderTemp under the external cache directory,
        // created if missing.
        File tempFile = getContext().getExternalCacheDir();
        File pluginFile = new File(tempFile, "TbsReaderTemp");
        if (!pluginFile.exists()) {
            pluginFile.mkdir();
        }
        Bundle localBundle = new Bundle();
        localBundle.putString("filePath", location.toString());
        localBundle.putString("tempPath", pluginFile.getAbsolutePath());
        if (null == readerView) {
            readerView = createReaderView(context);
        }
        String extension = getFileExtension(location.toString());

        // Opening happens only when preOpen accepts the extension; otherwise the call returns
        // without opening anything.
        if(canPreview(extension)) {
            readerView.openFile(localBundle);
        }
    }

    public final String getFileExtension(String path) {
        if(TextUtils.isEmpty(path)) {
            return "";
        }
        // Takes the text after the last dot anywhere in the path: "/docs/report.pdf" gives "pdf",
        // and a path with no dot gives "".
        int i = path.lastIndexOf('.');
        if(i>-1) {
            return path.substring(i+1);
        }
        return "";

    }

    public final TbsReaderView createReaderView(Context context) {
        TbsReaderView tbsReaderView = new TbsReaderView(context, this);
        return tbsReaderView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector sees each event first and its result is ignored, so it observes gestures
        // without consuming them.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    public boolean canPreview(String extension) {
        return readerView.preOpen(extension, false);
    }

    public void resizeReader(int w, int h) {
        readerView.onSizeChanged(w, h);
    }

    public void stopReader() {
        if(readerView != null){
            readerView.onStop();
        }
    }

    @Override
    public void onCallBackAction(Integer integer, Object o, Object o1) {
        AuthLogger.debugRaw("-->>" + integer +", "+ o+", "+o1);
        // Every reader callback is logged; only code 5004 with a String payload is forwarded, as
        // the path argument of onFileOpen.
        if(integer == 5004 && o instanceof String) {
            if(this.gestureListener != null) {
                this.gestureListener.onFileOpen((String) o);
            }
        }
    }

    @Override
    public boolean startNestedScroll(int axes, int type) {
        return false;
    }

    @Override
    public void stopNestedScroll(int type) {

    }

    @Override
    public boolean hasNestedScrollingParent(int type) {
        return false;
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, @Nullable int[] offsetInWindow, int type) {
        return false;
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, @Nullable int[] consumed, @Nullable int[] offsetInWindow, int type) {
        return false;
    }

    public void setOnGestureListener(GestureListener listener) {
        this.gestureListener = listener;
    }

    public interface GestureListener {
        void onFileOpen(String path);

        void onTap();

        void onScrollOffset(float scrollX, float scrollY);
    }


}
