package ui.callback;

import org.jetbrains.annotations.NotNull;

/**
 * 字符串回调接口
 */
public interface StringCallback {
    /**
     * 回调返回字符串
     *
     * @param message 回调的字符串
     */
    void onResult(@NotNull String message);
}
