/*
 * Turns network connectivity into a gate: the returned Observable emits true only when connected,
 * otherwise it calls view.showMessage(-1, "") and completes empty.
 */
package app.plugin.base;

import app.common.ConnectionMonitor;
import app.ui.LoadingView;

import io.reactivex.Observable;
import io.reactivex.functions.Predicate;

public class LoginChecker {
    public static Observable<Boolean> checkLoggedIn(LoadingView view) {
        // Observable.just reads the state when checkLoggedIn is called, not on subscribe.
        return Observable.just(Boolean.valueOf(ConnectionMonitor.getInstance().isConnected()))
                .filter(new Predicate<Boolean>() {
                    @Override
                    public boolean test(Boolean isLoggedIn) {
                        if (!isLoggedIn) {
                            view.showMessage(-1, "");
                        }
                        return isLoggedIn;
                    }
                });
    }
}
