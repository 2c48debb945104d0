package app.device;

import app.core.im.setting.fingerprint.FingerprintHelper;

/**
 * 启动时的解锁方式判断：isPhone 为 true 时用户开启了指纹解锁，启动页先进入指纹验证（跳转类型 11）。
 */
public final class DeviceTypeHelper {
    public static final DeviceTypeHelper INSTANCE = new DeviceTypeHelper();

    private DeviceTypeHelper() {
    }

    public boolean isPhone() {
        return FingerprintHelper.isEnabled();
    }
}
