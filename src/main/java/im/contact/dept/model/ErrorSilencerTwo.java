/*
 * Rx error callback that, like ErrorSilencer, drops each Throwable without report.
 */
package im.contact.dept.model;

import io.reactivex.functions.Consumer;

public final class ErrorSilencerTwo<T> implements Consumer<Throwable> {

    public static final ErrorSilencerTwo INSTANCE = new ErrorSilencerTwo<>();

    @Override
    public final void accept(final Throwable t) {
    }
}
