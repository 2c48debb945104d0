/*
 * Callback interface that reports a banner click with the clicked item's position.
 */
package com.qihoo.miniapp.ui.widget.banner.listener;

public interface OnBannerClickListener {
    public void OnBannerClick(int position);
}
