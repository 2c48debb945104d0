/*
 * Request body for a follow call, serialized through Gson using the keys in the @SerializedName
 * annotations. The constructor fills in the caller's identity when the request is created: a new
 * transaction id from TransIdGenerator, a fixed client version, and the token, cid and uid read
 * from the AuthService that KKClient supplies. The target_uid and target_cid fields stay null
 * until the caller sets them. These values are captured once, so a request built before the
 * session changes keeps the old token and ids.
 */
package com.zallavo.im.model.follow;

import com.google.gson.annotations.SerializedName;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;

import app.hash.TransIdGenerator;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class FollowRequest {

    /**
     * Defaults to "3" and, unlike the other fields, must not hold null; setDev_type enforces this.
     */
    @SerializedName("dev_type")
    @NotNull
    public String dev_type = "3";
    @SerializedName("access_token")
    @Nullable
    public String access_token;
    @SerializedName("client_ver")
    @Nullable
    public String client_ver;
    @SerializedName("trans_id")
    @Nullable
    public String trans_id;
    @SerializedName("cid")
    @Nullable
    public Long cid;
    @SerializedName("uid")
    @Nullable
    public Long uid;
    @SerializedName("client_umid")
    @Nullable
    public String client_umid;
    /**
     * The constructor sets neither target field, so a request sent without calling setTarget_uid
     * or setTarget_cid carries null for them. With default Gson settings, null fields are left out
     * of the JSON.
     */
    @SerializedName("target_uid")
    @Nullable
    public Long target_uid;
    @SerializedName("target_cid")
    @Nullable
    public Long target_cid;

    @Nullable
    public final String getAccess_token() {
        return this.access_token;
    }

    public final void setAccess_token(@Nullable String access_token) {
        this.access_token = access_token;
    }

    @Nullable
    public final Long getCid() {
        return this.cid;
    }

    public final void setCid(@Nullable Long cid) {
        this.cid = cid;
    }

    @NotNull
    public final String getDev_type() {
        return this.dev_type;
    }

    public final void setDev_type(@NotNull String dev_type) {
        // Throws if dev_type is null, which keeps the @NotNull contract of the field.
        Intrinsics.checkNotNullParameter(dev_type, "<set-?>");
        this.dev_type = dev_type;
    }

    @Nullable
    public final String getClient_ver() {
        return client_ver;
    }

    public final void setClient_ver(@Nullable String client_ver) {
        this.client_ver = client_ver;
    }

    @Nullable
    public final String getTrans_id() {
        return this.trans_id;
    }

    public final void setTrans_id(@Nullable String trans_id) {
        this.trans_id = trans_id;
    }

    @Nullable
    public final Long getUid() {
        return this.uid;
    }

    public final void setUid(@Nullable Long uid) {
        this.uid = uid;
    }

    @Nullable
    public final String getClient_umid() {
        return this.client_umid;
    }

    public final void setClient_umid(@Nullable String client_umid) {
        this.client_umid = client_umid;
    }

    @Nullable
    public final Long getTarget_uid() {
        return this.target_uid;
    }

    public final void setTarget_uid(@Nullable Long target_uid) {
        this.target_uid = target_uid;
    }

    @Nullable
    public final Long getTarget_cid() {
        return this.target_cid;
    }

    public final void setTarget_cid(@Nullable Long target_cid) {
        this.target_cid = target_cid;
    }

    public FollowRequest() {
        super();
        this.trans_id = TransIdGenerator.generate();

        client_ver = "7.0.0";
        // The service is looked up again before each read. checkNotNullExpressionValue makes
        // construction throw if KKClient returns null instead of an AuthService.
        AuthService authService = KKClient.getService(AuthService.class);
        Intrinsics.checkNotNullExpressionValue(authService, "KKClient.getService(AuthService::class.java)");
        this.access_token = authService.getToken();
        authService = KKClient.getService(AuthService.class);
        Intrinsics.checkNotNullExpressionValue(authService, "KKClient.getService(AuthService::class.java)");
        this.cid = authService.getCid();
        authService = KKClient.getService(AuthService.class);
        Intrinsics.checkNotNullExpressionValue(authService, "KKClient.getService(AuthService::class.java)");
        this.uid = authService.getUid();
    }
}
