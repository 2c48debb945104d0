/*
 * Assigns ScheduleToolbar's avatar and title fields from views found by id under the source view,
 * and clears them again on unbind; a second unbind throws because target is nulled first.
 */
package com.zallavo.im.schedule.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;
import com.zallavo.view.avatar.AvatarImageView;

public class ScheduleToolbar_ViewBinding implements Unbinder {
    public ScheduleToolbar target;

    @UiThread
    public ScheduleToolbar_ViewBinding(ScheduleToolbar target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is missing or the view has another type, so the
        // source must contain both ids.
        target.avatarTitle = Utils.findRequiredViewAsType(source, R.id.avatar_title, "field 'avatarTitle'", AvatarImageView.class);
        target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ScheduleToolbar target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatarTitle = null;
        target.textTitle = null;
    }
}
