/*
 * Wraps a detail bean as a Kotlin no-argument function that passes the bean to
 * WorkflowUpdater.wrapDetail when invoked and returns that same bean reference.
 */
package app.midevik.shortcut;

import com.quaralia.ejs.midevik.bean.IEpth5DetailBean;

import kotlin.jvm.functions.Function0;

public final class DetailInvoker implements Function0<Object> {

    public final IEpth5DetailBean detail;

    public DetailInvoker(IEpth5DetailBean iEpth5DetailBean) {
        this.detail = iEpth5DetailBean;
    }

    @Override
    public final Object invoke() {
        IEpth5DetailBean iEpth5DetailBean = this.detail;
        WorkflowUpdater.wrapDetail(iEpth5DetailBean);
        return iEpth5DetailBean;
    }
}
