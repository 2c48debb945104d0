/*
 * Shared Rx error consumer whose only action is to print the failure's stack trace.
 */
package app.remark;

import io.reactivex.functions.Consumer;

public final class ErrorPrinter<T> implements Consumer<Throwable> {

    public final static ErrorPrinter INSTANCE = new ErrorPrinter();

    @Override
    public final void accept(Throwable throwable) {
        throwable.printStackTrace();
    }

}
