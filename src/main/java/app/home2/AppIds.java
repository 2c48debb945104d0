/*
 * Singleton that reads the workflow and mail app IDs from the application's string resources on
 * every call; UrlDispatcher uses them to build h5 routes.
 */
package app.home2;

import app.common.AppContext;

import com.quaralia.valvirio.epoint.oa.R;

import org.jetbrains.annotations.NotNull;

public final class AppIds {
    @NotNull
    public static final AppIds INSTANCE = new AppIds();


    @NotNull
    public final String getWorkflowAppId() {
        return AppContext.getApplication().getString(R.string.workflow_appid);
    }

    @NotNull
    public final String getMailAppId() {
        return AppContext.getApplication().getString(R.string.mail_appid);
    }
}
