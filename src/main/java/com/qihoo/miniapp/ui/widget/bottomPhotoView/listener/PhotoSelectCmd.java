/*
 * Callback run once photo selection is finished, receiving the chosen PhotoInfo list, the source
 * PhotoSelectType and the picking options.
 */
package com.qihoo.miniapp.ui.widget.bottomPhotoView.listener;

import android.app.Activity;

import com.qihoo.miniapp.ui.widget.bottomPhotoView.constant.PhotoSelectType;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.model.PhotoInfo;
import com.qihoo.miniapp.ui.widget.bottomPhotoView.ui.PickImageHelper;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Extends Serializable so implementations can be serialized; the Activity arrives as a
 * WeakReference, so holding the argument alone does not keep it alive.
 */
public interface PhotoSelectCmd extends Serializable {
    /**
     * 图片全部选中完成后进入下一步后的回调方法
     *
     * @param selectList    选中的图片数据集合
     * @param context
     * @param selectType    选中来源code：可能是列表，图片展示，互动按钮
     * @param euqipOptions
     */
    void onSelectDone(List<PhotoInfo> selectList, WeakReference<Activity> context, PhotoSelectType selectType, PickImageHelper.PickImageOption euqipOptions);
}
