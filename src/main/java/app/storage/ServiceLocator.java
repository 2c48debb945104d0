/*
 * Returns the shared CommonDbHelper, opening its default database on first use; init only triggers
 * that.
 */
package app.storage;

import app.common.AppGlobals;
import app.db.state.CommonDbHelper;

public class ServiceLocator {
    public static CommonDbHelper getService(){
        final CommonDbHelper commonDbHelper = CommonDbHelper.getInstance();
        // Rechecked inside the class lock so a caller that waited does not reopen a database
        // another thread just opened.
        if (!commonDbHelper.isCommonOpen()) {
            synchronized (ServiceLocator.class) {
                if (!commonDbHelper.isCommonOpen()) {
                    commonDbHelper.openDefault(AppGlobals.appContext);
                }
            }
        }
        return commonDbHelper;
    }

    public static void init() {
        getService();
    }
}
