/*
 * Empty marker interface for permission-check types; it declares no methods.
 */
package app.guide.contract;

public interface PermissionCheckMarker {
    // 权限检查相关的标记接口，不声明任何方法
}
