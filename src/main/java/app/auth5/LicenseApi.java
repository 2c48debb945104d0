package app.auth5;

import com.zallavo.sdk.wrapper.auth.ActivateResponse;
import com.zallavo.sdk.wrapper.auth.CheckResponse;

import app.net.error.ErrorMapFunc;
import app.net.error.ResponseCheckFunc;
import app.network2.RetrofitProvider;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The licence calls of the IM server (LicenseApi2): LicenseManager's check of a recorded licence,
 * and the activation request of a licence QR code. A failed call or an answer with an error code
 * ends the stream with an error.
 */
public final class LicenseApi {

    public static final Companion Companion = new Companion();
    public static final Requests requests = new Requests();

    public static LicenseApi2 api() {
        return RetrofitProvider.getInstance().getUploadRetrofit().create(LicenseApi2.class);
    }

    public static RequestBody body(JSONObject json) {
        return RequestBody.create(RetrofitProvider.JSON_TYPE, json.toString());
    }

    public static final class Companion {
        /** Asks whether the licence with this id is to be locked. */
        public Observable<CheckResponse> check(String licenseId) {
            try {
                JSONObject json = new JSONObject();
                json.put("license_id", licenseId);
                return api().checkLicense(body(json))
                        .onErrorResumeNext(new ErrorMapFunc())
                        .subscribeOn(Schedulers.io())
                        .flatMap(new ResponseCheckFunc<CheckResponse>());
            } catch (JSONException e) {
                return Observable.error(e);
            }
        }
    }

    public static final class Requests {
        /** Sends the scanned activation code's client and server ids, with the signed-in account. */
        public Observable<ActivateResponse> activate(String clientId, String serverFp, String diskInfo, String account) {
            try {
                JSONObject json = new JSONObject();
                json.put("client_id", clientId);
                json.put("server_fp", serverFp);
                json.put("disk_info", diskInfo);
                json.put("account", account);
                return api().activateLicense(body(json))
                        .onErrorResumeNext(new ErrorMapFunc())
                        .subscribeOn(Schedulers.io())
                        .flatMap(new ResponseCheckFunc<ActivateResponse>());
            } catch (JSONException e) {
                return Observable.error(e);
            }
        }
    }
}
