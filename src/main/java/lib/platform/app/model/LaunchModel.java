package lib.platform.app.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quaralia.app.bean.DefaultLanuchBean;
import com.quaralia.app.bean.FestivalLanuchBean;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import io.reactivex.Observable;

import app.auth.AuthManager2;
import app.auth.StartParamsCache;
import app.auth.network.RxTransformer;
import app.auth.remote.AppRequests;
import app.common.PreferenceStore;
import app.common.storage.StorageUtils;
import app.home.contract.LaunchRepository;
import app.net.api.ApiCallback;
import app.net.observer.ApiObserver;
import app.provider.ServiceLocator;

/**
 * The older launch screen's data (InitPresenter, InitStatusPresenter): the start params, the hot start and the
 * signed-in user's tab list from the platform, and the launch pictures that the launch keeps
 * ("defaultLanuch" and "festivalLanuch", each in its folder).
 */
public class LaunchModel implements LaunchRepository {

    private final Gson gson = new Gson();

    @Override
    public void clearLaunch() {
        PreferenceStore.remove("defaultLanuch");
        PreferenceStore.remove("festivalLanuch");
    }

    @Override
    public String getLaunchUrl() {
        return PreferenceStore.getString("app-advertise-url");
    }

    @Override
    public String getLaunchName() {
        DefaultLanuchBean bean = getDefaultLaunch();
        return bean == null || TextUtils.isEmpty(bean.phone) ? "" : bean.phone.substring(bean.phone.lastIndexOf('=') + 1);
    }

    /** A signed-in user's start goes on with the tab list (loadLaunch); otherwise to the login. */
    @Override
    public boolean isLaunchEnabled() {
        return ServiceLocator.getService(ICommonInfoProvider.class).isLogin() && AuthManager2.INSTANCE.isTokenPresent();
    }

    @Override
    public DefaultLanuchBean getDefaultLaunch() {
        try {
            return gson.fromJson(PreferenceStore.getString("defaultLanuch"), DefaultLanuchBean.class);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void checkLaunch(ApiCallback callback) {
        request(AppRequests.getAppStartParams(), callback);
    }

    @Override
    public void loadFestival(ApiCallback<Void> callback) {
        callback.onResponse(null);
    }

    @Override
    public void loadLaunch(ApiCallback<Void> callback) {
        AppRequests.getTabList().compose(RxTransformer.switchSchedulers()).subscribe(new ApiObserver<JsonObject>() {
            @Override
            public void onSuccess(@Nullable JsonObject data) {
                if (data != null && data.has("tablist")) {
                    StartParamsCache.instance.saveTabList(data.get("tablist").toString());
                }
                callback.onResponse(null);
            }

            @Override
            public void onError(int code, @NotNull String msg, @NotNull JsonObject error) {
                callback.onFailure(code, msg, error);
            }
        });
    }

    @Override
    public List<FestivalLanuchBean> getFestivalList() {
        try {
            return gson.fromJson(PreferenceStore.getString("festivalLanuch"), new TypeToken<List<FestivalLanuchBean>>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }

    /** The festival pictures' folder. */
    @Override
    public String getLaunchImage() {
        return StorageUtils.getRootDir() + "fesLanuch";
    }

    /** The default pictures' folder. */
    @Override
    public String getLaunchType() {
        return StorageUtils.getRootDir() + "defaultLanuch";
    }

    @Override
    public void showLaunch() {
        // The pictures are read from storage when the page shows them (getDefaultLaunch, getFestivalList).
    }

    @Override
    public void preloadLaunch(@Nullable ApiCallback callback) {
        request(AppRequests.getAppStartParams(), callback);
    }

    @Override
    public void loadConfig(ApiCallback<JsonObject> callback) {
        request(AppRequests.appHotStart(true), callback);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void request(Observable<BaseData<JsonObject>> call, @Nullable ApiCallback callback) {
        call.compose(RxTransformer.switchSchedulers()).subscribe(new ApiObserver<JsonObject>() {
            @Override
            public void onSuccess(@Nullable JsonObject data) {
                if (callback != null) {
                    callback.onResponse(data);
                }
            }

            @Override
            public void onError(int code, @NotNull String msg, @NotNull JsonObject error) {
                if (callback != null) {
                    callback.onFailure(code, msg, error);
                }
            }
        });
    }
}
