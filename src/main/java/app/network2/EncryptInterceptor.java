/*
 * Encrypts request bodies and decrypts response bodies with AES as an OkHttp network interceptor.
 * shouldBypass decides per request whether to pass the request through. Otherwise encryptRequest
 * replaces the body with Base64 ciphertext and adds a KookEncryptFlag header naming the key used.
 * decryptResponse reads the response's own KookEncryptFlag to pick the default or the user key.
 * The host, path and URL sets and the key state are static, so every instance shares them.
 */
package app.network2;

import android.text.TextUtils;

import com.zallavo.netbase.BuildConfig;

import app.common.Logger;
import app.hash.Md5Util;
import app.hash.StringUtil2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

public class EncryptInterceptor implements Interceptor {
    /**
     * A request is encrypted only when its host is in this set or the set holds "*".
     */
    public static Set<String> encryptHosts = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Matched as substrings of the full URL with its query removed; a match sends the request
     * unencrypted.
     */
    public static Set<String> bypassPaths = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Matched as substrings of the whole URL, query included; a match forces encryption with the
     * default key, ahead of every other rule in shouldBypass.
     */
    public static Set<String> noEncryptUrls = Collections.synchronizedSet(new HashSet<String>());

    public static final Integer KEY_TYPE_DEFAULT = 1;
    public static final Integer KEY_TYPE_USER = 2;
    public static final byte[] defaultIv = new byte[16];
    public static byte[] userIv = new byte[16];
    /**
     * Starts at 0, which is neither key type: until setKeyType is called with 1 or 2,
     * encryptRequest logs an error and sends an empty body.
     */
    public static volatile int keyType;
    public static String userKey = "YOUR_AES_KEY_XXX";

    public static void addBypassPath(String path) {
        bypassPaths.add(path);
    }

    public static void addEncryptHost(String host) {
        encryptHosts.add(host);
    }

    public static void setUserKey(String key) {
        if (key != null) {
            // Key and IV change under the same lock that encryption and decryption with the user
            // key hold, so neither sees a new key paired with an old IV.
            synchronized (EncryptInterceptor.class) {
                userKey = key;
                initIv(userIv, key);
            }
        }
    }

    public static void setKeyType(int kt) {
        keyType = kt;
    }

    /**
     * Every construction re-adds the fixed paths to the shared sets, which ignore duplicates, and
     * recomputes both IVs.
     */
    public EncryptInterceptor() {
        bypassPaths.add("/get_avatar");
        bypassPaths.add("/upload_avatar");
        bypassPaths.add("/work_portal");
        bypassPaths.add("/uploadGroupAvatar");
        bypassPaths.add("/linkcard/getcard");


        noEncryptUrls.add("/license-manage/check");


        setUserKey(userKey);
        initIv(defaultIv, "YOUR_AES_KEY_XXX");
    }

