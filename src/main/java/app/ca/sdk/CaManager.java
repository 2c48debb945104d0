/*
 * Drives the certificate SDK behind CertManager for init, certificate download, certificate
 * listing, signing and CSR submission. Each call takes its Context from the weakly held
 * activityRef, which must be a CaCallback that is also a Context. Init and download results arrive
 * partly through direct CertCallback replies and partly as Pair events on the private eventBus. So
 * the caller's ApiCallback is parked in the static pendingCallbacks under "initsdk" or
 * "downloadcert" until onEvent or a failure removes it. initAndDownloadCert chains the two steps,
 * starting the download only after init reports success.
 */
package app.ca.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ccit.mkey.sof.entity.ApplyCertResultVo;
import com.ccit.mkey.sof.entity.GenCSRResultVo;
import com.ccit.mkey.sof.entity.ResultVo;
import com.ccit.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.ccit.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.ccit.mkey.sof.interfaces.DelayCertCallBack;
import com.ccit.mkey.sof.interfaces.GenUserCSRCallBack;
import com.ccit.mkey.sof.interfaces.InitializeCallBack;
import com.ccit.mkey.sof.interfaces.ReApplyUserCertCallBack;
import com.ccit.mkey.sof.interfaces.SaveCertCallBack;
import com.ccit.mkey.sof.interfaces.UpdateCertCallBack;
import com.quaralia.valvirio.epoint.oa.R;
import com.google.gson.JsonObject;

import app.net.api.ApiCallback;
import com.app.base.core.AppConfig;
import app.common.AppContext;
import lib.common.core.frame.device.ScreenUtils;
import app.common.util.ToastUtil;
import cert.mkey.CertManager;
import com.app.cert.callback.CertCallback;
import com.vendor.sdk.core.constant.ResultCode;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;


/**
 * 证书管理类
 */
public class CaManager
{
    /**
     * Set by each downloadCert call and read only by the plain ResultVo branch of onEvent on
     * success, so a later download replaces the target.
     */
    public ApiCallback<JsonObject> callback;
    /**
     * A separate bus, not the EventBus default, so only CaManager instances registered on it
     * receive these Pairs.
     */
    public static EventBus eventBus = EventBus.builder().build();
    /**
     * The current activity callback; every SDK call below takes its Context from here.
     */
    @Nullable
    public static WeakReference<CaCallback> activityRef;
    /**
     * Holds at most one callback per key, "initsdk" or "downloadcert"; a new call replaces any
     * pending one, and the map is shared by all instances.
     */
    public static Map<String, ApiCallback> pendingCallbacks = new HashMap<>(4);

    /**
     * Joins all SDK callback interfaces into one type; requireContext also demands that the object
     * is a Context.
     */
    public interface CaCallback extends
            InitializeCallBack,               // 初始化
            ApplyUserCertCallBack,            // 申请证书
            ApplyEnterpriseCertCallBack,      // 申请企业证书
            GenUserCSRCallBack,               // 生成证书请求文件
            UpdateCertCallBack,               // 更新证书
            DelayCertCallBack,                // 证书延期
            ReApplyUserCertCallBack,          // 重新申请证书
            SaveCertCallBack {                // 保存证书
    }

    public CaManager() {
        // Every live instance receives each posted Pair, but since pendingCallbacks is static,
        // remove hands a pending callback to the first of them only.
        eventBus.register(this);
    }

    @NonNull
    public static Context requireContext(CaCallback caCallback) throws IllegalArgumentException {
        // A null argument also fails this test, so a cleared weak reference ends in
        // IllegalArgumentException with the param_invalid text.
        if (!(caCallback instanceof Context)) {
            throw new IllegalArgumentException(AppContext.getContext().getString(R.string.param_invalid));
        }
        Context context = (Context) caCallback;
        // The reference is replaced only when it points to a different object.
        if (activityRef == null || activityRef.get() != caCallback) {
            activityRef = new WeakReference<>(caCallback);
        }
        return context;
    }

    /**
     * Records caCallback as the current activity, throwing IllegalArgumentException if it is not a
     * Context.
     */
    public static void ensureContext(CaCallback caCallback) {
        requireContext(caCallback);
    }

