package app.ec.delegate;

/**
 * 服务状态
 */
public enum ServiceState {

    /**
     * 服务已启动
     */
    STARTING,

    /**
     * 服务已关闭
     */
    STOPPING
}
