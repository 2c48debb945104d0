/*
 * Adds a zero-argument menu action that opens a feedback page for the applet shown in an
 * ECWebFragment. It reads the applet detail from the fragment's view model and builds a query
 * string from the applet's guid and name. That query goes to the help-center feedback page when
 * MaintenanceNotice enables the help center, and to the standalone feedback app otherwise.
 */
package com.quaralia.valvirio.service.impl;

import android.net.Uri;

import com.quaralia.app.R;
import com.quaralia.ec.network.domain.ECAppletDetailEntity;
import com.quaralia.ec.view.ECWebFragment;

import app.common.AppContext;
import app.auth.MaintenanceNotice;
import app.fragment.PageNavigator;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FeedbackAction extends Lambda<Unit> implements Function0<Unit> {

    public final ECWebFragment fragment;

    public FeedbackAction(ECWebFragment fragment) {
        // Arity 0 matches Function0, so invoke() takes no arguments.
        super(0);
        this.fragment = fragment;
    }

    @Override
    public Unit invoke() {
        doInvoke();
        return Unit.INSTANCE;
    }

    private void doInvoke() {

        ECAppletDetailEntity value = fragment.getViewModel().getAppletDetail().getValue();
        // A missing entity or name becomes an empty string, so Uri.encode never gets null.
        String name = value == null || value.getName() == null ? "" : value.getName();
        // A null guid prints as "null" through %s. For example, guid "g1" and name "My App" give
        // "applicationguid=g1&applicationname=My%20App".
        String format = String.format("applicationguid=%s&applicationname=%s",
                fragment.getViewModel().getAppletDetail().getValue() == null ? null : fragment.getViewModel().getAppletDetail().getValue().getAppguid(),
                Uri.encode(name));

        // Both branches pass the fragment's view lifecycle owner, so they need the fragment view
        // to exist.
        if (MaintenanceNotice.INSTANCE.isHelpCenterEnabled()) {
            PageNavigator.INSTANCE.openH5App(fragment.getViewLifecycleOwner(),
                    AppContext.getApplication().getString(R.string.mini_helpcenter),
                    AppContext.getApplication().getString(R.string.mini_helpcenter_feedback), format, false);
        } else {
            PageNavigator.INSTANCE.openAppById(fragment.getViewLifecycleOwner(),
                    AppContext.getApplication().getString(R.string.mini_feedback), format, true);
        }
    }
    
}
