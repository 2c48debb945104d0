/*
 * Enumerates the permissions the guide covers, each labelled with a localized string read from app
 * resources.
 */
package app.guide.model;

import com.quaralia.valvirio.epoint.oa.R;

import app.common.AppContext;

import java.io.Serializable;

/**
 * 权限列表
 */
public enum PermissionType implements Serializable {
    /**
     * 通知权限
     */
    NOTIFICATION(AppContext.getContext().getString(R.string.permission_notification)),

    /**
     * 悬浮窗权限
     */
    FLOATWINDOW(AppContext.getContext().getString(R.string.permission_floatwindow)),

    /**
     * 读取电话状态权限
     */
    CALLPHONESTATE(AppContext.getContext().getString(R.string.permission_callphonestate)),

    /**
     * 锁屏显示权限
     */
    LockScreen(AppContext.getContext().getString(R.string.permission_lockscreen)),

    /**
     * 自启动权限
     */
    SelfStart(AppContext.getContext().getString(R.string.self_start));

    /**
     * Labels are resolved once, when the enum class is first used, so AppContext must already hold
     * a context by then; PermissionGuidePage compares these labels with the same resource strings
     * to choose a check.
     */
    public String label;

    PermissionType(String label) {
        this.label = label;
    }

    public String getName() {
        return label;
    }
}
