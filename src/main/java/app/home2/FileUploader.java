/*
 * Uploads one local file in two chained requests: a mail attachment upload tagged with a fresh
 * GUID, then, only after it succeeds, an upload of the same path to a second endpoint. Each
 * request body is a JSONObject with url, file (path, name, fileName), dataForm and an
 * Authorization header, handed to AppCenterApi.uploadFile. Either endpoint can be replaced through
 * a start parameter, and responses and the GUID are written to AppLogger under the static key
 * fields. The caller's ApiCallback receives 1 when both requests succeed, or -1 with a fixed
 * message when either one fails.
 */
package app.home2;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.logger.AppLogger;
import app.net.api.ApiCallback;
import app.net.api.ApiRequests;
import app.net.config.AppConfigEx;
import app.remote.api.AppCenterApi;

import com.google.gson.JsonObject;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件上传控制器
 */
public class FileUploader {
    public static String mailFileKey = "mailFile";
    public static String clientGuidKey = "clientguid";
    public static String empFileKey = "empFile";
    /**
     * Shared static slot. uploadMailFile stores its caller's callback here and
     * uploadEmpFile(String) reports through it; the mail chain itself reports to its own caller.
     */
    public static ApiCallback<Integer> uploadCallback;

    /**
     * Reports through the static uploadCallback, so its result reaches whichever callback the
     * latest uploadMailFile call stored; uploadMailFile has to run first.
     */
    public static void uploadEmpFile(String filePath) {
        uploadEmpFile(filePath, uploadCallback);
    }

    private static void uploadEmpFile(String filePath, ApiCallback<Integer> callback) {
        // 构建请求参数
        JSONObject params = new JSONObject();
        try {
            // The start parameter "feedback-file-upload-url", or the OA's address when it is unset.
            String url = AppConfigEx.INSTANCE.getString("feedback-file-upload-url");
            params.put("url", TextUtils.isEmpty(url) ? "https://oa.example/oaemp8/rest/webapi/file/uploadFile" : url);
            JSONObject file = new JSONObject();
            file.put("path", filePath);
            file.put("name","name");
            file.put("fileName", "165361849282483.jpeg");
            params.put("file", file);// 文件字段名
            params.put("dataForm", "{}"); // 其他数据
            JSONObject headers = new JSONObject();
            String authorizationHeader = ApiRequests.getAuthorizationHeader();
            headers.put("Authorization", authorizationHeader);
            params.put("headers", headers);
        } catch (JSONException e) {
            // A JSONException is only printed, and the upload still runs with whatever fields were
            // put before it.
            e.printStackTrace();
        }

        // 调用接口
        AppCenterApi.uploadFile(params, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(@Nullable JsonObject data) {
                AppLogger.log(empFileKey, String.valueOf(data));
                // The response body is only logged; the caller sees success only as the value 1,
                // and on failure the server's code and message are replaced by -1 and a fixed
                // text.
                callback.onResponse(1);
            }

            @Override
            public void onFailure(int code, @Nullable String message, @Nullable JsonObject data) {
                AppLogger.log(empFileKey, "");
                callback.onFailure(-1, "uploadFile上传附件调用接口失败", null);
            }
        });
    }

    /**
     * 上传邮箱文件
     */
    public static void uploadMailFile(String filePath, ApiCallback<Integer> callback) {
        // Stored for uploadEmpFile(String); this call's failure and the follow-up upload both
        // report to this call's own callback.
        uploadCallback = callback;
        JSONObject params = new JSONObject();
        // Each call gets a new random GUID, which goes into the clientguid query parameter and is
        // logged on success, tying that log entry to this upload.
        UUID uuid = UUID.randomUUID();
        String guid = uuid.toString();
        try {
            // The start parameter "feedback-mail-upload-url", or the OA's address when it is unset.
            String url = AppConfigEx.INSTANCE.getString("feedback-mail-upload-url");
            params.put("url", (TextUtils.isEmpty(url) ? "http://203.0.113.10:1443/oa9_v7/rest/oa9/uploadattach_v7" : url)
                    + "?attachfilename=filename.jpeg&contenttype=&documenttype=&clienttag=mail&clientinfo=app&clientguid=" + guid+ "&attachguid=");

            JSONObject file = new JSONObject();
            file.put("path", filePath);
            file.put("name","name");
            file.put("fileName", "165361849282483.jpeg");
            params.put("file", file);// 文件字段名
            params.put("dataForm", "{}"); // 其他数据
            JSONObject headers = new JSONObject();
            String authorizationHeader = ApiRequests.getAuthorizationHeader();
            headers.put("Authorization", authorizationHeader);
            params.put("headers", headers);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 调用接口
        AppCenterApi.uploadFile(params, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(@Nullable JsonObject data) {
                AppLogger.log(mailFileKey, String.valueOf(data));
                AppLogger.log(clientGuidKey, guid);
                // Passes this call's own callback rather than the static slot, so a later
                // uploadMailFile call that overwrites uploadCallback cannot redirect this chain's
                // result.
                uploadEmpFile(filePath, callback);
            }

            @Override
            public void onFailure(int code, @Nullable String message, @Nullable JsonObject data) {
                AppLogger.log(mailFileKey, "");
                AppLogger.log(clientGuidKey, "");
                // A failed mail upload ends the chain here, and the second upload is not
                // attempted.
                callback.onFailure(-1, "uploadattach_v7上传附件调用接口失败", null);
            }
        });
    }
}
