package app.platform.api;

import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import app.auth.ServerConfig;
import app.net.api.ApiRequests;

import h.a.o_2;

import l.c0.d.l_2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AgreementRepository {

    @NotNull
    public static final AgreementRepository INSTANCE = new AgreementRepository();

    /**
     * Takes no arguments: params is always an empty JSON object, "{}". Returns null when no
     * AgreementService can be obtained for the base url.
     */
    @Nullable
    public final o_2<BaseData<JsonObject>> getAgreementVersion() {
        AgreementService agreementService = (AgreementService) ApiRequests.getLocal(
                ServerConfig.INSTANCE.getBaseUrl(),
                AgreementService.class
        );
        if (agreementService == null) {
            return null;
        }
        String jsonObject = new JsonObject().toString();
        l_2.d(jsonObject, "params.toString()");
        return agreementService.getAgreementVersion(jsonObject);
    }
}
