/*
 * Connects QrCodeActvity's @BindView fields and its back handler to views under a given root. The
 * constructor looks up each id and throws if a view is missing or of the wrong type. It also wires
 * img_back to back() through a debouncing listener. unbind reverses all of this, and it may run
 * only once.
 */
package com.zallavo.im.ui.qrcode.edcode;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quaralia.ccim.R;
import com.zallavo.view.avatar.AvatarImageView;

public class QrCodeActvity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a non-null value means the bindings are live.
   */
  public QrCodeActvity target;

  /**
   * Kept so that unbind can remove the click listener.
   */
  public View backView;

  @UiThread
  public QrCodeActvity_ViewBinding(final QrCodeActvity target, View source) {
    this.target = target;

    View view;
    // The description string names the field in the exception thrown when the view is absent or
    // has the wrong class.
    target.imgQrcode = Utils.findRequiredViewAsType(source, R.id.iv_img_qrcode, "field 'imgQrcode'", ImageView.class);
    target.imgQrcodeMessage = Utils.findRequiredViewAsType(source, R.id.img_qrcode_message, "field 'imgQrcodeMessage'", TextView.class);
    target.txtQrcodeNotice = Utils.findRequiredViewAsType(source, R.id.txt_qrcode_notice, "field 'txtQrcodeNotice'", TextView.class);
    target.imgIcon = Utils.findRequiredViewAsType(source, R.id.iv_img_icon, "field 'imgIcon'", AvatarImageView.class);
    target.qrCodeName = Utils.findRequiredViewAsType(source, R.id.qr_code_name, "field 'qrCodeName'", TextView.class);
    target.qrCodeDescribe = Utils.findRequiredViewAsType(source, R.id.qr_code_describe, "field 'qrCodeDescribe'", TextView.class);
    target.llTitle = Utils.findRequiredView(source, R.id.ll_title, "field 'llTitle'");
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    // img_back has no field; it is looked up only to attach the click handler.
    view = Utils.findRequiredView(source, R.id.img_back, "method 'back'");
    backView = view;
    // DebouncingOnClickListener filters rapid repeated taps, so that back() is not called several
    // times at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QrCodeActvity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgQrcode = null;
    target.imgQrcodeMessage = null;
    target.txtQrcodeNotice = null;
    target.imgIcon = null;
    target.qrCodeName = null;
    target.qrCodeDescribe = null;
    target.llTitle = null;
    target.txtTitle = null;

    // Removing the listener drops the last reference it holds to the target activity.
    backView.setOnClickListener(null);
    backView = null;
  }
}
