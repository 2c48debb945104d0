/*
 * Shows an authorization page for the app whose key arrives in the "appkey" intent extra. The page
 * loads that app's logo and name, and the auth button asks the view model for an auth code.
 * Results come back through three observed streams, for the auth result, the app info and errors,
 * and initListener handles each one. The layout is reached through getBinding, backed by
 * ActivityViewBindingProperty and the reflected property in bindingDelegates; the view model is
 * reached through viewModelLazy. Both exit buttons finish the activity, and so does a successful
 * result.
 */
package com.quaralia.valvirio.features.auth.view;

import android.widget.TextView;

import com.quaralia.app.R;
import com.quaralia.base.mvvm.view.ActivityViewBindingProperty;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.valvirio.base.WplBaseActivity;
import com.quaralia.valvirio.data.restapi.domain.WplAuthAppInfoBean;
import com.quaralia.valvirio.features.auth.bean.WplAuthResultBean;

import lib.common.app.databinding.WplActivityAuthBinding;
import com.quaralia.wpl.util.ImageLoader2;
import app.mobile.valvirio.features.auth.viewmodel.AuthViewModel;

import java.util.Arrays;

import kotlin.Lazy;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.StringCompanionObject;
import kotlin.reflect.KProperty;

@Route(path = "/activity/auth")
public final class AuthActivity extends WplBaseActivity {

    /**
     * Holds the KProperty for "binding", built in the static block and passed to the delegate in
     * getBinding.
     */
    public static final KProperty<Object>[] bindingDelegates;

    /**
     * The inflater receives this activity so it can add the inflated layout to the base content
     * container.
     */
    public final ActivityViewBindingProperty bindingProperty =
        new ActivityViewBindingProperty(new ActivityBindingInflater(this));

    /**
     * ApiClassProvider supplies AuthViewModel.class, which is what lets the cast in getViewModel
     * succeed.
     */
    public final Lazy viewModelLazy = viewModelLazy(ApiClassProvider.INSTANCE);


    /*-----------------------override fun-----------------------*/

    @Override
    public void initView() {
        // Back navigation gets an exit icon and, like the close button, leaves without
        // authorizing.
        getNavBack().setImageResource(R.mipmap.img_exit_nav_btn);
        getToolbarHelper().setDividerVisible(false);
        getNavBack().setOnClickListener(v -> cancelAuth());
        getBinding().btnAuth.setOnClickListener(v -> requestAuth());
        getBinding().btnClose.setOnClickListener(v -> closeAuthPage());
    }

    @Override
    public void initData() {
        AuthViewModel viewModel = getViewModel();
        String appkey = getIntent().getStringExtra("appkey");
        // Throws if the extra is absent, so the activity must be started with an appkey.
        Intrinsics.checkNotNullExpressionValue(appkey, "intent.getStringExtra(Wp…Params.AUTH_PARAM_APPKEY)");
        viewModel.loadAppInfo(appkey);
    }

    @Override
    public void initListener() {
        getViewModel().getAuthResult().observe(this, (WplAuthResultBean bean) -> {
            // Code 1 means authorized and closes the page; any other code stays on the page and
            // shows the error message when there is one.
            if (bean.getCode() == 1) {
                // 授权成功
                finish();
            } else {
                String msg = bean.getErrorMsg();
                if (msg != null) {
                    toast(msg);
                }
            }
        });
        getViewModel().getAppInfo().observe(this, (WplAuthAppInfoBean bean) -> {
            ImageLoader2.getInstance().loadImage(
                this,
                bean.getLogoUrl(),
                getBinding().ivLogo,
                null,
                null
            );
            TextView textView = getBinding().tvAuthApply;
            StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
            String format = getString(R.string.wpl_auth_apply);
            Intrinsics.checkNotNullExpressionValue(format, "getString(R.string.wpl_auth_apply)");
            // Fills the single placeholder of wpl_auth_apply with the app name; Arrays.copyOf only
            // builds the one-element varargs array.
            String data = String.format(format, Arrays.copyOf(new Object[]{bean.getAppName()}, 1));
            Intrinsics.checkNotNullExpressionValue(data, "format(format, *args)");
            textView.setText(data);
        });
        getViewModel().getError().observe(this, (Exception exception) -> {
            String msg = exception.getMessage();
            // An exception without a message is dropped without any feedback.
            if (msg != null) {
                toast(msg);
            }
        });
    }

    public final void closeAuthPage() {
        finish();
    }

    public final void requestAuth() {
        AuthViewModel viewModel = getViewModel();
        // Reads the same extra with the same null check as initData, rather than storing the key
        // once.
        String appkey = getIntent().getStringExtra("appkey");
        Intrinsics.checkNotNullExpressionValue(appkey, "intent.getStringExtra(Wp…Params.AUTH_PARAM_APPKEY)");
        viewModel.loadAuthCode(appkey);
    }

    public final void cancelAuth() {
        finish();
    }

    public final AuthViewModel getViewModel() {
        return (AuthViewModel) viewModelLazy.getValue();
    }

    public final WplActivityAuthBinding getBinding() {
        // Index 0 is the only entry: the "binding" property built in the static block.
        return (WplActivityAuthBinding) bindingProperty.getValue(this, bindingDelegates[0]);
    }

    static {
        KProperty<Object>[] properties = new KProperty[1];
        // The name and JVM signature given here describe the getBinding getter that the delegate
        // is asked for.
        PropertyReference1Impl bindingReference = new PropertyReference1Impl(AuthActivity.class, "binding",
                "getBinding()Lcom/quaralia/app/databinding/WplActivityAuthBinding;", 0);
        Reflection.property1(bindingReference);
        properties[0] = bindingReference;
        bindingDelegates = properties;
    }


}
