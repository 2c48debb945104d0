package com.platform.app.device.peripheral;

/**
 * 外设配置：scanMode 大于 0 时 Application 注册扫码广播 scanAction。
 * 标准版不接外设（0），定制版在 Application 创建前设置。
 */
public final class PeripheralConfig {
    public static int scanMode = 0;
    public static String scanAction = "";

    private PeripheralConfig() {
    }
}
