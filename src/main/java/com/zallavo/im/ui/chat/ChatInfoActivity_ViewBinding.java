/*
 * Binds ChatInfoActivity's annotated fields to views found under the given source view, and routes
 * clicks on six views to the activity's handler methods. The constructor looks up each view as
 * required and casts it where the field has a narrower type. Each clickable view is kept in its
 * own field so that unbind can later remove its listener. unbind nulls the activity's view fields
 * and those listeners, and a second call throws.
 */
package com.zallavo.im.ui.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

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

public class ChatInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind, which is how a repeated unbind is detected.
   */
  public ChatInfoActivity target;
  /**
   * Held only so that unbind can detach the click listener from each view.
   */
  public View viewPivChatFile;
  public View viewPivChatSearch;
  public View viewPivAboutMe;
  public View viewPivHistoryClear;
  public View viewPivCreateChat;
  public View viewRlPersonAvatar;

  @UiThread
  public ChatInfoActivity_ViewBinding(final ChatInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is missing from the layout or the view has another
    // type; the string names the field in that error.
    target.imageAvatarIcon = Utils.findRequiredViewAsType(source, R.id.image_avatar_icon, "field 'imageAvatarIcon'", AvatarImageView.class);
    target.textAvatarName = Utils.findRequiredViewAsType(source, R.id.text_avatar_name, "field 'textAvatarName'", TextViewFit.class);
    // When a view is both a field and a click target, it is found once, cast for the field, and
    // kept for unbind. It then gets a debouncing listener that calls the handler on the target.
    view = Utils.findRequiredView(source, R.id.piv_chat_file, "field 'pivChatFile' and method 'openChatFile'");
    target.pivChatFile = Utils.castView(view, R.id.piv_chat_file, "field 'pivChatFile'", BaseItemView.class);
    viewPivChatFile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openChatFile();
      }
    });
    view = Utils.findRequiredView(source, R.id.piv_chat_search, "field 'pivChatSearch' and method 'openChatHistory'");
    target.pivChatSearch = Utils.castView(view, R.id.piv_chat_search, "field 'pivChatSearch'", BaseItemView.class);
    viewPivChatSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openChatHistory();
      }
    });
    view = Utils.findRequiredView(source, R.id.piv_about_me, "field 'pivAboutMe' and method 'openWithMe'");
    target.pivAboutMe = Utils.castView(view, R.id.piv_about_me, "field 'pivAboutMe'", BaseItemView.class);
    viewPivAboutMe = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openWithMe();
      }
    });
    target.swvTipMessage = Utils.findRequiredViewAsType(source, R.id.swv_tip_message, "field 'swvTipMessage'", SwitcherItemView.class);
    view = Utils.findRequiredView(source, R.id.piv_history_clear, "field 'pivHistoryClear' and method 'clearHistory'");
    target.pivHistoryClear = Utils.castView(view, R.id.piv_history_clear, "field 'pivHistoryClear'", BaseItemView.class);
    viewPivHistoryClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearHistory();
      }
    });
    target.showOnTop = Utils.findRequiredViewAsType(source, R.id.ll_show_on_top, "field 'showOnTop'", LinearLayout.class);
    target.ivUdetailGender = Utils.findRequiredViewAsType(source, R.id.iv_udetail_gender, "field 'ivUdetailGender'", ImageView.class);
    target.textAvatarStatus = Utils.findRequiredViewAsType(source, R.id.text_avatar_status, "field 'textAvatarStatus'", TextViewFit.class);
    // createChat is declared as a plain View, so no cast is needed.
    view = Utils.findRequiredView(source, R.id.piv_create_chat, "field 'createChat' and method 'createGroup'");
    target.createChat = view;
    viewPivCreateChat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.createGroup();
      }
    });
    target.llChatHistory = Utils.findRequiredView(source, R.id.llChatHistory, "field 'llChatHistory'");
    target.swvDoNotDisturb = Utils.findRequiredViewAsType(source, R.id.swvDoNotDisturb, "field 'swvDoNotDisturb'", SwitcherItemView.class);
    target.iconArrowRight = Utils.findRequiredView(source, R.id.icon_arrow_right, "field 'iconArrowRight'");
    // The avatar row has no field in the activity; it is looked up only to attach openUserDetail.
    view = Utils.findRequiredView(source, R.id.rl_person_avatar, "method 'openUserDetail'");
    viewRlPersonAvatar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openUserDetail();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    ChatInfoActivity target = this.target;
    // A second unbind throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageAvatarIcon = null;
    target.textAvatarName = null;
    target.pivChatFile = null;
    target.pivChatSearch = null;
    target.pivAboutMe = null;
    target.swvTipMessage = null;
    target.pivHistoryClear = null;
    target.showOnTop = null;
    target.ivUdetailGender = null;
    target.textAvatarStatus = null;
    target.createChat = null;
    target.llChatHistory = null;
    target.swvDoNotDisturb = null;
    target.iconArrowRight = null;

    // Removing the listeners drops each view's reference to the activity captured as target.
    viewPivChatFile.setOnClickListener(null);
    viewPivChatFile = null;
    viewPivChatSearch.setOnClickListener(null);
    viewPivChatSearch = null;
    viewPivAboutMe.setOnClickListener(null);
    viewPivAboutMe = null;
    viewPivHistoryClear.setOnClickListener(null);
    viewPivHistoryClear = null;
    viewPivCreateChat.setOnClickListener(null);
    viewPivCreateChat = null;
    viewRlPersonAvatar.setOnClickListener(null);
    viewRlPersonAvatar = null;
  }
}
