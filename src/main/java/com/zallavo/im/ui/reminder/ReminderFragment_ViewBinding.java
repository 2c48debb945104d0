/*
 * Binds the fragment's message TextView from a root view and clears it again on unbind. The target
 * reference doubles as a flag, so a second unbind throws IllegalStateException.
 */
package com.zallavo.im.ui.reminder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;

public class ReminderFragment_ViewBinding implements Unbinder {
	public ReminderFragment target;
	
	@UiThread
	public ReminderFragment_ViewBinding(ReminderFragment target, View source) {
		this.target = target;
		
		// The lookup fails if tv_reminder_message is absent from source or is not a TextView.
		target.tvReminderMessage = Utils.findRequiredViewAsType(source, R.id.tv_reminder_message, "field 'tvReminderMessage'", TextView.class);
	}
	
	@Override
	@CallSuper
	public void unbind() {
		ReminderFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
		
		target.tvReminderMessage = null;
	}
}
