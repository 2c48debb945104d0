/*
 * Holds one lazily created AppRankManager, reached through Companion.getInstance(), and starts a
 * refresh of the user's application list. refreshDiffApps reads the login id from the common info
 * provider and requests the app list through the default Rx transformer. It hands the result to a
 * RankSubscriber bound to that login id, which works out the newly added applications.
 */
package app.home2;

import com.quaralia.platform.service.providers.ICommonInfoProvider;

import app.auth.network.RxTransformers;
import app.provider.ServiceLocator;
import app.remote.api.AppCenterApi;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import org.jetbrains.annotations.NotNull;

public final class AppRankManager {

    @NotNull
    public static final Companion Companion = new Companion(null);

    @NotNull
    public static final Lazy<AppRankManager> instanceLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, InstanceFactory.INSTANCE);

    public AppRankManager() {
    }

    public static final Lazy getInstanceLazy() {
        return instanceLazy;
    }

    public AppRankManager(Object marker) {
        this();
    }

    public static final class Companion {
        public Companion() {
        }

        @NotNull
        public final AppRankManager getInstance() {
            return (AppRankManager) AppRankManager.getInstanceLazy().getValue();
        }

        public Companion(Object marker) {
            this();
        }
    }

    public final void refreshDiffApps() {
        String loginId = ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("loginid");
        AppCenterApi.getAppList().compose(
                RxTransformers.defaultTransformer()).subscribe(new RankSubscriber(loginId));
    }
}
