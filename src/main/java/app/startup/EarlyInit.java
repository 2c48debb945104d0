package app.startup;

import io.reactivex.plugins.RxJavaPlugins;

import app.common.Logger;

/**
 * The first step of the IM modules' start-up, right after the crash handler goes in: RxJava
 * errors that no subscriber can take any more (a stream disposed before its error arrived) are
 * logged instead of reaching the crash handler as uncaught exceptions. A process whose
 * Application already installed (and locked) its own handler keeps that one.
 */
public final class EarlyInit {

    private EarlyInit() {
    }

    public static void run() {
        if (RxJavaPlugins.isLockdown() || RxJavaPlugins.getErrorHandler() != null) {
            return;
        }
        RxJavaPlugins.setErrorHandler(throwable ->
                Logger.errorWithThrowable("EarlyInit", throwable));
    }
}
