package com.qihoo.miniapp.manager;

/**
 * 小程序错误码定义
 */
public class MiniAppErrorCode {
    //公用库版本异常
    public static final int MAErrorCodePublicLibraryVersionAnomaly = 360000;
    //公用库下载失败
    public static final int MAErrorCodePublicLibraryDownloadFailed = 360001;
    //公用库解压失败
    public static final int MAErrorCodePublicLibraryUnzipFailed = 360002;
    //公用库不可用
    public static final int MAErrorCodePublicLibraryUnavailable = 360003;
    //公用库copy失败
    public static final int MAErrorCodePublicLibraryCopyFailed = 360004;
    //小程序库版本异常
    public static final int MAErrorCodeAppLibraryVersionAnomaly = 360100;

    //小程序库下载失败
    public static final int MAErrorCodeAppLibraryDownloadFailed = 360101;
    //小程序库解压失败
    public static final int MAErrorCodeAppLibraryUnzipFailed = 360102;
    //小程序库不可用
    public static final int MAErrorCodeAppLibraryUnavailable = 360103;
    //小程序库校验失败
    public static final int MAErrorCodeAppLibraryCheckFailed = 360104;
    //小程序app.json 异常
    public static final int MAErrorCodeAppJsonFormatAnomaly = 360105;
    //小程序检测更新失败
    public static final int MAErrorCodeAppLibraryCheckError = 360009;
    //小程序启动参数异常
    public static final int MAErrorCodeAppParametersAnomaly = 360106;
    //小程序 js 接口参数格式错误
    public static final int MAErrorCodeJSParametersAnomaly = 360107;
    //SDK版本过低
    public static final int MAErrorCodeSDKVersionTooLow = 36003;
    //RAM 容量不足
    public static final int MAErrorCodeDeviceRamWarning = 36002;
}
