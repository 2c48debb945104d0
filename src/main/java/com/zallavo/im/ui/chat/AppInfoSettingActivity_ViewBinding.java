/*
 * Connects the views of AppInfoSettingActivity to its fields and routes clicks on the clear item
 * to onViewClicked. The constructor looks up each required view by id and casts it to the field's
 * type, and unbind reverses that work once.
 */
package com.zallavo.im.ui.chat;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;
import com.zallavo.view.BaseItemView;
import com.zallavo.view.SwitcherItemView;
import com.zallavo.view.TextViewFit;
import com.zallavo.view.avatar.AvatarImageView;

public class AppInfoSettingActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    public AppInfoSettingActivity target;

    /**
     * Kept so unbind can detach the click listener from the same view after the target's field is
     * cleared.
     */
    public View clearMsgView;

    @UiThread
    public AppInfoSettingActivity_ViewBinding(final AppInfoSettingActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws with the quoted field name in its message when the id is
        // missing or the view has another type.
        target.avatarAppInfo = Utils.findRequiredViewAsType(source, R.id.avatar_app_info, "field 'avatarAppInfo'", AvatarImageView.class);
        target.textAppInfoName = Utils.findRequiredViewAsType(source, R.id.text_app_info_name, "field 'textAppInfoName'", TextViewFit.class);
        target.appInfoNewMsg = Utils.findRequiredViewAsType(source, R.id.app_info_new_msg, "field 'appInfoNewMsg'", SwitcherItemView.class);
        target.appInfoTipMsg = Utils.findRequiredViewAsType(source, R.id.app_info_tip_msg, "field 'appInfoTipMsg'", SwitcherItemView.class);
        target.appInfoReceiveMsg = Utils.findRequiredViewAsType(source, R.id.app_info_receive_msg, "field 'appInfoReceiveMsg'", SwitcherItemView.class);
        view = Utils.findRequiredView(source, R.id.clearMsg, "field 'clearMsg' and method 'onViewClicked'");
        target.clearMsg = Utils.castView(view, R.id.clearMsg, "field 'clearMsg'", BaseItemView.class);
        clearMsgView = view;
        // DebouncingOnClickListener drops clicks that arrive right after an accepted one, so a
        // quick double tap does not open two confirmation dialogs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AppInfoSettingActivity target = this.target;
        // Unbinding a second time throws rather than silently clearing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatarAppInfo = null;
        target.textAppInfoName = null;
        target.appInfoNewMsg = null;
        target.appInfoTipMsg = null;
        target.appInfoReceiveMsg = null;
        target.clearMsg = null;

        clearMsgView.setOnClickListener(null);
        clearMsgView = null;
    }
}
