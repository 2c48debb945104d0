package com.quaralia.core.rxjava.bean;

/**
 * 平台接口的返回结构：{"status": {"code": 1, "text": "..."}, "custom": {...}}。
 * status.code 为 1 或 200 表示成功，custom 为业务数据。
 */
public class BaseData<T> {
    private StatusBean status;
    private T custom;

    public StatusBean getStatus() {
        return status;
    }

    public void setStatus(StatusBean status) {
        this.status = status;
    }

    public T getCustom() {
        return custom;
    }

    public void setCustom(T custom) {
        this.custom = custom;
    }

    public static class StatusBean {
        private int code;
        private String text;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
