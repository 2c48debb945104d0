package com.qihoo.miniapp.model;

/**
 * 查看编译版本类型
 */
public enum MiniVerType {
    /**
     * Constant names are lowercase, so name() yields exactly develop, trial or release.
     */
    develop,    //开发版
    trial,      //体验版
    release     //正式版
}