    /**
     * 申请并下载证书
     */
    public void downloadCert(String userIdParam, String pinParam,
                             final ApiCallback<JsonObject> callback) {
        final Context context;
        try {
            // activityRef itself must be non-null here, as only IllegalArgumentException is
            // caught.
            context = requireContext(activityRef.get());
        } catch (IllegalArgumentException e) {
            if (callback != null)
                callback.onFailure(-1, AppContext.getContext().getString(R.string.param_invalid), null);
            e.printStackTrace();
            return;
        }
        // A null or empty user id falls back to the stored ca_authcode_id, and an empty PIN to a
        // fixed default.
        String userid = TextUtils.isEmpty(userIdParam) ? AppConfig.preferenceStore.get("ca_authcode_id") : userIdParam;
        String pin = TextUtils.isEmpty(pinParam) ? "123456" : pinParam;
        // Stored before the SDK call so the failure and event paths can find it; a null callback
        // is stored too and replaces any pending one.
        pendingCallbacks.put("downloadcert", callback);
        Map<String, String> params = new HashMap<>(3);
        params.put("userid", userid);
        params.put("pin", pin);
        params.put("devicenum", ScreenUtils.getDeviceNum());
        this.callback = callback;
        CertManager.getInstance().initCertManager(context, params, new CertCallback() {
            @Override
            public void onResponse(Object response) {
                if (response != null) {
                    JsonObject result = (JsonObject) response;
                    // A reply whose text is "querycertapply" is posted as a Pair, and onEvent's
                    // String branch then answers the pending callback with code "1". Any other
                    // reply is ignored here.
                    if (result != null && "querycertapply".equals(result.get("text").getAsString())) {
                        Pair<String, String> pair = new Pair<>("downloadcert", "querycertapply");
                        eventBus.post(pair);
                    }
                }
            }

            @Override
            public void onFailure(int code, @Nullable String msg, @Nullable JsonObject data) {
                // Read with get, not remove, so the entry stays after a failure until an event or
                // a later call replaces it.
                ApiCallback outroCallback = pendingCallbacks.get("downloadcert");
                if (outroCallback != null) {
                    outroCallback.onFailure(-1, msg, null);
                }
            }
        });
    }

    /**
     * 获取证书列表
     */
    public void getCertList(String userGuid, final ApiCallback<JsonObject> callback) {
        final Context context;
        try {
            context = requireContext(activityRef.get());
        } catch (IllegalArgumentException e) {
            if (callback != null)
                callback.onFailure(-1, AppContext.getContext().getString(R.string.param_invalid), null);
            e.printStackTrace();
            return;
        }
        HashMap<String, String> params = new HashMap<>(3);
        params.put("userid", userGuid);
        params.put("devicenum", ScreenUtils.getDeviceNum());

        CertManager.getInstance().queryUsableCerts(context, params, new CertCallback() {
            @Override
            public void onResponse(Object response) {
                // A response that is not a JsonObject, including null, is sent to this callback's
                // own onFailure with code -1.
                JsonObject result = null;
                if (response instanceof JsonObject) {
                    result = (JsonObject) response;
                    if (callback != null) {
                        callback.onResponse(result);
                    }
                } else {
                    onFailure(-1, "获取证书列表失败", result);
                }
            }

            @Override
            public void onFailure(int code, @Nullable String msg, @Nullable JsonObject data) {
                if (callback != null) {
                    callback.onFailure(code, msg, data);
                }
            }
        });
    }

    /**
     * 初始化SDK
     */
    public void initSdk(String appKey, String userGuid,
                        final ApiCallback<JsonObject> callback) {
        final Context context;
        try {
            context = requireContext(activityRef.get());
        } catch (IllegalArgumentException e) {
            if (callback != null)
                callback.onFailure(-1, AppContext.getContext().getString(R.string.param_invalid), null);
            e.printStackTrace();
            return;
        }
        // A null callback is not stored, so an earlier pending "initsdk" callback stays in place.
        if (callback != null) {
            pendingCallbacks.put("initsdk", callback);
        }
        Map<String, String> params1 = new HashMap<>(3);
        params1.put("userguid", userGuid);
        params1.put("SDKKey", AppConfig.preferenceStore.get("ca_SDKKey"));
        params1.put("SDKSecret", AppConfig.preferenceStore.get("ca_SDKSecret"));
        params1.put("platformCode", AppConfig.preferenceStore.get("ca_platformCode"));
        CertManager.getInstance().initKeyService(context, params1, new CertCallback() {
            // Empty on purpose of the flow: success is reported only when onEvent receives an
            // "initsdk" Pair carrying a ResultVo equal to SAR_OK.
            @Override
            public void onResponse(Object response) {
            }

            @Override
            public void onFailure(int code, @Nullable String msg, @Nullable JsonObject data) {
                // Removed so the same callback is not answered again from the event path.
                ApiCallback cb = pendingCallbacks.remove("initsdk");
                if (cb == null) return;
                cb.onFailure(code, msg, data);
            }
        });
    }

