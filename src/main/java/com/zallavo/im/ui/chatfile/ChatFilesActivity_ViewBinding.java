/*
 * Links the tab strip and the pager in ChatFilesActivity's layout to that activity's fields. The
 * constructor finds each required view by id and casts it to the field's type, failing if the view
 * is missing. unbind clears those fields and may run only once.
 */
package com.zallavo.im.ui.chatfile;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.quaralia.ccim.R;
import com.google.android.material.tabs.TabLayout;

import butterknife.internal.Utils;

public class ChatFilesActivity_ViewBinding implements Unbinder {
    public ChatFilesActivity target;

    @UiThread
    public ChatFilesActivity_ViewBinding(ChatFilesActivity target, View source) {
        // Kept so unbind can reach the same activity; it is set to null there to mark the bindings
        // as cleared.
        this.target = target;

        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChatFilesActivity target = this.target;
        // A second unbind throws instead of silently clearing fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabLayout = null;
        target.viewPager = null;
    }
}
