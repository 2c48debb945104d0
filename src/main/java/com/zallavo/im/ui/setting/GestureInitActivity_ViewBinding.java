/*
 * ButterKnife binding for GestureInitActivity: the constructor looks up the three views by id and
 * stores them in the activity's fields, and unbind sets them back to null. findRequiredViewAsType
 * throws when a view is missing or of another type, naming the field in the message.
 */
package com.zallavo.im.ui.setting;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;
import com.zallavo.view.GestureViewerView;

public class GestureInitActivity_ViewBinding implements Unbinder {
    public GestureInitActivity target;

    @UiThread
    public GestureInitActivity_ViewBinding(GestureInitActivity target, View source) {
        this.target = target;

        target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        target.gestureViewer = Utils.findRequiredViewAsType(source, R.id.gesture_viewer, "field 'gestureViewer'", GestureViewerView.class);
        target.tvGestureDesc = Utils.findRequiredViewAsType(source, R.id.tv_gesture_desc, "field 'tvGestureDesc'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GestureInitActivity target = this.target;
        // A second unbind fails at once instead of silently clearing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvCancel = null;
        target.gestureViewer = null;
        target.tvGestureDesc = null;
    }
}
