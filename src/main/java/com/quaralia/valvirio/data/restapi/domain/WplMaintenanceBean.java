package com.quaralia.valvirio.data.restapi.domain;

/**
 * 帮助中心的维护公告（helpcenter 列表 custom.noticelist 的一项）
 */
public class WplMaintenanceBean {
    private String id;
    private String nowlev;
    private String content;
    private String startdate;

    public String getId() {
        return id;
    }

    public String getNowlev() {
        return nowlev;
    }

    public String getContent() {
        return content;
    }

    public String getStartdate() {
        return startdate;
    }
}
