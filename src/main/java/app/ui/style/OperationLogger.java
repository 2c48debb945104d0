/*
 * Records a user operation by serializing a small JSON record and routing it to the dailyrecords
 * local-operation provider. log and logOperation behave the same way. Nothing is sent while the
 * user info has no display name.
 */
package app.ui.style;

import android.os.Build;

import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.Gson;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

import app.common.AppContext;
import app.base.device.DeviceUtil;
import app.provider.ServiceLocator;
import app.router2.Router;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class OperationLogger {
    @NotNull
    public static final OperationLogger instance = new OperationLogger();

    @NotNull
    public static final Gson gson = new Gson();

    /** The same as logOperation, in the form the application calls. */
    public static void log(@NotNull String type) {
        logOperation(type);
    }

    public static final void logOperation(@NotNull String type) {
        ICommonInfoProvider infoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
        CharSequence displayname = infoProvider.getUserInfo().optString("displayname");
        // optString gives an empty string for a missing name, so users with no display name are
        // not logged.
        if(displayname.length() > 0){
            // hashMapOf gives a mutable map, which lets the HarmonyOS check below overwrite
            // systemname. The date is epoch milliseconds as text.
            Map<String, CharSequence> logMap =MapsKt.hashMapOf(TuplesKt.to("type", type), TuplesKt.to("displayname", displayname),
                    TuplesKt.to("devicemodel", Build.MODEL),
                    TuplesKt.to("version", DeviceConfig.getVersionName()),
                    TuplesKt.to("date", System.currentTimeMillis() + ""),
                    TuplesKt.to("systemname", "Android")
            );
            if (DeviceUtil.isHarmonyOs()) {
                logMap.put("systemname", "HarmonyOS");
            }
            // The whole record travels as one JSON string under "log".
            Map<String, String> params = MapsKt.mapOf(TuplesKt.to("method", "write"),
                    TuplesKt.to("log", gson.toJson(logMap)), TuplesKt.to("type", "6"));
            Router.Companion.getInstance().routeByPath(AppContext.getApplication(), "dailyrecords.provider.localOperation",params,null);
        }
    }
}
