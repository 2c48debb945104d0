/*
 * Forwards an Rx stream failure to a ResultCallback as error code -1 with the throwable's message;
 * with a null callback the failure is dropped.
 */
package app.remark;

import io.reactivex.functions.Consumer;

public final class ErrorCallback<T> implements Consumer<Throwable> {

    public final RemarkManager2.ResultCallback callback;

    @Override
    public final void accept(Throwable throwable) {
        if (this.callback != null)
            this.callback.onError(-1, throwable.getMessage());
    }

    public ErrorCallback(RemarkManager2.ResultCallback callback) {
        this.callback = callback;
    }

}
