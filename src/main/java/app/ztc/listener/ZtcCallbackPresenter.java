/*
 * Presenter that forwards list requests to the MessageZTCManager singleton and hands matching
 * results to its ZtcView.
 */
package app.ztc.listener;

import com.zallavo.im.ui.ztc.manager.MessageZTCManager;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ZtcCallbackPresenter implements ZtcCallback {

    @NotNull
    public ZtcView view;

    public ZtcCallbackPresenter(@NotNull ZtcView view) {
        // Rejects a null view at construction.
        Intrinsics.checkNotNullParameter(view, "view");
        this.view = view;
    }

    @NotNull
    public final ZtcView getView() {
        return this.view;
    }

    @Override
    public void requestList(@NotNull MessageZTCManager.ZTCType ztcType, @NotNull MessageZTCManager.LoadMode dataType, @Nullable String extra) {
        Intrinsics.checkNotNullParameter(ztcType, "ztcType");
        Intrinsics.checkNotNullParameter(dataType, "dataType");
        // Each request creates its own callback, which captures ztcType and extra for the filter
        // below.
        MessageZTCManager.INSTANCE.getList(ztcType, new MessageZTCManager.DataCallBack("list") {
            @Override
            public void onDataChanged(@NotNull MessageZTCManager.ZTCType type, @Nullable Object o, @Nullable String s, @Nullable MessageZTCManager.LoadMode modelType) {
                Intrinsics.checkNotNullParameter(type, "type");
                // Results whose type differs from the requested ztcType are ignored. The last
                // argument is true whenever a non-null extra was sent.
                if (ztcType == type) {
                    ZtcCallbackPresenter.this.getView().onListResult(type, o, s, extra != null);
                }
            }
        }, dataType, extra);

    }
}
