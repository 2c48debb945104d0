package app.ec.delegate;

import org.jetbrains.annotations.Nullable;

/**
 * WebSocket监听
 */
public interface WebSocketListener2 {

    /**
     * WebSocket连接
     */
    void onOpen();

    /**
     * WebSocket关闭
     *
     * @param code   状态码
     * @param reason 关闭原因
     */
    void onClosed(int code, @Nullable String reason);

    /**
     * 接收消息
     *
     * @param message 接收的消息
     */
    void onMessage(@Nullable String message);

    /**
     * 失败
     *
     * @param throwable 异常
     */
    void onFailure(@Nullable Throwable throwable);
}
