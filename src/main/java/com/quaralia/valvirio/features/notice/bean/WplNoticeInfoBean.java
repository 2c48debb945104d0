package com.quaralia.valvirio.features.notice.bean;

import com.google.gson.JsonArray;

/**
 * 强制通知：列表接口或推送消息解析而来，pushinfo 中是正文和点击后打开的页面
 */
public class WplNoticeInfoBean {
    private String messageguid;
    private String typename;
    private PushInfo pushinfo = new PushInfo();

    public String getMessageguid() {
        return messageguid;
    }

    public void setMessageguid(String messageguid) {
        this.messageguid = messageguid;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public PushInfo getPushinfo() {
        return pushinfo;
    }

    /** 通知正文和跳转信息：url 为网页地址，androidenter 为原生页面类名，params 为 name/value 附加参数 */
    public static class PushInfo {
        private String title;
        private String url;
        private String urltype;
        private String androidenter;
        private JsonArray params;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrltype() {
            return urltype;
        }

        public void setUrltype(String urltype) {
            this.urltype = urltype;
        }

        public String getAndroidenter() {
            return androidenter;
        }

        public JsonArray getParams() {
            return params;
        }
    }
}
