/*
 * Adds a zero-argument menu action that opens the app-center detail page for the applet shown in
 * an ECWebFragment. The WplDelegator it opens the page with comes from the service locator at the
 * moment the action runs.
 */
package com.quaralia.valvirio.service.impl;

import com.quaralia.ec.network.domain.ECAppletDetailEntity;
import com.quaralia.ec.view.ECWebFragment;
import com.quaralia.valvirio.service.provider.IWplDelegatorServiceProvider;

import app.provider.ServiceLocator;
import app.delegate.WplDelegator;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class IntroAction extends Lambda<Unit> implements Function0<Unit> {

    public final ECWebFragment fragment;

    public IntroAction(ECWebFragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public Unit invoke() {
        doInvoke();
        return Unit.INSTANCE;
    }

    private void doInvoke() {
        WplDelegator navigator = ServiceLocator.getService(IWplDelegatorServiceProvider.class).getDelegator();
        ECAppletDetailEntity value = fragment.getViewModel().getAppletDetail().getValue();
        // String concatenation turns a missing entity or guid into "tabGuid=null" rather than
        // failing.
        navigator.openAppCenterDetail(fragment, "tabGuid=" + (value == null ? null : value.getAppguid()), true);
    }
    
}