    /**
     * 初始化并申请下载证书
     */
    public void initAndDownloadCert(final String appKeyParam, final String authcodeIdParam,
                                    final String pinParam, final ApiCallback<JsonObject> callback) {
        // Defaults are resolved once so that the same id and PIN reach both the init and the
        // download step.
        final String authcode_id = TextUtils.isEmpty(authcodeIdParam)
                ? AppConfig.preferenceStore.get("ca_authcode_id") : authcodeIdParam;
        final String pin = TextUtils.isEmpty(pinParam) ? "123456" : pinParam;
        final String appKey = TextUtils.isEmpty(appKeyParam) ? AppConfig.preferenceStore.get("ca_appkey") : appKeyParam;

        // The download starts only after init succeeds; an init failure goes straight to the
        // caller and no download runs.
        initSdk(appKey, authcode_id, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(@Nullable JsonObject response) {
                downloadCert(authcode_id, pin, callback);
            }

            @Override
            public void onFailure(int code, @Nullable String msg, @Nullable JsonObject data) {
                if (callback != null) {
                    callback.onFailure(code, msg, data);
                }
            }
        });
    }

    /**
     * 签章
     */
    public void signData(String signId, String userGuid, String pin,
                         final ApiCallback<JsonObject> callback) {
        final Context context;
        try {
            context = requireContext(activityRef.get());
        } catch (IllegalArgumentException e) {
            if (callback != null)
                callback.onFailure(-1, AppContext.getContext().getString(R.string.param_invalid), null);
            e.printStackTrace();
            return;
        }
        HashMap<String, String> params = new HashMap<>(3);
        params.put("userid", userGuid);
        params.put("signid", signId);
        params.put("pin", pin);
        CertManager.getInstance().signDocument(context, params, new CertCallback() {
            @Override
            public void onResponse(Object response) {
                // Success is reported with a null body; the SDK response is not passed on.
                if (callback != null) {
                    callback.onResponse(null);
                }
            }

            @Override
            public void onFailure(int code, @Nullable String msg, @Nullable JsonObject data) {
                if (callback != null) {
                    callback.onFailure(code, msg, data);
                }
            }
        });
    }

    /**
     * 申请证书
     */
    public void applyCert(GenCSRResultVo mCsrResultVo, final ApiCallback callback) {
        try {
            // The Context is only checked, not used, so a missing activity still fails early.
            requireContext(activityRef.get());
        } catch (IllegalArgumentException e) {
            if (callback != null)
                callback.onFailure(-1, AppContext.getContext().getString(R.string.param_invalid), null);
            e.printStackTrace();
            return;
        }
        Map<String, String> params3 = new HashMap<>();
        // mCsrResultVo must be non-null.
        params3.put("csrdata", mCsrResultVo.getCsr());
        params3.put("devicenum", ScreenUtils.getDeviceNum());
        CertManager.getInstance().submitCsrData(params3, new CertCallback() {
            @Override
            public void onResponse(Object response) {
                if (callback != null) {
                    callback.onResponse(response);
                }
                // The toast appears on every success, also when callback is null.
                ToastUtil.show("申请成功");
            }

            @Override
            public void onFailure(int code, @Nullable String msg, @Nullable JsonObject data) {
                if (callback != null) {
                    callback.onFailure(code, msg, data);
                }
            }
        });
    }

    /**
     * Delivered on the main thread and dispatched by the Pair's first string and the runtime type
     * of its second value. The Pair<String,String> from downloadCert also arrives here, because
     * EventBus matches on the erased Pair class.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Pair<String, Object> pair) {
        Object object = pair.second;
        if ("initsdk".equalsIgnoreCase(pair.first) && object instanceof ResultVo) {
            // Removed before the result code is checked, so the callback is used up on success and
            // on failure.
            ApiCallback cb = pendingCallbacks.remove("initsdk");
            ResultVo vo = (ResultVo) object;
            if (vo.getResultCode() == ResultCode.SAR_OK.getValue()) {
                if (cb != null) {
                    JsonObject obj = new JsonObject();
                    obj.addProperty("code", "1");
                    obj.addProperty("text", "初始化成功");
                    cb.onResponse(obj);
                }
            } else {
                if (cb != null) {
                    cb.onFailure(vo.getResultCode(), vo.getResultDesc(), null);
                }
            }
        } else if ("downloadcert".equalsIgnoreCase(pair.first) && object instanceof String) {
            // String payloads other than "querycertapply" leave the pending callback in place.
            if (TextUtils.equals("querycertapply", (String) object)) {
                ApiCallback cb = pendingCallbacks.remove("downloadcert");
                if (cb == null) return;
                JsonObject obj = new JsonObject();
                obj.addProperty("code", "1");
                obj.addProperty("text", "初始化成功");
                cb.onResponse(obj);
            }
        } else if ("downloadcert".equalsIgnoreCase(pair.first) && object instanceof ApplyCertResultVo) {
            ApiCallback cb = pendingCallbacks.remove("downloadcert");
            final ApplyCertResultVo vo = (ApplyCertResultVo) object;
            // Success here is result code 0, while the init branch compares with SAR_OK.
            if (vo.getResultCode() == 0) {
                // The certificates are set on CertManager before submitApply so the submission can
                // use them.
                CertManager.getInstance().setEncCert(vo.getEncCert());
                CertManager.getInstance().setSignCert(vo.getSignCert());
                final Context context;
                try {
                    context = requireContext(activityRef.get());
                } catch (IllegalArgumentException e) {
                    if (cb != null)
                        cb.onFailure(-1, AppContext.getContext().getString(R.string.param_invalid), null);
                    e.printStackTrace();
                    return;
                }
                CertManager.getInstance().submitApply(context, new CertCallback() {
                    @Override
                    public void onResponse(Object response) {
                        // On success the caller gets both certificate strings in one JsonObject.
                        if (cb != null) {
                            JsonObject obj = new JsonObject();
                            obj.addProperty("encCert", vo.getEncCert());
                            obj.addProperty("signCert", vo.getSignCert());
                            cb.onResponse(obj);
                        }
                    }

                    @Override
                    public void onFailure(int code, @Nullable String msg, @Nullable JsonObject data) {
                        if (cb != null) {
                            cb.onFailure(code, msg, data);
                        }
                    }
                });
            } else {
                if (cb != null) {
                    cb.onFailure(vo.getResultCode(), vo.getResultDesc(), null);
                }
            }
        } else if ("downloadcert".equalsIgnoreCase(pair.first) && object instanceof GenCSRResultVo) {
            ApiCallback cb = pendingCallbacks.remove("downloadcert");
            GenCSRResultVo mCsrResultVo = (GenCSRResultVo) object;
            if (mCsrResultVo.getResultCode() == 0) {
                // The pending download callback, which may be null, receives the outcome of the
                // CSR submission.
                applyCert(mCsrResultVo, cb);
            } else {
                if (cb != null) {
                    cb.onFailure(mCsrResultVo.getResultCode(), "申请证书失败", null);
                }
            }
        } else if ("downloadcert".equalsIgnoreCase(pair.first) && object instanceof ResultVo) {
            // This test comes after the more specific result types, so a payload matched by an
            // earlier branch never reaches it.
            ApiCallback cb1 = pendingCallbacks.remove("downloadcert");
            ResultVo vo = (ResultVo) object;
            // A zero code submits the application, and success goes to the callback field rather
            // than cb1. cb1 is used for a non-zero code and for failures.
            if (vo.getResultCode() == 0) {
                final Context context;
                try {
                    context = requireContext(activityRef.get());
                } catch (IllegalArgumentException e) {
                    if (cb1 != null)
                        cb1.onFailure(-1, AppContext.getContext().getString(R.string.param_invalid), null);
                    e.printStackTrace();
                    return;
                }
                CertManager.getInstance().submitApply(context, new CertCallback() {
                    @Override
                    public void onResponse(Object response1) {
                        if (callback != null) {
                            callback.onResponse(null);
                        }
                    }

                    @Override
                    public void onFailure(int code, @Nullable String msg, @Nullable JsonObject data) {
                        if (cb1 != null) {
                            cb1.onFailure(code, msg, data);
                        }
                    }
                });
            } else {
                if (cb1 != null) {
                    cb1.onFailure(vo.getResultCode(), "申请证书失败", null);
                }
            }
        }
    }
}
