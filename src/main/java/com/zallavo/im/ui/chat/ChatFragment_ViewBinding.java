/*
 * Binds the chat fragment's views from its inflated layout into the fragment's fields by resource
 * id, and clears them again on unbind. Unlike the activity binding, no click listeners are
 * attached. The constructor needs a view tree holding every listed id, since each lookup is
 * required, and a binding can be unbound only once.
 */
package com.zallavo.im.ui.chat;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;
import com.zallavo.view.chatInput.ChatInput;

public class ChatFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields were filled; null after unbind, which lets a second unbind be detected.
   */
  public ChatFragment target;

  /**
   * source must be the fragment's inflated root; any id missing from it makes construction fail.
   */
  @UiThread
  public ChatFragment_ViewBinding(ChatFragment target, View source) {
    this.target = target;

    // Each required lookup throws, naming the field in its message, when the id is absent or the
    // view has another type.
    target.multiRoot = Utils.findRequiredViewAsType(source, R.id.multi_root, "field 'multiRoot'", LinearLayout.class);
    target.swipRefresh = Utils.findRequiredViewAsType(source, R.id.swip_refresh, "field 'swipRefresh'", SwipeRefreshLayout.class);
    target.tvAudioTips = Utils.findRequiredViewAsType(source, R.id.tv_audio_tips, "field 'tvAudioTips'", TextView.class);
    target.llAudioTips = Utils.findRequiredViewAsType(source, R.id.ll_audio_tips, "field 'llAudioTips'", LinearLayout.class);
    // Bound as a plain View with no cast.
    target.blackBg = Utils.findRequiredView(source, R.id.black_bg, "field 'blackBg'");
    target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", ListView.class);
    target.inputPanel = Utils.findRequiredViewAsType(source, R.id.input_panel, "field 'inputPanel'", ChatInput.class);
    target.tvUnreadCount = Utils.findRequiredViewAsType(source, R.id.tv_unread_count, "field 'tvUnreadCount'", TextView.class);
    target.activityChat = Utils.findRequiredViewAsType(source, R.id.activity_chat, "field 'activityChat'", RelativeLayout.class);
    target.tvAudioTipsClose = Utils.findRequiredViewAsType(source, R.id.tv_audio_tips_close, "field 'tvAudioTipsClose'", TextView.class);
    target.tvMultiCopy = Utils.findRequiredViewAsType(source, R.id.tv_multi_copy, "field 'tvMultiCopy'", TextView.class);
    target.tvMultiForward = Utils.findRequiredViewAsType(source, R.id.tv_multi_forward, "field 'tvMultiForward'", TextView.class);
    target.tvMultiCollect = Utils.findRequiredViewAsType(source, R.id.tv_multi_collect, "field 'tvMultiCollect'", TextView.class);
    target.tvMultiDelete = Utils.findRequiredViewAsType(source, R.id.tv_multi_delete, "field 'tvMultiDelete'", TextView.class);
    // Bound as TextView here, so the fragment's layout must place a TextView at this id.
    target.tvCallTipsClose = Utils.findRequiredViewAsType(source, R.id.tv_call_tips_close, "field 'tvCallTipsClose'", TextView.class);
    target.llCallTips = Utils.findRequiredView(source, R.id.ll_call_tips, "field 'llCallTips'");
    target.tvCallTips = Utils.findRequiredViewAsType(source, R.id.tv_call_tips, "field 'tvCallTips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatFragment target = this.target;
    // Second unbind fails here because target was nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled before the fields so later calls hit the guard.
    this.target = null;

    target.multiRoot = null;
    target.swipRefresh = null;
    target.tvAudioTips = null;
    target.llAudioTips = null;
    target.blackBg = null;
    target.listView = null;
    target.inputPanel = null;
    target.tvUnreadCount = null;
    target.activityChat = null;
    target.tvAudioTipsClose = null;
    target.tvMultiCopy = null;
    target.tvMultiForward = null;
    target.tvMultiCollect = null;
    target.tvMultiDelete = null;
    target.tvCallTipsClose = null;
    target.llCallTips = null;
    target.tvCallTips = null;
  }
}