    /**
     * Takes the text that StringUtil2.toStringRange gives over the key's MD5 digest and encodes it
     * as UTF-8. It copies those bytes into the start of iv in place, leaving later bytes
     * unchanged. If the copy runs past the array's end, the exception is printed and iv stays
     * partly written.
     */
    public static void initIv(byte[] iv, String key) {
        if (key != null) {
            byte[] keymd5;
            keymd5 = Md5Util.stringMd5Bytes(key);
            String ivStr = StringUtil2.toStringRange(keymd5, 0, 8);
            try {
                byte[] ivBytes = ivStr.getBytes("utf-8");
                for (int i = 0; i < ivBytes.length; i++) {
                    iv[i] = ivBytes[i];
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public final boolean shouldBypass(Request request) {
        // URLs in this list are always encrypted, with the default key
        if (isNoEncryptUrl(request)) {
            return false;
        }

        if (!BuildConfig.httpEncrypt) {
            return true;
        }

        if (!TextUtils.isEmpty(request.header("DO_NOT_ENCRYPT"))) {
            return true;
        }

        if (!encryptHosts.contains(request.url().host()) && !encryptHosts.contains("*")) {
            return true;
        }

        String path = request.url().toString();
        int queryStringStart = path.indexOf("?");
        if (queryStringStart > 0) {
            path = path.substring(0, queryStringStart);
        }

        for (CharSequence excludePath : bypassPaths) {
            if (path.contains(excludePath)) {
                return true;
            }
        }

        return false;
    }

    public final byte[] decryptBody(byte[] origBody, byte[] iv, String key) throws Exception {
        String originStr = new String(origBody);
        byte[] decryptedBytes = AesUtil.decryptFromBase64(originStr, key, iv);
        return decryptedBytes;
    }

    public final String encryptBody(byte[] originBytes, byte[] iv, String key) throws Exception {
        String encryptedStr = AesUtil.encrypt(originBytes, key, iv);
        return encryptedStr;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        try {
            boolean bypass = shouldBypass(request);
            Logger.debug("intercept url:%s, filter:%s", request.url().host(), bypass);
            if (!bypass) {

                // A request without a body is sent as is, but its response still goes through
                // decryptResponse.
                Request encrReq = (request.body() != null) ? encryptRequest(request) : request;

                Response response = chain.proceed(encrReq);
                if (response == null) {
                    Logger.warnWithTag("HttpsEncryptInterceptor", "https access fail");
                    throw new IOException("https read fail");
                }

                Response decryptResponse = decryptResponse(response, null);
                if (decryptResponse == null) {
                    Logger.warnWithTag("HttpsEncryptInterceptor", "decrypt fail");
                    throw new IOException("decrypt fail");
                } else {
                    response = decryptResponse;
                }
                return response;
            } else {
                return chain.proceed(request);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.warnWithTag("HttpsEncryptInterceptor", "intercept except, url:" + request.url().toString());
            throw new IOException(e);
        }
    }


    /**
     * 解密Response
     *
     * @param response 待解密的Response
     * @param mt       未使用，Content-Type取自响应头
     * @return 解密后的Response，失败返回null
     * @throws IOException
     */

    public final Response decryptResponse(Response response, MediaType mt) throws IOException {
        try {
            String encryptFlagStr = response.headers().get("KookEncryptFlag");
            MediaType contentType = response.body().contentType();
            // bytes() reads the whole body into memory and consumes it, so the response is rebuilt
            // below with a new body made from these bytes.
            byte[] body = response.body().bytes();

            if (body == null) {
                return null;
            }


            if (encryptFlagStr != null) {
                // A flag that is not a number throws NumberFormatException; the catch below turns
                // it into a null return, and intercept into a decrypt-fail IOException. Flags
                // other than 1 and 2 leave the body as received.
                int encryptFlag = Integer.valueOf(encryptFlagStr);
                byte[] processedBody = null;

                if (encryptFlag == KEY_TYPE_DEFAULT) {
                    processedBody = decryptBody(body, defaultIv, "YOUR_AES_KEY_XXX");
                } else if (encryptFlag == KEY_TYPE_USER) {
                    synchronized (EncryptInterceptor.class) {
                        processedBody = decryptBody(body, userIv, userKey);
                    }
                }

                if (processedBody != null) {
                    body = processedBody;
                }
            }

            // Without a flag the body passes through unchanged, keeping the original content type.
            ResponseBody responseBody = ResponseBody.create(contentType, body);

            return response.newBuilder().body(responseBody).build();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public final UserInfo2 getUserInfo() {
        return Session.getInstance().getUserInfo();
    }

    public final Request encryptRequest(Request req) {
        Request newRequest;
        byte[] bodyBytes, encrBytes;
        String encryptedStr;
        try {
            ByteArrayOutputStream requestBody = new ByteArrayOutputStream();
            BufferedSink sink = Okio.buffer(Okio.sink(requestBody));
            req.body().writeTo(sink);
            sink.flush();
            bodyBytes = requestBody.toByteArray();
            // keyType is read once, so the key used and the KookEncryptFlag header agree even if
            // setKeyType runs concurrently.
            int keytype = keyType;

            encryptedStr = "";
            if (isNoEncryptUrl(req)) {
                keytype = KEY_TYPE_DEFAULT;
            }


            if (keytype == KEY_TYPE_DEFAULT) {
                encryptedStr = encryptBody(bodyBytes, defaultIv, "YOUR_AES_KEY_XXX");
            } else if (keytype == KEY_TYPE_USER) {
                synchronized (EncryptInterceptor.class) {
                    encryptedStr = encryptBody(bodyBytes, userIv, userKey);
                }
            } else {
                Logger.errorWithTag("invalid key type", keytype + "");
            }


            encrBytes = encryptedStr.getBytes("utf-8");

            MediaType contentType = req.body().contentType();

            Request.Builder builder = req.newBuilder();

            builder.removeHeader("Content-Length");
            // The declared length must match the Base64 ciphertext, not the original body.
            builder.header("Content-Length", (encrBytes.length) + "");
            builder.addHeader("KookEncryptFlag", keytype + "").method(req.method(), RequestBody.create(contentType, encrBytes));

            // KookUid accompanies the user key; getUserInfo throws NullPointerException if no
            // Session exists.
            if (keytype == KEY_TYPE_USER) {
                builder.addHeader("KookUid", getUserInfo().getUid() + "");
            }


            newRequest = builder.build();


        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }

        return newRequest;
    }


    public final boolean isNoEncryptUrl(Request request) {
        String url = request.url().toString();
        for (String pat : noEncryptUrls) {
            if (url.contains(pat)) {
                return true;
            }
        }

        return false;
    }

}
