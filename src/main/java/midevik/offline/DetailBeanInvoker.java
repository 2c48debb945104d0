/*
 * Wraps one detail bean as a Kotlin Function0; invoke passes it through
 * Epth5Presenter.passThrough, which returns it unchanged, and then yields that same bean.
 */
package midevik.offline;

import com.quaralia.ejs.midevik.bean.IEpth5DetailBean;

import kotlin.jvm.functions.Function0;

// Supplies the detail bean lazily to the debug log
public final class DetailBeanInvoker implements Function0 {
    public final IEpth5DetailBean detail;

    public DetailBeanInvoker(IEpth5DetailBean detail) {
        this.detail = detail;
    }

    @Override
    public final Object invoke() {
        IEpth5DetailBean epth5Detail = this.detail;
        Epth5Presenter.passThrough(epth5Detail);
        return epth5Detail;
    }
}
