/*
 * Mutable holder for the login identity (device id, user name, token) and a server URL; Gson maps
 * the public fields under the given JSON names, and the setters return this so calls can be
 * chained.
 */
package app.auth4;

import com.google.gson.annotations.SerializedName;

public class LoginInfo2 {
    @SerializedName("imei")
    public String imei;

    @SerializedName("token")
    public String token;
    @SerializedName("app_user_name")
    public String appUserName;

    /**
     * Carried alongside the credentials, although requestAuth takes its URL as a separate argument
     * rather than reading this field.
     */
    @SerializedName("serverUrl")
    public String serverUrl;

    public String getAppUserName() {
        return appUserName;
    }

    public String getImei() {
        return imei;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getToken() {
        return token;
    }

    public LoginInfo2 setAppUserName(String appUserName) {
        this.appUserName = appUserName;
        return this;
    }

    public LoginInfo2 setImei(String imei) {
        this.imei = imei;
        return this;
    }

    public LoginInfo2 setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
        return this;
    }

    public LoginInfo2 setToken(String token) {
        this.token = token;
        return this;
    }
}
