/*
 * ButterKnife binding for GesturePwdActivity: the constructor fills the six view fields by id and
 * wires the password-login and switch links to goToLogin and changeValidate. The two clickable
 * views are also kept in viewSource and viewSource1, so unbind can detach their listeners after
 * clearing the fields. A second unbind throws instead of clearing nothing.
 */
package com.zallavo.im.ui.setting;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;
import com.zallavo.view.avatar.AvatarImageView;

public class GesturePwdActivity_ViewBinding implements Unbinder {
    public GesturePwdActivity target;

    public View viewSource;
    public View viewSource1;

    @UiThread
    public GesturePwdActivity_ViewBinding(GesturePwdActivity target, View source) {
        this.target = target;

        target.aivAvatar = Utils.findRequiredViewAsType(source, R.id.aiv_avatar, "field 'aivAvatar'", AvatarImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvGestureDesc = Utils.findRequiredViewAsType(source, R.id.tv_gesture_desc, "field 'tvGestureDesc'", TextView.class);
        target.flFragment = Utils.findRequiredViewAsType(source, R.id.fl_fragment, "field 'flFragment'", FrameLayout.class);
        // Each clickable view is looked up once and used both for its field, via castView, and for
        // its listener, so a missing view is reported with both the field and the method in the
        // message.
        View view;
        view = Utils.findRequiredView(source, R.id.tv_pwd_login, "field 'tvPwdLogin' and method 'goToLogin'");
        target.tvPwdLogin = Utils.castView(view, R.id.tv_pwd_login, "field 'tvPwdLogin'", TextView.class);
        viewSource = view;
        // DebouncingOnClickListener ignores further clicks until the main thread has caught up, so
        // a rapid double tap runs goToLogin only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.goToLogin();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_use_gesture, "field 'tvUseGesture' and method 'changeValidate'");
        target.tvUseGesture = Utils.castView(view, R.id.tv_use_gesture, "field 'tvUseGesture'", TextView.class);
        viewSource1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.changeValidate();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        GesturePwdActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.aivAvatar = null;
        target.tvName = null;
        target.tvGestureDesc = null;
        target.flFragment = null;
        target.tvPwdLogin = null;
        target.tvUseGesture = null;

        // The listeners capture the activity, so removing them lets the old activity be released.
        viewSource.setOnClickListener(null);
        viewSource = null;
        viewSource1.setOnClickListener(null);
        viewSource1 = null;
    }
}
