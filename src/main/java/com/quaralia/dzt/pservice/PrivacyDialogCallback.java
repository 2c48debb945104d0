/*
 * Connects the asynchronous privacy URL fetch to the privacy service. Once the URLs arrive, the
 * agreement is shown through the service with the stored fragment manager. Acceptance runs the
 * result function the service was given.
 */
package com.quaralia.dzt.pservice;

import androidx.fragment.app.FragmentManager;

import com.quaralia.app.v820.openbox.ShowPrivacyAgreementDialog;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

public final class PrivacyDialogCallback implements ShowPrivacyAgreementDialog.PrivacyAgreementCallback {
    /**
     * The fields are fixed at construction and carry the original call's fragment manager, service
     * and result into the later callbacks.
     */
    public final FragmentManager fragmentManager;
    public final EpointPrivacyServiceImpl service;
    public final Function0<Unit> result;

    public PrivacyDialogCallback(FragmentManager fragmentManager, EpointPrivacyServiceImpl service, Function0<Unit> result) {
        this.fragmentManager = fragmentManager;
        this.service = service;
        this.result = result;
    }

    @Override
    public void onPrivacyUrlsReady(@NotNull String privacyUrl, @NotNull String privacyRefuseUrl) {
        // The agreement is only shown while the fragment manager is still alive
        if (!this.fragmentManager.isDestroyed()) {
            // The same result function is also passed to the service along with both URLs.
            this.service.showPrivacyAgreement(this.fragmentManager, privacyUrl, privacyRefuseUrl, this.result);
        }

    }

    @Override
    public void onAccepted() {
        // Acceptance runs the caller's continuation directly.
        this.result.invoke();
    }
}
