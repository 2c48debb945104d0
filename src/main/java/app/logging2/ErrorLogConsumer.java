/*
 * Error handler that prints each throwable's stack trace and logs its message under the tag given
 * at construction.
 */
package app.logging2;

import androidx.annotation.NonNull;

import app.common.Logger;

import io.reactivex.functions.Consumer;

public class ErrorLogConsumer implements Consumer<Throwable> {

    public String tag;

    public ErrorLogConsumer(@NonNull String _tag) {
        tag =_tag;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        Logger.errorWithTag(tag,throwable.getMessage());
    }
}
