/*
 * Single-method callback that receives the position of a clicked banner item.
 */
package com.qihoo.miniapp.ui.widget.banner.listener;

public interface OnBannerListener {
      void OnBannerClick(int position);
}
