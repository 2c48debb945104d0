package app.modules.portal.router.func;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.pagerouter.annotation.Func;
import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.core.template.IFunc;
import com.quaralia.valvirio.features.auth.view.AuthActivity;

import app.common.AppContext;
import app.ui.style.NavigationHelper;

/**
 * The applet authorisation entry ("/func/auth"): opens the authorisation page with the caller's
 * extras (the applet's "appkey").
 */
@Func(path = "/func/auth")
public class AuthFunc implements IFunc {
    @Override
    public void invoke(@Nullable Object source, @NonNull AbsMate routeMeta, @NonNull Bundle bundle) {
        Context context = NavigationHelper.getContext3(source);
        if (context == null) {
            context = AppContext.getApplication();
        }
        Intent intent = new Intent(context, AuthActivity.class).putExtras(bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
