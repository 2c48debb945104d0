/*
 * A tab-list callback that drops its result, used by syncTabList when a cached tab list was
 * already announced.
 */
package app.auth;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/** TabList 已存在缓存时，仅发起一次后台拉取且忽略结果。 */
public final class IgnoreResultAction extends Lambda implements Function1 {
    public static final IgnoreResultAction INSTANCE = new IgnoreResultAction();

    public IgnoreResultAction() {
        super(1);
    }

    @Override
    public Object invoke(Object value) {
        this.ignoreResult((Boolean) value);
        return Unit.INSTANCE;
    }

    /**
     * Receives the Boolean from TabListCallback and does nothing with it.
     */
    public final void ignoreResult(boolean it) {
    }
}
