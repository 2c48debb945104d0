/*
 * Empty marker interface for permission-guide types; it declares no methods.
 */
package app.guide.contract;

public interface GuideMarker {
    // 权限引导相关的标记接口，不声明任何方法
}
