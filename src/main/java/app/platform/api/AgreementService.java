/*
 * Declares the agreement-version endpoint: a form-encoded POST to system/getagreementversion whose
 * single params field carries a JSON string, answered with a BaseData-wrapped JsonObject.
 */
package app.platform.api;

import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AgreementService {

    @FormUrlEncoded
    @POST("system/getagreementversion")
    @NotNull Observable<BaseData<JsonObject>> getAgreementVersion(@Field("params") @NotNull String params);
}
