package com.quaralia.ui.component.lockpattern.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quaralia.ui.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.component.lockpattern.widget.LockPatternView;

import java.util.List;

import shared.lib.ui.component.lockpattern.util.LockPatternUtil;

/**
 * Sets the gesture: drawn twice (at least four dots), the same both times. saveGesture keeps it
 * on this device; subclasses save it elsewhere and call onGestureSaved when done.
 */
public class CreateGestureActivity extends FrmBaseActivity {

    private static final int MIN_DOTS = 4;

    public LockPatternView lockPatternView;
    public TextView tvMessage;
    /** The first drawing, waiting for the confirming one; null before it. */
    public String firstPattern;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.frm_gesture_create);
        tvMessage = findViewById(R.id.tv_gesture_desc);
        lockPatternView = findViewById(R.id.gesture_view);
        tvMessage.setText(R.string.kk_gesture_draw);
        lockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
            }

            @Override
            public void onPatternComplete(List<LockPatternView.Cell> pattern) {
                onPatternDrawn(pattern);
            }
        });
    }

    public void onPatternDrawn(List<LockPatternView.Cell> pattern) {
        if (pattern.size() < MIN_DOTS) {
            tvMessage.setText(R.string.kk_gesture_length_err);
            lockPatternView.setPattern(LockPatternView.DisplayMode.ERROR);
            return;
        }
        String text = LockPatternUtil.patternToString(pattern);
        if (firstPattern == null) {
            firstPattern = text;
            tvMessage.setText(R.string.frm_gesture_draw_again);
            lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
        } else if (firstPattern.equals(text)) {
            lockPatternView.setPattern(LockPatternView.DisplayMode.RIGHT);
            saveGesture(pattern);
        } else {
            firstPattern = null;
            tvMessage.setText(R.string.kk_gesture_diff);
            lockPatternView.setPattern(LockPatternView.DisplayMode.ERROR);
        }
    }

    public void saveGesture(List<LockPatternView.Cell> pattern) {
        onGestureSaved();
    }

    /** The gesture is set: it is kept on this device too, for the local unlock. */
    public void onGestureSaved() {
        if (firstPattern != null) {
            LockPatternUtil.saveLocalGesture(firstPattern);
        }
        hideLoading();
        setResult(RESULT_OK);
        finish();
    }
}
