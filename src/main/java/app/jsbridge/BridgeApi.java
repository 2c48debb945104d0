package app.jsbridge;

/**
 * js桥接接口聚合类
 */
public interface BridgeApi {
}
