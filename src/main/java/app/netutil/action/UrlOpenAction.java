/*
 * Captures a URL as a no-argument Kotlin function. Each invoke passes it to NetUtil.openUrl and
 * returns the same URL object.
 */
package app.netutil.action;

import com.quaralia.appboot.utils.NetUtil;

import java.net.URL;

import kotlin.jvm.functions.Function0;

/**
 * 将URL交给NetUtil.openUrl处理，并返回该URL
 */
public final class UrlOpenAction implements Function0 {
    public final URL url;

    public UrlOpenAction(URL url) {

        this.url = url;
    }

    /**
     * 调用函数
     */
    @Override
    public final Object invoke() {
        URL it = this.url;
        NetUtil.openUrl(it);
        return it;
    }
}
