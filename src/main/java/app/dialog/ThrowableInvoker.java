/*
 * Wraps a Throwable as a Kotlin Function0 whose invoke passes it to
 * Epth5AboutDialog2.castThrowable and returns that same Throwable.
 */
package app.dialog;

import com.quaralia.ejs.h5applets.widget.Epth5AboutDialog2;

import kotlin.jvm.functions.Function0;

public final class ThrowableInvoker implements Function0<Object> {
    public final Throwable error;

    public ThrowableInvoker(Throwable error) {
        this.error = error;
    }

    @Override
    public final Object invoke() {
        Throwable e = error;
        Epth5AboutDialog2.castThrowable(e);
        return e;
    }
}
