/*
 * Holds an AppBootUpdateJsonBean as a no-argument Kotlin function. Each invoke passes the stored
 * bean to AppBootActivity.beanToObject and returns the same reference, which may be null if null
 * was given to the constructor.
 */
package app.boot.action;

import com.quaralia.appboot.bean.AppBootUpdateJsonBean;
import com.quaralia.appboot.view.AppBootActivity;

import kotlin.jvm.functions.Function0;

public final class UpdateJsonShowAction implements Function0 {
    public final AppBootUpdateJsonBean updateBean;

    public UpdateJsonShowAction(AppBootUpdateJsonBean bean) {
        this.updateBean = bean;
    }

    /**
     * 将bean传递给AppBootActivity.beanToObject
     */
    @Override
    public final Object invoke() {
        AppBootUpdateJsonBean it = this.updateBean;
        AppBootActivity.beanToObject(it);
        return it;
    }

}
