/*
 * Captures a URL as a no-argument Kotlin function. Each invoke passes it to NetUtil.logUrl and
 * returns the same URL object.
 */
package app.netutil.action;

import com.quaralia.appboot.utils.NetUtil;

import java.net.URL;

import kotlin.jvm.functions.Function0;

/**
 * 将URL交给NetUtil.logUrl处理，并返回该URL
 */
public final class UrlLogAction implements Function0 {
    public final URL url;

    public UrlLogAction(URL url) {

        this.url = url;
    }

    /**
     * 实现Function0 接口
     */
    @Override
    public final Object invoke() {
        URL it = this.url;
        NetUtil.logUrl(it);
        return it;
    }
}
