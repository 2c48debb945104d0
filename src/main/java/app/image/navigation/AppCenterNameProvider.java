/*
 * Supplies the app-center name as a zero-argument function: invoke reads mini_appcenter_public
 * from the application's resources when AppTypeStore.INSTANCE.isWplApp() is true, and
 * mini_appcenter otherwise. DefaultPageNavigator hands the shared INSTANCE to a lazy.
 */
package app.image.navigation;

import app.common.AppContext;
import app.auth.AppTypeStore;

import com.quaralia.app.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class AppCenterNameProvider extends Lambda<String> implements Function0<String> {
    @Override
    public final String invoke() {
        String appCenter;
        if (AppTypeStore.INSTANCE.isWplApp()) {
            appCenter = AppContext.getApplication().getString(R.string.mini_appcenter_public);
        } else {
            appCenter = AppContext.getApplication().getString(R.string.mini_appcenter);
        }

        return appCenter;
    }

    public AppCenterNameProvider() {
        super(0);
    }

    public static final AppCenterNameProvider INSTANCE = new AppCenterNameProvider();
}
