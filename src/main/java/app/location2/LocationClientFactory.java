/*
 * Builds an AMap location client set up for a single high-accuracy fix.
 */
package app.location2;

import android.content.Context;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;

import org.jetbrains.annotations.NotNull;

public final class LocationClientFactory {

    public static final Companion Companion = new Companion();

    public static final class Companion {

        public Companion() {
            super();
        }

        @NotNull
        public final AMapLocationClient createLocationClient(@NotNull Context context) {
            // Privacy display and consent are recorded before the client is constructed.
            AMapLocationClient.updatePrivacyShow(context, true, true);
            AMapLocationClient.updatePrivacyAgree(context, true);
            AMapLocationClient client = new AMapLocationClient(context);
            AMapLocationClientOption clientOpt = new AMapLocationClientOption();
            clientOpt.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // The HTTP timeout is in milliseconds, so 50000 allows 50 seconds for a network
            // request.
            clientOpt.setHttpTimeOut(50000L);
            // With caching off, a cached earlier position is not handed back as the result.
            clientOpt.setLocationCacheEnable(false);
            clientOpt.setOnceLocation(true);
            client.setLocationOption(clientOpt);
            return client;
        }
    }
}
