/*
 * Presenter lifecycle contract with start, destroy, and a refresh that takes a Boolean and a
 * count.
 */
package app.home.contract;

public interface Presenter {
    void start();

    void onDestroy();

    void refresh(Boolean bindName, int count);
}
