/*
 * Receives list results from ZtcCallbackPresenter; isGroup is true when the request carried a
 * non-null extra.
 */
package app.ztc.listener;

import com.zallavo.im.ui.ztc.manager.MessageZTCManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ZtcView {
    void onListResult(@NotNull MessageZTCManager.ZTCType response, @Nullable Object ztcType, @Nullable String list, boolean isGroup
    );

}
