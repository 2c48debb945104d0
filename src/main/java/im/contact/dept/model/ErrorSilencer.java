/*
 * Rx error callback that discards every Throwable without any report.
 */
package im.contact.dept.model;

import io.reactivex.functions.Consumer;

public final class ErrorSilencer<T> implements Consumer<Throwable> {

    public static final ErrorSilencer INSTANCE = new ErrorSilencer<>();

    @Override
    public final void accept(final Throwable t) {
    }
}
