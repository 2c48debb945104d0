/*
 * Error handler that only prints each throwable's stack trace; the tag passed to the constructor
 * is not kept.
 */
package app.logging2;

import androidx.annotation.NonNull;

import io.reactivex.functions.Consumer;

public class PrintErrorConsumer implements Consumer<Throwable> {

    public PrintErrorConsumer(@NonNull String tag) {
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }
}
