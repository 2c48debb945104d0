/*
 * Binds ScheduleDetailFragment's fields to views in its inflated layout and wires its click and
 * long-click handlers, in ButterKnife's generated style. The constructor finds each view by id in
 * source, casts it and stores it on target. It also keeps the five views that get listeners, so
 * unbind can detach them. Two of these, the accept and reject buttons, get listeners but no field
 * on target. unbind clears target's view fields and every listener, and a second call throws.
 */
package com.zallavo.im.schedule.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;
import com.zallavo.im.schedule.ui.WithSubTextView;
import com.zallavo.kkbizbase.watermark.WaterMarkLinearLayout;

public class ScheduleDetailFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind nulls it first and treats null as already
   * unbound.
   */
  public ScheduleDetailFragment target;

  public View inviteView;

  public View waitConfirmView;

  public View remindView;

  /**
   * The refuse and accept views have no field on target, so these two fields are unbind's only
   * handle on their listeners.
   */
  public View refuseView;

  public View acceptView;

  @UiThread
  public ScheduleDetailFragment_ViewBinding(final ScheduleDetailFragment target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException with its description string when the id is missing
    // from source or the view has another type, so the layout must contain every id below.
    target.textScheduleTitle = Utils.findRequiredViewAsType(source, R.id.tv_schedule_title, "field 'textScheduleTitle'", TextView.class);
    target.textLabelImportant = Utils.findRequiredViewAsType(source, R.id.tv_label_important, "field 'textLabelImportant'", TextView.class);
    target.textLabelPrivate = Utils.findRequiredViewAsType(source, R.id.tv_label_private, "field 'textLabelPrivate'", TextView.class);
    target.textLabelTeam = Utils.findRequiredViewAsType(source, R.id.tv_label_team, "field 'textLabelTeam'", TextView.class);
    target.textStartTimeDay = Utils.findRequiredViewAsType(source, R.id.tv_schedule_start_time_day, "field 'textStartTimeDay'", TextView.class);
    target.textStartTime = Utils.findRequiredViewAsType(source, R.id.tv_schedule_start_time, "field 'textStartTime'", TextView.class);
    target.llScheduleStartTime = Utils.findRequiredViewAsType(source, R.id.layout_schedule_start_time, "field 'llScheduleStartTime'", LinearLayout.class);
    target.textEndTimeDay = Utils.findRequiredViewAsType(source, R.id.tv_schedule_end_time_day, "field 'textEndTimeDay'", TextView.class);
    target.textEndTime = Utils.findRequiredViewAsType(source, R.id.tv_schedule_end_time, "field 'textEndTime'", TextView.class);
    target.llScheduleEndTime = Utils.findRequiredViewAsType(source, R.id.layout_schedule_end_time, "field 'llScheduleEndTime'", LinearLayout.class);
    target.wstAddress = Utils.findRequiredViewAsType(source, R.id.wst_address, "field 'wstAddress'", WithSubTextView.class);
    target.wstDesc = Utils.findRequiredViewAsType(source, R.id.wst_desc, "field 'wstDesc'", WithSubTextView.class);
    // Views with handlers are fetched untyped for the listener, then cast for the field, and saved
    // for unbind.
    View view = Utils.findRequiredView(source, R.id.wst_invite, "field 'wstInvite' and method 'onInviteUserClick'");
    target.wstInvite = Utils.castView(view, R.id.wst_invite, "field 'wstInvite'", WithSubTextView.class);
    inviteView = view;
    // The debouncing listener ignores follow-up clicks until the current one has been handled; its
    // gate is shared among all debounced views, so a near-simultaneous tap on another bound row is
    // dropped as well.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInviteUserClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.wst_wait_confirm, "field 'wstWaitConfirm' and method 'onWaitConfirmClick'");
    target.wstWaitConfirm = Utils.castView(view, R.id.wst_wait_confirm, "field 'wstWaitConfirm'", WithSubTextView.class);
    waitConfirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWaitConfirmClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.wst_remind, "field 'wstRemind', method 'onReminderClick', and method 'onReminderLongClick'");
    target.wstRemind = Utils.castView(view, R.id.wst_remind, "field 'wstRemind'", WithSubTextView.class);
    remindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReminderClick();
      }
    });
    // The boolean from onReminderLongClick tells Android whether the long press was consumed; true
    // stops the same press from also firing the click listener on release.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return target.onReminderLongClick();
      }
    });
    // The repeat, full-day and attachment rows are display-only here, with no listener attached.
    target.wstRepeat = Utils.findRequiredViewAsType(source, R.id.wst_repeat, "field 'wstRepeat'", WithSubTextView.class);
    target.wstFullDay = Utils.findRequiredViewAsType(source, R.id.wst_full_day, "field 'wstFullDay'", WithSubTextView.class);
    target.wstAttachmentFile = Utils.findRequiredViewAsType(source, R.id.wst_attachment_file, "field 'wstAttachmentFile'", WithSubTextView.class);
    target.attachmentRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_attachment, "field 'attachmentRecyclerView'", RecyclerView.class);
    target.llConfirm = Utils.findRequiredViewAsType(source, R.id.layout_confirm, "field 'llConfirm'", LinearLayout.class);
    target.llTitleLabelContainer = Utils.findRequiredViewAsType(source, R.id.layout_title_label_container, "field 'llTitleLabelContainer'", LinearLayout.class);
    target.llTitleContainer = Utils.findRequiredViewAsType(source, R.id.layout_title_container, "field 'llTitleContainer'", LinearLayout.class);
    target.rootWatermarkLayout = Utils.findRequiredViewAsType(source, R.id.root_watermark_layout, "field 'rootWatermarkLayout'", WaterMarkLinearLayout.class);
    // No field is assigned: these two buttons are reached only through their handlers and the
    // saved view references.
    view = Utils.findRequiredView(source, R.id.tv_confirm_reject, "method 'onTextRefuseClicked'");
    refuseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTextRefuseClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm_accept, "method 'onTextAcceptClicked'");
    acceptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTextAcceptClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScheduleDetailFragment target = this.target;
    // Fails fast on a second unbind; target is nulled before the clearing, so the check holds for
    // every later call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textScheduleTitle = null;
    target.textLabelImportant = null;
    target.textLabelPrivate = null;
    target.textLabelTeam = null;
    target.textStartTimeDay = null;
    target.textStartTime = null;
    target.llScheduleStartTime = null;
    target.textEndTimeDay = null;
    target.textEndTime = null;
    target.llScheduleEndTime = null;
    target.wstAddress = null;
    target.wstDesc = null;
    target.wstInvite = null;
    target.wstWaitConfirm = null;
    target.wstRemind = null;
    target.wstRepeat = null;
    target.wstFullDay = null;
    target.wstAttachmentFile = null;
    target.attachmentRecyclerView = null;
    target.llConfirm = null;
    target.llTitleLabelContainer = null;
    target.llTitleContainer = null;
    target.rootWatermarkLayout = null;

    // Listeners are removed through the saved views because target's fields are already null; each
    // listener captures target, so detaching them stops the views from holding the fragment.
    inviteView.setOnClickListener(null);
    inviteView = null;
    waitConfirmView.setOnClickListener(null);
    waitConfirmView = null;
    remindView.setOnClickListener(null);
    // The reminder row carries both a click and a long-click listener, so both are cleared before
    // its reference is dropped.
    remindView.setOnLongClickListener(null);
    remindView = null;
    refuseView.setOnClickListener(null);
    refuseView = null;
    acceptView.setOnClickListener(null);
    acceptView = null;
  }
}
