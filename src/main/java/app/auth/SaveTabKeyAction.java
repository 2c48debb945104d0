/*
 * After the tab-list fetch in syncTabList, announces the tab-list change using the tabListKey
 * stored by logoutAll.
 */
package app.auth;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/** TabList 拉取完成后触发的缓存刷新动作。 */
public final class SaveTabKeyAction extends Lambda implements Function1 {
    public static final SaveTabKeyAction INSTANCE = new SaveTabKeyAction();

    public SaveTabKeyAction() {
        super(1);
    }

    @Override
    public Object invoke(Object value) {
        this.saveTabKey((Boolean) value);
        return Unit.INSTANCE;
    }

    public final void saveTabKey(boolean it) {
        // The key is read when the fetch ends, so a key set while the request was in flight is the
        // one used.
        StartParamsCache.INSTANCE.notifyTabListChanged(LogoutManager.getTabListKey());
    }
}
