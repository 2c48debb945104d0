package com.quaralia.valvirio.features.init;

/**
 * 启动图配置（启动参数中的 default 和 fes 节日列表）：各屏幕的图片地址（地址带 filename= 参数）、
 * 显示时长（秒，可为小数）、点击打开的链接，以及节日图的生效时间（毫秒时间戳）
 */
public class WplInitLaunchBean {
    private String phone;
    private String pad_vertical;
    private String pad_horizontal;
    private String during;
    private String url;
    private Long startdate;
    private Long enddate;

    public String getPhone() {
        return phone;
    }

    public String getPad_vertical() {
        return pad_vertical;
    }

    public String getPad_horizontal() {
        return pad_horizontal;
    }

    public String getDuring() {
        return during;
    }

    public String getUrl() {
        return url;
    }

    public Long getStartdate() {
        return startdate;
    }

    public Long getEnddate() {
        return enddate;
    }
}
