/*
 * Abstract set of hooks the host app supplies. host, qrCodeHost and onShareAction must be
 * implemented. The rest have defaults: null params and actions, an empty API list and uid,
 * decoding enabled, no feedback image and a no-op result callback.
 */
package com.qihoo.miniapp;

import android.content.Context;

import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.share.CustomAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class QHMiniAppConfiguration {

    /**
     * 获取小程序所需host
     */
    public abstract String host();

    /**
     * 小程序扫码分享所需host
     */
    public abstract String qrCodeHost();

    /**
     * 小程序网络请求，必要参数设置
     */
    public Map<String, String> requestCommonParams() {
        return null;
    }

    /**
     * 定制常用工具箱功能
     */
    public List<CustomAction> onCustomAction() {
        return null;
    }

    /**
     * 小程序自定义分享功能
     */
    public abstract void onShareAction(MAContext context, String url);

    /**
     * 需要注册的小程序API列表
     */
    public List<String> registerApis() {
        return new ArrayList<>();
    }

    /**
     * register 需要传入与APP业务相关的uid
     */
    public String registerUid() {
        return "";
    }

    /**
     * 是否需要识别反馈图中的二维码
     */
    public boolean decodeFeedbackImage() {
        return true;
    }

    /**
     *设置小程序中反馈占位图片
     */
    public int defaultFeedbackImage() {
        // MiniAppQrCodeUtils treats a value above 0 as a drawable resource id. It is used as the
        // fallback feedback image and also selects the feedback hint text. 0 selects the bundled
        // default image.
        return 0;
    }

    /**
     * 如果小程序开启识别反馈图中二维码，以获得识别结果
     */
    public void feedbackImageQrCodeResult(Context context, String result) {

    }
}
