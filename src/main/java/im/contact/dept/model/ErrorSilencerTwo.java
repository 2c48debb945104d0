package im.contact.dept.model;

import h.a.f0.Consumer;

/**
 * Like ErrorSilencer, accepts any throwable and ignores it.
 */
public final class ErrorSilencerTwo<T> implements Consumer<Throwable> {

    public static final ErrorSilencerTwo INSTANCE = new ErrorSilencerTwo<>();

    @Override
    public final void accept(final Throwable t) {
    }
}
