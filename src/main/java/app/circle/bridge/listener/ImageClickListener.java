package app.circle.bridge.listener;

import android.view.View;

import com.zallavo.kkbizbase.model.ImageImpl;

/**
 * 网络图片点击事件
 */
public interface ImageClickListener {

    /**
     * 图片点击
     */
    void onImageClick(View view, ImageImpl info);

}
