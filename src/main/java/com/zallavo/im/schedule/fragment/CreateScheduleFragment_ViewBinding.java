/*
 * Binds CreateScheduleFragment's fields to views in its inflated layout and wires seven views to
 * its click handlers, in ButterKnife's generated style. The constructor looks up each view by id
 * in source, casts it to the field's type and stores it on target. The seven clickable views are
 * also kept here so that unbind can detach their listeners. unbind reverses this: it clears
 * target's view fields, removes the listeners and drops the references, and a second call throws.
 * The constructor must run on the UI thread after the layout is inflated.
 */
package com.zallavo.im.schedule.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;
import com.zallavo.im.schedule.ui.WithSubTextView;
import com.zallavo.kkbizbase.watermark.WaterMarkConstraintLayout;

/**
 * Holds the fragment until unbind, which sets it to null and uses that null as the already-unbound
 * marker.
 */
public class CreateScheduleFragment_ViewBinding implements Unbinder {
  public CreateScheduleFragment target;

  /**
   * Kept only so unbind can remove the click listener on the start time row; the other View fields
   * below serve the same role for their own rows.
   */
  public View startTimeView;

  public View endTimeView;

  public View descView;

  public View inviteView;

  public View remindView;

  public View repeatView;

  public View closeView;

  @UiThread
  public CreateScheduleFragment_ViewBinding(final CreateScheduleFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException, quoting the description string, when
    // the id is absent from source or the view has another type, so a layout missing any of these
    // ids fails at bind time rather than on later use.
    target.etScheduleTitle = Utils.findRequiredViewAsType(source, R.id.et_schedule_title, "field 'etScheduleTitle'", EditText.class);
    target.llScheduleTitle = Utils.findRequiredViewAsType(source, R.id.ll_schedule_title, "field 'llScheduleTitle'", LinearLayout.class);
    target.textStartTimeDay = Utils.findRequiredViewAsType(source, R.id.tv_start_time_day, "field 'textStartTimeDay'", TextView.class);
    target.textStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'textStartTime'", TextView.class);
    // For clickable rows the lookup and cast are split: findRequiredView returns the plain view
    // for the listener, castView types it for the field, and the same view is saved for unbind.
    View view = Utils.findRequiredView(source, R.id.ll_schedule_start_time, "field 'llScheduleStartTime' and method 'onStartTimeClick'");
    target.llScheduleStartTime = Utils.castView(view, R.id.ll_schedule_start_time, "field 'llScheduleStartTime'", LinearLayout.class);
    startTimeView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, and
    // its gate is shared by all debounced views, so a quick double tap calls onStartTimeClick only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onStartTimeClick();
      }
    });
    target.textEndTimeDay = Utils.findRequiredViewAsType(source, R.id.tv_end_time_day, "field 'textEndTimeDay'", TextView.class);
    target.textEndTime = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'textEndTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_schedule_end_time, "field 'llScheduleEndTime' and method 'onEndTimeClick'");
    target.llScheduleEndTime = Utils.castView(view, R.id.ll_schedule_end_time, "field 'llScheduleEndTime'", LinearLayout.class);
    endTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onEndTimeClick();
      }
    });
    // wstFullDay is only assigned; this class attaches no listener to it.
    target.wstFullDay = Utils.findRequiredViewAsType(source, R.id.wst_full_day, "field 'wstFullDay'", WithSubTextView.class);
    view = Utils.findRequiredView(source, R.id.wst_desc, "field 'wstDesc' and method 'onDescClick'");
    target.wstDesc = Utils.castView(view, R.id.wst_desc, "field 'wstDesc'", WithSubTextView.class);
    descView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDescClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.wst_invite, "field 'wstInvite' and method 'onInviteUserClick'");
    target.wstInvite = Utils.castView(view, R.id.wst_invite, "field 'wstInvite'", WithSubTextView.class);
    inviteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onInviteUserClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.wst_remind, "field 'wstRemind' and method 'onReminderClick'");
    target.wstRemind = Utils.castView(view, R.id.wst_remind, "field 'wstRemind'", WithSubTextView.class);
    remindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onReminderClick();
      }
    });
    target.wstImportant = Utils.findRequiredViewAsType(source, R.id.wst_important, "field 'wstImportant'", WithSubTextView.class);
    target.wstPrivate = Utils.findRequiredViewAsType(source, R.id.wst_private, "field 'wstPrivate'", WithSubTextView.class);
    target.wstConfirm = Utils.findRequiredViewAsType(source, R.id.wst_confirm, "field 'wstConfirm'", WithSubTextView.class);
    view = Utils.findRequiredView(source, R.id.wst_repeat, "field 'wstRepeat' and method 'onRepeatClick'");
    target.wstRepeat = Utils.castView(view, R.id.wst_repeat, "field 'wstRepeat'", WithSubTextView.class);
    repeatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRepeatClick();
      }
    });
    target.wstLocation = Utils.findRequiredViewAsType(source, R.id.wst_location, "field 'wstLocation'", WithSubTextView.class);
    target.llItemContainer = Utils.findRequiredViewAsType(source, R.id.ll_item_container, "field 'llItemContainer'", LinearLayout.class);
    target.scrollItems = Utils.findRequiredViewAsType(source, R.id.scrollView_items, "field 'scrollItems'", ScrollView.class);
    // The close icon has id iv_delete but is stored as ivClose and routed to onCloseTitleClick.
    view = Utils.findRequiredView(source, R.id.iv_delete, "field 'ivClose' and method 'onCloseTitleClick'");
    target.ivClose = Utils.castView(view, R.id.iv_delete, "field 'ivClose'", ImageView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseTitleClick();
      }
    });
    target.wstAttachmentFile = Utils.findRequiredViewAsType(source, R.id.wst_attachment_file, "field 'wstAttachmentFile'", WithSubTextView.class);
    target.attachmentRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_attachment_files, "field 'attachmentRecyclerView'", RecyclerView.class);
    // Stored as a plain View, because this lookup does no type check.
    target.simpleScheduleLayout = Utils.findRequiredView(source, R.id.ll_floating_placeholder, "field 'simpleScheduleLayout'");
    target.rootWatermarkLayout = Utils.findRequiredViewAsType(source, R.id.rl_watermark_root, "field 'rootWatermarkLayout'", WaterMarkConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateScheduleFragment target = this.target;
    // A second unbind fails fast here; target is nulled before the fields are cleared, so the
    // check holds for every later call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every view field drops the fragment's references to its views; any later use of
    // these fields in the fragment sees null.
    target.etScheduleTitle = null;
    target.llScheduleTitle = null;
    target.textStartTimeDay = null;
    target.textStartTime = null;
    target.llScheduleStartTime = null;
    target.textEndTimeDay = null;
    target.textEndTime = null;
    target.llScheduleEndTime = null;
    target.wstFullDay = null;
    target.wstDesc = null;
    target.wstInvite = null;
    target.wstRemind = null;
    target.wstImportant = null;
    target.wstPrivate = null;
    target.wstConfirm = null;
    target.wstRepeat = null;
    target.wstLocation = null;
    target.llItemContainer = null;
    target.scrollItems = null;
    target.ivClose = null;
    target.wstAttachmentFile = null;
    target.attachmentRecyclerView = null;
    target.simpleScheduleLayout = null;
    target.rootWatermarkLayout = null;

    // Listeners are removed through the saved views because target's fields were just nulled; each
    // anonymous listener captures target, so leaving one attached would keep the fragment
    // reachable from its view.
    startTimeView.setOnClickListener(null);
    startTimeView = null;
    endTimeView.setOnClickListener(null);
    endTimeView = null;
    descView.setOnClickListener(null);
    descView = null;
    inviteView.setOnClickListener(null);
    inviteView = null;
    remindView.setOnClickListener(null);
    remindView = null;
    repeatView.setOnClickListener(null);
    repeatView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
