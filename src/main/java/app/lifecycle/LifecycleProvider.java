/*
 * Supplies an RxLifecycle transformer so a stream is tied to the provider's lifecycle.
 */
package app.lifecycle;

public interface LifecycleProvider {

    <T> com.trello.rxlifecycle2.LifecycleTransformer<T> bindToLifecycle();

}
