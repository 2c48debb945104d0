/*
 * Binds the chat screen's views from an inflated layout into the activity's fields by resource id,
 * and attaches debounced click listeners to four multi-select action views (copy, forward,
 * collect, delete) that all call the activity's onViewClicked. The constructor must receive a view
 * tree that already contains every listed id, since each lookup is required. unbind reverses the
 * work: it nulls the activity's fields, then detaches the four listeners through this object's own
 * references. Each binding can be unbound once; a second call throws.
 */
package com.zallavo.im.ui.chat;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;
import com.zallavo.kkbizbase.watermark.WaterMarkRelativeLayout;
import com.zallavo.view.chatInput.ChatInput;

public class ChatActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields were filled; set to null by unbind, which is how a repeated unbind is
   * detected.
   */
  public ChatActivity target;

  /**
   * These four views are kept here, apart from the activity's typed fields, so unbind can still
   * reach them to remove listeners after those fields are nulled.
   */
  public View multiCopyView;
  public View multiForwardView;
  public View multiCollectView;
  public View multiDeleteView;

  @UiThread
  public ChatActivity_ViewBinding(final ChatActivity activity, View source) {
    this.target = activity;

    // findRequiredViewAsType fails with an exception naming this description if the id is absent
    // or the view is not of the requested class, so a layout change surfaces here rather than as a
    // later null.
    activity.multiRoot = Utils.findRequiredViewAsType(source, R.id.multi_root, "field 'multiRoot'", LinearLayout.class);
    activity.swipRefresh = Utils.findRequiredViewAsType(source, R.id.swip_refresh, "field 'swipRefresh'", SwipeRefreshLayout.class);
    activity.tvAudioTips = Utils.findRequiredViewAsType(source, R.id.tv_audio_tips, "field 'tvAudioTips'", TextView.class);
    activity.llAudioTips = Utils.findRequiredViewAsType(source, R.id.ll_audio_tips, "field 'llAudioTips'", LinearLayout.class);
    // Bound as a plain View with no cast, so any view type at this id is accepted.
    activity.blackBg = Utils.findRequiredView(source, R.id.black_bg, "field 'blackBg'");
    activity.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
    activity.inputPanel = Utils.findRequiredViewAsType(source, R.id.input_panel, "field 'inputPanel'", ChatInput.class);
    activity.tvUnreadCount = Utils.findRequiredViewAsType(source, R.id.tv_unread_count, "field 'tvUnreadCount'", TextView.class);
    activity.tvAudioTipsClose = Utils.findRequiredViewAsType(source, R.id.tv_audio_tips_close, "field 'tvAudioTipsClose'", TextView.class);
    View view;
    // The description names both the field and the method because this one view backs both, and a
    // failed lookup reports both.
    view = Utils.findRequiredView(source, R.id.tv_multi_copy, "field 'tvMultiCopy' and method 'onViewClicked'");
    activity.tvMultiCopy = Utils.castView(view, R.id.tv_multi_copy, "field 'tvMultiCopy'", TextView.class);
    multiCopyView = view;
    // Every multi-select view routes to the same onViewClicked, which must tell them apart by the
    // clicked view's id; the debouncing listener suppresses rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_multi_forward, "field 'tvMultiForward' and method 'onViewClicked'");
    activity.tvMultiForward = Utils.castView(view, R.id.tv_multi_forward, "field 'tvMultiForward'", TextView.class);
    multiForwardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_multi_collect, "field 'tvMultiCollect' and method 'onViewClicked'");
    activity.tvMultiCollect = Utils.castView(view, R.id.tv_multi_collect, "field 'tvMultiCollect'", TextView.class);
    multiCollectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_multi_delete, "field 'tvMultiDelete' and method 'onViewClicked'");
    activity.tvMultiDelete = Utils.castView(view, R.id.tv_multi_delete, "field 'tvMultiDelete'", TextView.class);
    multiDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onViewClicked(v);
      }
    });
    // Cast to ImageView here, so the layout must put an ImageView (or subclass) at this id or
    // binding fails.
    activity.tvCallTipsClose = Utils.findRequiredViewAsType(source, R.id.tv_call_tips_close, "field 'tvCallTipsClose'", ImageView.class);
    activity.llCallTips = Utils.findRequiredView(source, R.id.ll_call_tips, "field 'llCallTips'");
    activity.tvCallTips = Utils.findRequiredViewAsType(source, R.id.tv_call_tips, "field 'tvCallTips'", TextView.class);
    activity.editTextBodyLl = Utils.findRequiredViewAsType(source, R.id.editTextBodyLl, "field 'editTextBodyLl'", LinearLayout.class);
    activity.etInput = Utils.findRequiredViewAsType(source, R.id.etInput, "field 'etInput'", EditText.class);
    // Plain View binding, as with blackBg and llCallTips.
    activity.sendIv = Utils.findRequiredView(source, R.id.sendIv, "field 'sendIv'");
    activity.ll_msg_top = Utils.findRequiredViewAsType(source, R.id.ll_msg_top, "field 'll_msg_top'", LinearLayout.class);
    activity.tv_msg_top = Utils.findRequiredViewAsType(source, R.id.tv_msg_top, "field 'tv_msg_top'", TextView.class);
    activity.iv_msg_top_close = Utils.findRequiredViewAsType(source, R.id.iv_msg_top_close, "field 'iv_msg_top_close'", ImageView.class);
    activity.activityChatLayout = Utils.findRequiredViewAsType(source, R.id.activity_chat, "field 'activityChatLayout'", WaterMarkRelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatActivity target = this.target;
    // Guards the single-use rule: after the first unbind target is null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the guard trips on any later call.
    this.target = null;

    target.multiRoot = null;
    target.swipRefresh = null;
    target.tvAudioTips = null;
    target.llAudioTips = null;
    target.blackBg = null;
    target.listView = null;
    target.inputPanel = null;
    target.tvUnreadCount = null;
    target.tvAudioTipsClose = null;
    target.tvMultiCopy = null;
    target.tvMultiForward = null;
    target.tvMultiCollect = null;
    target.tvMultiDelete = null;
    target.tvCallTipsClose = null;
    target.llCallTips = null;
    target.tvCallTips = null;
    target.editTextBodyLl = null;
    target.etInput = null;
    target.sendIv = null;
    target.ll_msg_top = null;
    target.tv_msg_top = null;
    target.iv_msg_top_close = null;
    target.activityChatLayout = null;

    // Listeners are removed last, through the references saved in the constructor, because the
    // activity's matching fields were already nulled above.
    multiCopyView.setOnClickListener(null);
    multiCopyView = null;
    multiForwardView.setOnClickListener(null);
    multiForwardView = null;
    multiCollectView.setOnClickListener(null);
    multiCollectView = null;
    multiDeleteView.setOnClickListener(null);
    multiDeleteView = null;
  }
}
