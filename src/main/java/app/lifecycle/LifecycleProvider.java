package app.lifecycle;

/**
 * Implemented by screens whose streams are bound to their lifecycle.
 */
public interface LifecycleProvider {

    <T> f.j0.a.b<T> bindToLifecycle();

}
