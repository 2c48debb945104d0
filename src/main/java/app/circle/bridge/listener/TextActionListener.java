package app.circle.bridge.listener;

import android.view.View;

/**
 * 文本action 处理
 */
public interface TextActionListener {

    /**
     * socail 部分文本点击处理
     */
    void onTextAction(View view, String action, String r);

}
