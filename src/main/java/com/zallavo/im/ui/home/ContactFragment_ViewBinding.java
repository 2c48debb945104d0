/*
 * Finds the RecyclerView with id contact_list in the source view and assigns it to the fragment's
 * contactList field. unbind sets the field and the stored target to null, so calling unbind twice
 * throws IllegalStateException.
 */
package com.zallavo.im.ui.home;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.quaralia.ccim.R;

import butterknife.internal.Utils;

public class ContactFragment_ViewBinding implements Unbinder {
  public ContactFragment target;

  @UiThread
  public ContactFragment_ViewBinding(ContactFragment target, View source) {
    this.target = target;

    target.contactList = Utils.findRequiredViewAsType(source, R.id.contact_list, "field 'contactList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.contactList = null;
  }
}
