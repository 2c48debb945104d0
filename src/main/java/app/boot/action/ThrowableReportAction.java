/*
 * Wraps a Throwable taken at construction as a no-argument Kotlin function. Each invoke passes
 * that same throwable to AppBootActivity.throwableToObject and then returns it.
 */
package app.boot.action;

import com.quaralia.appboot.view.AppBootActivity;

import kotlin.jvm.functions.Function0;

public final class ThrowableReportAction implements Function0 {
    public final Throwable throwable;

    public ThrowableReportAction(Throwable throwable) {
        this.throwable = throwable;
    }

    /**
     * 将throwable传递给AppBootActivity.throwableToObject
     */
    @Override
    public final Object invoke() {
        Throwable it = this.throwable;
        AppBootActivity.throwableToObject(it);
        return it;
    }
}
