package app.ec.delegate;

import org.jetbrains.annotations.NotNull;

/**
 * 基于业务扩展的第三方WebSocket委托
 */
public interface WebSocketDelegator {

    /**
     * 建立WebSocket连接
     *
     * @param listener {@link WebSocketListener2}
     */
    void connect2(@NotNull WebSocketListener2 listener);

    /**
     * 发送消息
     *
     * @param message 消息内容
     */
    void send(@NotNull String message);

    /**
     * 销毁
     */
    void destroy();
}
