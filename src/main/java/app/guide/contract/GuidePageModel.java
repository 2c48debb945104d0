/*
 * Read-only contract for a guide page; the flags from getGrantStates are matched by index to the
 * list from getPermissions.
 */
package app.guide.contract;

import app.guide.model.PermissionType;

import java.util.HashMap;
import java.util.List;

/**
 * 权限引导页面协议，包括：
 * 1.需要用户授予权限的集合
 * 2.权限的授予状态
 * 3.每个权限对应的前往系统授权设置页的url
 * 4.当前厂商的名称，作为标题
 */
public interface GuidePageModel {
    List<PermissionType> getPermissions();

    boolean[] getGrantStates();

    HashMap<PermissionType, String> getPermissionUrls();

    String getTitle();
}
