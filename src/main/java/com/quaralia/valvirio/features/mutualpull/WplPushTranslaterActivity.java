/*
 * Invisible activity that hands its launching intent, and any intent delivered to it later, to the
 * push service provider and then finishes. The provider is looked up once at construction and
 * reused.
 */
package com.quaralia.valvirio.features.mutualpull;

import android.content.Intent;
import android.view.WindowManager;

import com.quaralia.base.mvvm.view.BaseMvvmActivity;
import app.provider.ServiceLocator;
import com.quaralia.valvirio.service.provider.IWplPushServiceProvider;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * @description : 接收推送通知
 * @title :WplPushTranslaterActivity
 * 推送通知Activity
 */
@Metadata
public class WplPushTranslaterActivity extends BaseMvvmActivity {

    @NotNull
    public final IWplPushServiceProvider pushServiceProvider;

    public WplPushTranslaterActivity() {
        IWplPushServiceProvider iWplPushServiceProvider = ServiceLocator.getService(IWplPushServiceProvider.class);
        this.pushServiceProvider = iWplPushServiceProvider;
    }

    @Override
    public void initData() {
        IWplPushServiceProvider iWplPushServiceProvider = this.pushServiceProvider;
        Intent intent = getIntent();
        // Throws if getIntent returns null, before the provider is called.
        Intrinsics.checkNotNullExpressionValue(intent, "intent");
        iWplPushServiceProvider.handlePushIntent(this, intent);
        finish();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        // Base layout and window alpha are set to zero, so nothing shows during the hand-off.
        getRootBinding().baseLayout.setAlpha(0.0f);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.alpha = 0.0f;
        getWindow().setAttributes(attributes);
    }

    @Override
    public void onNewIntent(@Nullable Intent intent) {
        super.onNewIntent(intent);
        // A null new intent is skipped, but the activity still finishes.
        if (intent != null) {
            this.pushServiceProvider.handlePushIntent(this, intent);
        }
        finish();
    }
}
