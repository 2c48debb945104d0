/*
 * Runs app-wide startup from any context. It resolves the Application, then in a fixed sequence
 * registers activity tracking and call-dialog handling, and runs a second initializer unless the
 * moments switch is on. It then starts app-state observation, login checking, skin loading, cache
 * loaders and conference listeners, and finally plugs message forwarding into the shared forward
 * utility.
 */
package app.lifecycle;

import android.app.Application;
import android.content.Context;

import com.zallavo.im.model.forword.ForwardUtils;
import com.zallavo.kkbizbase.model.CommonForwardUtils;
import com.zallavo.kkbizbase.model.ForwardMsgListener;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;

import app.conference2.ConferenceController;
import app.activity.tracker.ActivityTracker;
import app.common.AuthLogger;
import app.call.dialog.CallDialogManager;
import app.chat.AppStateCoordinator;
import app.conference.join.ConferenceActions;
import app.init.LoginStateChecker;
import app.chat.model.CacheLoaderRegistry;
import app.chat.model.ContactDataController;
import app.skin.SkinLoader;
import app.recall.FeatureSwitches;

public class AppInitializer {

    public static void init(Context context) {
        AuthLogger.errorWithTag("KKInit", "UiShowManager.init");
        // Going through getApplicationContext lets callers pass an Activity or Service context and
        // still get the Application.
        Application application = ((Application) context.getApplicationContext());

        // Called only to create the singleton early; the returned instance is discarded.
        ContactDataController.getInstance();

        ActivityTracker.register(application);
        CallDialogManager.install(application);

        if (!FeatureSwitches.isMoments()) {
            app.init2.AppInitializer.init(application);
        }

        AppStateCoordinator.observeAppState();

        LoginStateChecker.init();

        SkinLoader.loadSkin(context);

        CacheLoaderRegistry.registerCacheLoaders();

        ConferenceController.registerListeners();
        ConferenceActions.registerCallListener();

        // Every forward request raised by the shared business layer is routed to
        // ForwardUtils.startForword with the caller's context.
        CommonForwardUtils.init(new ForwardMsgListener() {
            @Override
            public void onForwardMsg(Context context, IMMessage message) {
                ForwardUtils.startForword(context, message);
            }
        });
    }
}
