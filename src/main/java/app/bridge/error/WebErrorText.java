package app.bridge.error;

import android.webkit.WebViewClient;

/**
 * The message a web page's load error is shown with: one for each WebViewClient error code, and
 * one for each class of HTTP status.
 */
public final class WebErrorText {

    public static final WebErrorText INSTANCE = new WebErrorText();

    private WebErrorText() {
    }

    public String describeErrorCode(int errorCode) {
        switch (errorCode) {
            case WebViewClient.ERROR_HOST_LOOKUP:
                return "找不到服务器(" + errorCode + ")";
            case WebViewClient.ERROR_CONNECT:
                return "无法连接到服务器(" + errorCode + ")";
            case WebViewClient.ERROR_TIMEOUT:
                return "连接超时(" + errorCode + ")";
            case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
                return "安全连接失败(" + errorCode + ")";
            case WebViewClient.ERROR_BAD_URL:
                return "页面地址有误(" + errorCode + ")";
            case WebViewClient.ERROR_FILE_NOT_FOUND:
                return "页面文件不存在(" + errorCode + ")";
            case WebViewClient.ERROR_TOO_MANY_REQUESTS:
                return "请求过多(" + errorCode + ")";
            case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
                return "不支持的地址协议(" + errorCode + ")";
            default:
                return "页面加载失败(" + errorCode + ")";
        }
    }

    public String describeStatusCode(int statusCode) {
        if (statusCode == 404) {
            return "页面不存在(" + statusCode + ")";
        } else if (statusCode == 401 || statusCode == 403) {
            return "没有访问权限(" + statusCode + ")";
        } else if (statusCode >= 500) {
            return "服务器错误(" + statusCode + ")";
        }
        return "页面加载失败(" + statusCode + ")";
    }
}
