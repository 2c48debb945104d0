/*
 * Adapts a Kotlin Function1 to an RxJava Consumer. accept passes each value to the wrapped
 * function and drops its result; exceptions from the function propagate to Rx.
 */
package app.workbench.rx;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function1;

/**
 * 将 Kotlin 函数适配为 RxJava Consumer。
 */
public final class ConsumerFunctionAdapter<T> implements Consumer<T> {

    public final Function1<? super T, ?> action;

    public ConsumerFunctionAdapter(final Function1<? super T, ?> action) {
        this.action = action;
    }

    @Override
    public final void accept(final T value) {
        action.invoke(value);
    }
}
