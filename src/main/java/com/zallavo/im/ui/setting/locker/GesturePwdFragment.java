/*
 * Hosts a GesturePwdView and judges each drawn pattern by mode. Type 0 accepts a new pattern of at
 * least four points, type 1 accepts only an exact match with the stored pattern, and any other
 * type rejects. The verdict and the drawn points go to the SelectionListener, and the verdict is
 * returned to the view. setType, setPattern and setListener must be called before drawing for them
 * to take effect.
 */
package com.zallavo.im.ui.setting.locker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseFragment;
import com.zallavo.view.GesturePwdView;

import app.startup.selection.SelectionListener;

import java.util.ArrayList;
import java.util.List;

public class GesturePwdFragment extends BaseFragment implements GesturePwdView.OnGestureFinishListener {
    @BindView(R.id.gesture_view)
    public GesturePwdView gestureView;

    public SelectionListener listener;
    public int type;
    /**
     * Compared in type 1; it starts empty, so until setPattern is called only an empty drawing
     * matches.
     */
    public List<Integer> pattern = new ArrayList<>();

    public View rootView;
    public Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The layout is inflated once per instance and reused; the finish listener is registered
        // again on every bind.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_gesture_locker, container, false);
        }
        unbinder = ButterKnife.bind(this, rootView);
        gestureView.setOnGestureFinishListener(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPattern(List<Integer> pattern) {
        this.pattern = pattern;
    }


    /**
     * 复位手势面板
     */
    public void resetGesture() {
        gestureView.reset2();
    }

    @Override
    public boolean onFinish(@NonNull List<Integer> pwd) {
        boolean result = true;
        // type 0: a new pattern needs at least 4 points; type 1: it must match the stored one
        if (type == 0) {
            // For example, three points [0, 1, 2] are rejected, while four points pass.
            if (pwd.size() < 4) {
                result = false;
            }
        } else if (type == 1) {
            result = isSamePattern(pwd, pattern);
        } else {
            // For example, type 2 rejects every drawing, whatever its points.
            result = false;
        }
        if (listener != null) {
            // The listener receives the points on rejection as well as on acceptance.
            listener.onIdsChanged(result, pwd);
        }
        return result;
    }

    /**
     * 检查两个手势密码是否一致
     */
    public final boolean isSamePattern(List<Integer> pwd1, List<Integer> pwd2) {
        boolean result = false;
        if (pwd1 == null) {
            return result;
        }

        if (pwd2 == null) {
            return result;
        }
        // Order matters: [1, 2, 3] against [3, 2, 1] has the same size but differs at index 0,
        // giving false; two empty lists give true.
        if (pwd1.size() == pwd2.size()) {
            for (int i = 0; i < pwd1.size(); i++) {
                // equals compares Integer values; == would compare references and can fail for
                // values outside the cached -128 to 127 range.
                if (!pwd2.get(i).equals(pwd1.get(i))) {
                    return result;
                }
            }
            result = true;
        }
        return result;
    }
}
