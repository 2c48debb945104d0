/*
 * Builds the agreement-version request: the singleton looks up an AgreementService proxy bound to
 * the configured base url and posts an empty JSON object as its params field. It hands back the
 * response Observable for the caller to subscribe to.
 */
package app.platform.api;

import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import app.auth.ServerConfig;
import app.net.api.ApiRequests;

import io.reactivex.Observable;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AgreementRepository {

    @NotNull
    public static final AgreementRepository INSTANCE = new AgreementRepository();

    @Nullable
    public final Observable<BaseData<JsonObject>> getAgreementVersion() {
        AgreementService agreementService = (AgreementService) ApiRequests.getLocal(
                ServerConfig.INSTANCE.getBaseUrl(),
                AgreementService.class
        );
        // When no proxy is available the method returns null instead of an Observable, so callers
        // must check for null before subscribing.
        if (agreementService == null) {
            return null;
        }
        String jsonObject = new JsonObject().toString();
        Intrinsics.checkNotNullExpressionValue(jsonObject, "params.toString()");
        return agreementService.getAgreementVersion(jsonObject);
    }
}
