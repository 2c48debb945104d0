package app.plugin.action;

import app.ui.LoadingView;

import java.util.Map;

/**
 * Implementations accept a null params map and may add keys to it.
 */
public interface ActionListener {

    /**
     * 响应插件入口点击事件
     *
     * @param viewContext 视图上下文
     * @param params 运行时参数
     */
    void onAction(LoadingView viewContext, Map<String, String> params);

}
