/*
 * Callback contract for requesting a list of a given type and load mode, with a helper that fills
 * defaulted arguments from a bit mask.
 */
package app.ztc.listener;

import com.zallavo.im.ui.ztc.manager.MessageZTCManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ZtcCallback {
    void requestList(@NotNull MessageZTCManager.ZTCType ztcType, @NotNull MessageZTCManager.LoadMode dataType, @Nullable String extra);

    final class ZtcCallbackDefaults {
        /**
         * Bit 2 of mask replaces dataType with LoadMode.all and bit 4 replaces extra with null; a
         * non-null handler throws. Example: mask 6 requests all with no extra.
         */
        public static void requestList(ZtcCallback callback, MessageZTCManager.ZTCType ztcType, MessageZTCManager.LoadMode dataType, String extra, int mask, Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getList");
            }
            callback.requestList(ztcType, (mask & 2) != 0 ? MessageZTCManager.LoadMode.all : dataType, (mask & 4) != 0 ? null : extra);
        }
    }
}
