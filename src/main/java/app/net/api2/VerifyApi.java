/*
 * Sends account-verification requests through CloudService's httpRequest rather than Retrofit: a
 * verify code, an account info lookup, a code mail and a reset-password mail. Each method
 * normalizes every host with normalizeUrl using port 8282, builds a string parameter map and
 * issues a post_json request to a fixed path with a timeout argument of 30000. Results are
 * observed on the main thread. getAccountInfo also parses the returned string into AccountInfo
 * with Gson. Exceptions while building a request come back as an error Observable.
 */
package app.net.api2;

import android.net.Uri;

import com.google.gson.Gson;
import com.zallavo.im.model.password.AccountInfo;
import com.zallavo.sdk.wrapper.KKClient;

import app.cloud.service.CloudService;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VerifyApi {

    public static Observable<String> sendVerifyCode(String[] hosts, String setAccountVerifyCode) {
        try {
            HashMap<String,String> params = new HashMap<>();
            // verify_type is always the string "1" for this call.
            params.put("verify_code",setAccountVerifyCode);
            params.put("verify_type","1");
            List<String> hostList = new ArrayList<>();
            for (String host : hosts) {
                // Every host is normalized the same way, and the list keeps the order of the input
                // array.
                String url = normalizeUrl(host,8282);
                hostList.add(url);
            }
            return KKClient.getService(CloudService.class)
                    .httpRequest("post_json", hostList, "/im/verify/code", params, 30000)

                    .observeOn(AndroidSchedulers.mainThread());
        } catch (Throwable e) {
            return Observable.error(e);
        }

    }

    /**
     * 缺少协议头时补上 http://，缺少端口时补上默认端口
     */
    public static String normalizeUrl(String url,int defaultPort) {
        // One trailing slash is removed first, so appending a port yields host:port rather than
        // host/:port.
        url = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        String urlStr = url.toLowerCase();
        // The scheme check uses the lower-cased copy but prepends to the original url, so the host
        // keeps its case. A URL that already has a scheme is returned lower-cased.
        if (!(urlStr.contains("http://") || urlStr.contains("https://"))) {
            urlStr = "http://" + url;
        }
        Uri uri = Uri.parse(urlStr);
        if (uri.getPort() < 0) {
            urlStr += ":" + defaultPort;
        }
        return urlStr;
    }

    public static Observable<AccountInfo> getAccountInfo(String[] kCodes, String account, String captcha, String clientId) {
        try {
            HashMap<String,String> params = new HashMap<>();
            params.put("account",account);
            params.put("captcha",captcha);
            params.put("client_id",clientId);
            List<String> hostList = new ArrayList<>();
            for (String host : kCodes) {
                String url = normalizeUrl(host,8282);
                hostList.add(url);
            }
            return KKClient.getService(CloudService.class)
                    .httpRequest("post_json", hostList, "/im/user/userinfo", params, 30000)
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(new Function<String, AccountInfo>() {
                @Override
                public AccountInfo apply(String s) throws Exception {
                    // A new Gson is created for each response to map the JSON string onto
                    // AccountInfo; a parse failure inside map reaches subscribers as onError.
                    Gson gson = new Gson();
                    AccountInfo accountInfo = gson.fromJson(s, AccountInfo.class);
                    return accountInfo;
                }
            });
        } catch (Throwable e) {
            return Observable.error(e);
        }
    }

    public static Observable<String> sendCodeMail(String[] hosts, String account) {
        try {
            HashMap<String,String> params = new HashMap<>();
            // The account value is sent under the validate_type key.
            params.put("validate_type",account);
            List<String> hostList = new ArrayList<>();
            for (String host : hosts) {
                String url = normalizeUrl(host,8282);
                hostList.add(url);
            }
            return KKClient.getService(CloudService.class)
                    .httpRequest("post_json", hostList, "/im/send/codeMail", params, 30000)
                    .observeOn(AndroidSchedulers.mainThread());
        } catch (Throwable e) {
            return Observable.error(e);
        }

    }

    public static Observable<String> sendResetPasswordEmail(String[] list, String account) {
        try {
            HashMap<String,String> params = new HashMap<>();
            params.put("account",account);
            List<String> hostList = new ArrayList<>();
            for (String host : list) {
                String url = normalizeUrl(host,8282);
                hostList.add(url);
            }
            return KKClient.getService(CloudService.class)
                    .httpRequest("post_json", hostList, "/im/user/resetpwdemail", params, 30000)
                    .observeOn(AndroidSchedulers.mainThread());
        } catch (Throwable e) {
            return Observable.error(e);
        }
    }
}
