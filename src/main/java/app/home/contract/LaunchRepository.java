/*
 * Launch screen data contract: loadLaunch, loadFestival, checkLaunch, preloadLaunch and loadConfig
 * run asynchronously through ApiCallback. The getters return the launch URL, name, image, type,
 * default bean and festival list synchronously. preloadLaunch accepts a null callback, so it can
 * run with no caller waiting for the result.
 */
package app.home.contract;

import androidx.annotation.Nullable;

import com.quaralia.app.bean.DefaultLanuchBean;
import com.quaralia.app.bean.FestivalLanuchBean;
import com.google.gson.JsonObject;

import java.util.List;

import app.net.api.ApiCallback;

public interface LaunchRepository {
    void clearLaunch();

    String getLaunchUrl();

    String getLaunchName();

    boolean isLaunchEnabled();

    DefaultLanuchBean getDefaultLaunch();

    void checkLaunch(ApiCallback callback);

    void loadFestival(ApiCallback<Void> callback);

    void loadLaunch(ApiCallback<Void> callback);

    List<FestivalLanuchBean> getFestivalList();

    String getLaunchImage();

    String getLaunchType();

    void showLaunch();

    void preloadLaunch(@Nullable ApiCallback callback);

    void loadConfig(ApiCallback<JsonObject> callback);
}
