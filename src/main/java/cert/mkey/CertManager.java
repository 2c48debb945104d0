/*
 * Drives the certificate lifecycle on the device: it lists a user's certificates from the server,
 * loads the details of the first one, then picks a path that generates and uploads a CSR,
 * downloads and saves a signed certificate, applies or re-applies for one, or reports the approval
 * status. Each request runs asynchronously through ApiRequest, and each response handler calls the
 * next step, so the flow is a chain of callbacks rather than one method. Shared state lives in
 * this singleton's fields and in the static SofInstances and ApiClient fields. setAppId, setAppKey
 * and initKeyService must run before the flows that sign requests or use the key library. Document
 * signing follows the same pattern: fetch the data, sign it with the PIN, then upload the result.
 */
package cert.mkey;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.ccit.mkey.sof.entity.CertInfo;
import com.ccit.mkey.sof.entity.EncKeyInfo;
import com.ccit.mkey.sof.entity.Enterprise;
import com.ccit.mkey.sof.entity.SignResultVo;
import com.ccit.mkey.sof.entity.User;
import com.ccit.mkey.sof.factory.MKeyFactory;
import com.ccit.mkey.sof.signature.SignatureWithPin;
import com.quaralia.mykey.bean.CertinfoBean;
import com.quaralia.mykey.bean.CertlistBean;
import com.quaralia.mykey.bean.EpSignObj;
import com.quaralia.mykey.bean.InitBean;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import app.api2.ApiCallback;
import app.api2.ApiClient;
import app.api2.ApiRequest;
import app.data.CaDatabase;
import app.data.DataEncoder;
import app.data.Flags;
import app.data.HmacSigner;
import app.data.SofInstances;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * One shared instance holds the state of the current certificate flow, so concurrent flows
 * overwrite each other's fields.
 */
public class CertManager {

    /**
     * Last HMAC produced by refreshSignParams, also copied into ApiClient.token.
     */
    private String requestSign = "";
    private static CertManager instance = null;
    /**
     * PIN taken from initCertManager; it is passed to every key-library call that generates,
     * saves, applies for or signs with a key.
     */
    private String pin;
    private Context context;
    /**
     * Callback stored by initCertManager; the internal chain (fetchCertInfo through downloadCert)
     * reports to this one, not to per-call callbacks.
     */
    private ApiCallback callback;
    private String userId;
    private String signCert;
    private String encCert;
    private String dogNum;
    /**
     * First entry of the server's certificate list, picked in loadCertList; most later steps read
     * its applyid, usertype, isdown and certsn.
     */
    private CertlistBean certListBean;
    /**
     * Details for certListBean's application, filled by fetchCertInfo; null until that response
     * arrives.
     */
    private CertinfoBean certInfo;
    /**
     * appId and appKey are the HMAC inputs for every request; if they are unset, the token is
     * computed from nulls.
     */
    private String appId;
    private String appKey;

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that passed the first check from both constructing one.
     */
    public static CertManager getInstance() {
        if (instance == null) {
            synchronized (CertManager.class) {
                if (instance == null)
                    instance = new CertManager();
            }
        }
        return instance;
    }

    /**
     * Entry point of the main certificate flow. It checks that a context and the pin, userid and
     * devicenum parameters are present, reporting code -1 on the first one missing. It then stores
     * them and starts the chain: loadCertList, fetchCertInfo, then dispatchByCaType.
     */
    public void initCertManager(Context context, Map<String, String> params, ApiCallback callback) {
        if (context == null) {
            callback.onFailure(-1, "", null);
            return;
        }
        if (params.get("pin") == null) {
            callback.onFailure(-1, "", null);
            return;
        }
        if (callback == null) {
            callback.onFailure(-1, "EasyCallBack为空", null);
            return;
        }
        if (params.get("userid") == null) {
            callback.onFailure(-1, "", null);
            return;
        }
        if (params.get("devicenum") == null) {
            callback.onFailure(-1, "devicenum为空", null);
            return;
        }
        this.context = context;
        this.pin = params.get("pin");
        this.callback = callback;
        this.userId = params.get("userid");
        // deviceNum is static on ApiClient, so it also affects every later request and the device
        // check in dispatchByCaType.
        ApiClient.deviceNum = params.get("devicenum");
        //加载证书列表
        loadCertList(context);
    }

    /**
     * Requests the user's certificate list and keeps only its first entry. An empty list shows a
     * toast and ends the chain without calling the callback. Any parse error, such as a missing
     * params or certinfo member, is reported as failure -1.
     */
    private void loadCertList(Context context) {
        // Each request path calls this first, so the static timestamp and token are computed just
        // before the call is built.
        refreshSignParams();
        ApiCallback apiCallback = new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject object) {
                try {
                    List<CertlistBean> certLists = new Gson().fromJson(object.get("params").getAsJsonObject().get("certinfo").getAsJsonArray(), new TypeToken<ArrayList<CertlistBean>>() {
                    }.getType());
                    if (certLists.size() > 0) {
                        certListBean = certLists.get(0);
                        // Passes the stored flow callback, not a new one, so errors further down
                        // the chain reach the initCertManager caller.
                        fetchCertInfo(callback);
                    } else {
                        Toast.makeText(context, "没有证书可供使用", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    callback.onFailure(-1, "", null);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String message, JsonObject object) {
                callback.onFailure(code, message, object);
            }
        };
        Call<ResponseBody> call = ApiClient.getCertList(userId);
        new ApiRequest(call, apiCallback).execute();
    }

    /**
     * 查询证书申请详情
     */
    private void fetchCertInfo(ApiCallback callback) {
        refreshSignParams();
        ApiCallback apiCallback = new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject object) {
                certInfo = new Gson().fromJson(object.get("params").getAsJsonObject(), new TypeToken<CertinfoBean>() {
                }.getType());
                // Runs only after certInfo is assigned, because every dispatch branch reads it.
                dispatchByCaType();
            }

            @Override
            public void onFailure(int code, String message, JsonObject object) {
                callback.onFailure(code, message, object);
            }
        };

        Call<ResponseBody> call = ApiClient.queryCertApply(userId, certListBean.applyid);
        new ApiRequest(call, apiCallback).execute();
    }


    //根据证书数据进行准备证书得操作类
    private boolean prepareCertOper(Context context, CertinfoBean cert, ApiCallback callback) {
        String certApplyNo = cert.certApplyno;
        String applyId = cert.applyid;
        String secretAlgo = cert.algorithm;
        String keyLength = cert.algKeyLen;
        String bTwinCert = cert.isDouble;
        int nKeyLen;
        try {
            // algKeyLen arrives as text, e.g. "2048" becomes 2048; a null or non-numeric value
            // throws and fails the step.
            nKeyLen = Integer.parseInt(keyLength);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(-1, "", null);
            return false;
        }
        // Only the exact string "1" selects a twin (sign plus encryption) certificate; any other
        // value, including null, means single.
        boolean isTwinCert = "1".equals(bTwinCert);
        // Cleared first so a failed creation leaves null rather than the previous application's
        // object.
        SofInstances.certOper = null;
        SofInstances.certOper = SofInstances.mKey.setContext(context).getCertOperInstance(certApplyNo, applyId, secretAlgo, nKeyLen, isTwinCert);
        /** 获取错误信息 **/
        String dsc = SofInstances.mKey.getLastError().getResultDesc()
                + SofInstances.mKey.getLastError().getResultCode();
        if (SofInstances.certOper == null) {
            callback.onFailure(-1, "", null);
            return false;
        }
        return true;
    }


    /**
     * Splits the server's certificate list into certificates usable on this device and ones still
     * to download, and returns both arrays as useableArr and notDownloadedArr. It works separately
     * from the main flow and changes no fields. Example: server entries A (isdown "0"), B (isdown
     * other, certsn matching a local serial) and C (isdown other, no match) give useableArr [B]
     * and notDownloadedArr [A, C].
     */
    public void queryUsableCerts(Context context, Map<String, String> params, ApiCallback callback) {
        if (params.get("userid") == null) {
            callback.onFailure(-1, "", null);
            return;
        }
        refreshSignParams();
        ApiCallback apiCallback = new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject object) {
                try {
                    JsonObject jsonObject = new JsonObject();
                    JsonArray notDownloadedArr = new JsonArray();
                    JsonArray useableArr = new JsonArray();
                    List<CertlistBean> certListBeans = new Gson().fromJson(object.get("params").getAsJsonObject().get("certinfo").getAsJsonArray(), new TypeToken<ArrayList<CertlistBean>>() {
                    }.getType());
                    // With no local user list or cert list, nothing can match, so the raw server
                    // array is returned as notDownloadedArr unchanged.
                    if (SofInstances.mKey.setContext(context).getUserList() != null) {
                        List<CertInfo> certInfoList = SofInstances.mKey.setContext(context).getUserList().getCertList();
                        if (certInfoList != null) {
                            for (int i = 0; i < certListBeans.size(); i++) {
                                CertlistBean certListBean = certListBeans.get(i);
                                // Entries the server marks as not downloaded skip the serial
                                // comparison.
                                if ("0".equals(certListBean.isdown)) {
                                    notDownloadedArr.add(new Gson().toJsonTree(certListBean).getAsJsonObject());
                                    continue;
                                }

                                boolean flag = false;
                                for (CertInfo certInfo : certInfoList) {
                                    // A null certsn throws here; the catch reports failure -1 with
                                    // the raw response.
                                    if (certListBean.certsn.equals(certInfo.getSerial())) {
                                        flag = true;
                                        break;
                                    }
                                }
                                if (flag)
                                    useableArr.add(new Gson().toJsonTree(certListBean).getAsJsonObject());
                                else
                                    notDownloadedArr.add(new Gson().toJsonTree(certListBean).getAsJsonObject());
                            }
                            jsonObject.add("useableArr", useableArr);
                            jsonObject.add("notDownloadedArr", notDownloadedArr);
                        } else {
                            jsonObject.add("useableArr", useableArr);
                            jsonObject.add("notDownloadedArr", object.get("params").getAsJsonObject().get("certinfo").getAsJsonArray());
                        }
                    } else {
                        jsonObject.add("useableArr", useableArr);
                        jsonObject.add("notDownloadedArr", object.get("params").getAsJsonObject().get("certinfo").getAsJsonArray());
                    }

                    callback.onResponse(jsonObject);
                } catch (Exception e) {
                    callback.onFailure(-1, "", object);
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int code, String message, JsonObject object) {
                callback.onFailure(code, message, object);
            }
        };
        Call<ResponseBody> call = ApiClient.getCertList(params.get("userid"));
        new ApiRequest(call, apiCallback).execute();
    }


    /**
     * 初始化密钥服务
     */
    public void initKeyService(Context context, Map<String, String> params, ApiCallback callback) {
        if (params.get("platformCode") == null) {
            callback.onFailure(-1, "platformCode", null);
            return;
        }
        refreshSignParams();
        ApiClient.platformCode = params.get("platformCode");
        this.userId = params.get("userguid");
        ApiCallback apiCallback = new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject object) {

                try {
                    // The response's params object is mapped onto InitBean, which supplies the
                    // business number, user name and key.
                    InitBean initInfo = new Gson().fromJson(object.get("params").getAsJsonObject(), new TypeToken<InitBean>() {
                    }.getType());
                    //初始化密钥服务
                    String businessUserName = initInfo.businessusername;
                    String businessNo = initInfo.businessno;
                    /** 初始化参数字符串 **/
                    String initParam = "" + initInfo.businessno
                            + "&businessUserName=" + initInfo.businessusername
                            + "&key=" + initInfo.businesskey;
                    // The joined credential string is encoded before initialization; the library
                    // receives the encoded form, not the plain text.
                    initParam = DataEncoder.encode(initParam);
                    // Replaces any previous instance, so objects made earlier from the old mKey
                    // (certOper, signature) are not rebuilt here.
                    SofInstances.mKey = MKeyFactory.getMKeyWithPinInstance();
                    SofInstances.mKey.setContext(context).initialize(businessUserName, businessNo, initParam);
                } catch (Exception e) {
                    // Unlike most methods here, this one guards against a null callback before
                    // reporting.
                    if (callback != null)
                        callback.onFailure(-1, "", null);
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int code, String message, JsonObject object) {
                if (callback != null)
                    callback.onFailure(code, message, object);
            }
        };
        Call<ResponseBody> call = ApiClient.initDevice(userId, params.get(""));
        new ApiRequest(call, apiCallback).execute();
    }

    /**
     * Sets ApiClient.timestamp to the current Unix time in whole seconds and signs that time plus
     * 500 seconds with appId and appKey. Example: at 1,700,000,000,000 ms the timestamp is
     * "1700000000" and the signed value is "1700000500". The HMAC becomes both requestSign and
     * ApiClient.token.
     */
    private void refreshSignParams() {
        Calendar calendar = Calendar.getInstance();
        Date date0 = calendar.getTime();
        ApiClient.timestamp = String.valueOf((int) (date0.getTime() / 1000));
        requestSign = HmacSigner.hmacSign(appId, appKey, String.valueOf((int) (date0.getTime() / 1000 + 500)));
        ApiClient.token = requestSign;
    }


    /**
     * 上传证书
     *
     * @param context
     * @param callback
     */
    public void submitApply(Context context, ApiCallback callback) {
        if (SofInstances.mKey.setContext(context).getUserList() != null) {
            List<CertInfo> certList = SofInstances.mKey.setContext(context).getUserList().getCertList();
            if (certList != null && certList.get(0) != null) {
                ApiCallback apiCallback = new ApiCallback<JsonObject>() {

                    @Override
                    public void onResponse(JsonObject object) {
                        // The server signals success with code "1"; any other code goes to
                        // onFailure with the response attached.
                        if ("1".equals(object.get("code").getAsString())) {
                            callback.onResponse(object);
                        } else
                            callback.onFailure(-1, "", object);
                    }

                    @Override
                    public void onFailure(int code, String message, JsonObject object) {
                        callback.onFailure(code, message, object);
                    }
                };
                Call<ResponseBody> call = ApiClient.uploadCert(userId, certInfo.applyid, signCert, dogNum, encCert);
                new ApiRequest(call, apiCallback).execute();
            }

        }
    }

    /**
     * 上传CSR
     */
    public void submitCsrData(Map<String, String> params, ApiCallback callback) {
        if (params.get("csrdata") == null) {
            callback.onFailure(-1, "", null);
            return;
        }

        refreshSignParams();
        ApiCallback apiCallback = new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject object) {
                if ("1".equals(object.get("code").getAsString())) {
                    CaDatabase caDatabase = new CaDatabase(context);
                    caDatabase.open();
                    Cursor cursor = caDatabase.queryAll();
                    cursor.moveToFirst();
                    // getCount decides between update and insert, so the table keeps a single row
                    // holding the latest applyid.
                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            caDatabase.updateValue(certListBean.applyid);
                        } else {
                            caDatabase.insertValue(certListBean.applyid);
                        }
                    }
                    caDatabase.close();
                    callback.onResponse(object);
                } else
                    callback.onFailure(-1, "", object);
            }

            @Override
            public void onFailure(int code, String message, JsonObject object) {
                callback.onFailure(code, message, object);
            }
        };
        Call<ResponseBody> call = ApiClient.uploadCsrData(userId, certListBean.applyid, params.get("csrdata"));
        new ApiRequest(call, apiCallback).execute();

    }

    /**
     * 电子签章
     */
    public void signDocument(Context context, Map<String, String> params, ApiCallback callback) {
        refreshSignParams();
        String signId = params.get("signid");
        if (initSignature(context, params)) {
            ApiCallback apiCallback = new ApiCallback<JsonObject>() {
                @Override
                public void onFailure(int code, String message, JsonObject object) {
                    callback.onFailure(code, message, object);
                }

                @Override
                public void onResponse(JsonObject object) {
                    // Only the first sign object is processed, and submitSignedData also reads
                    // only index 0.
                    List<EpSignObj> epSignObjs = new Gson().fromJson(object.get("params").getAsJsonObject().get("singObjs"), new TypeToken<ArrayList<EpSignObj>>() {
                    }.getType());

                    if (epSignObjs == null || epSignObjs.size() == 0) {
                        callback.onFailure(-1, "", null);
                        return;
                    }
                    String p7 = epSignObjs.get(0).org;
                    byte[] sourceData;
                    SignResultVo signResultVo;
                    try {
                        String maskedData = "****" + p7;
                        //base64解码
                        sourceData = Base64.decode(p7, Base64.NO_WRAP);
                        signResultVo = SofInstances.signature.setContext(context).signDataWithByte(sourceData, pin);
                    } catch (Exception e) {
                        callback.onFailure(-1, "ERROR BASE64", null);
                        e.printStackTrace();
                        return;
                    }
                    // A result code of 0 is the only case that stores the signature and triggers
                    // the upload.
                    if (signResultVo.getResultCode() == 0) {
                        String signed = signResultVo.getSignData();
                        epSignObjs.get(0).setSigned(signed);
                        submitSignedData(epSignObjs, params, callback);
                    }
                }
            };
            Call<ResponseBody> call = ApiClient.querySignData(userId, signId);
            new ApiRequest(call, apiCallback).execute();
        } else {
            callback.onFailure(-1, "", null);
        }
    }

    /**
     * 上传签章后的数据
     */
    public void submitSignedData(List<EpSignObj> epSignObjs, Map<String, String> params, ApiCallback callback) {
        JsonObject signDataObj = new JsonObject();
        signDataObj.addProperty("", epSignObjs.get(0).oid);
        signDataObj.addProperty("org", epSignObjs.get(0).org);
        signDataObj.addProperty("signed", epSignObjs.get(0).signed);
        signDataObj.addProperty("desc", epSignObjs.get(0).desc);
        signDataObj.addProperty("certid", epSignObjs.get(0).certid);
        JsonArray signDataArray = new JsonArray();
        signDataArray.add(signDataObj);
        // Refreshed again because signing happened after the previous refresh, so the earlier
        // timestamp may be stale.
        refreshSignParams();
        ApiCallback apiCallback = new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject object) {
                if ("1".equals(object.get("code").getAsString())) {
                    callback.onResponse(object);
                } else {
                    callback.onFailure(-1, "", object);
                }
            }

            @Override
            public void onFailure(int code, String message, JsonObject object) {
                callback.onFailure(code, message, object);
            }
        };
        Call<ResponseBody> call = ApiClient.uploadSignData(userId, params.get("signid"), signDataArray);
        new ApiRequest(call, apiCallback).execute();
    }

    /**
     * Stores the given value in the static ApiClient.baseUrl field.
     */
    public void setSessionToken(String token) {
        ApiClient.baseUrl = token;
    }

    /**
     * encCert and signCert are the certificates submitApply uploads; downloadCert overwrites them
     * on each successful download.
     */
    public void setEncCert(String s) {
        encCert = s;
    }

    public void setSignCert(String s) {
        signCert = s;
    }

    /**
     * Builds the signature object from certListBean's apply number, apply id, key algorithm and
     * hash algorithm. It stores it in SofInstances.signature only when the library returns one, so
     * a failure leaves any earlier object in place. certListBean must be set or this throws.
     */
    private boolean initSignature(Context context, Map<String, String> params) {
        String certApplyNo = certListBean.certapplyno;
        String applyId = certListBean.applyid;
        String secretAlgo = certListBean.algorithm;
        String hashAlgo = certListBean.signalg;

        SignatureWithPin signatureWithPin = SofInstances.mKey.setContext(context).getSignatureInstance(certApplyNo, applyId, secretAlgo, hashAlgo);
        if (signatureWithPin != null) {
            SofInstances.signature = signatureWithPin;
            return true;
        }
        return false;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * 申请或重新申请证书
     *
     * @param certApplyState 证书申请状态
     */
    private void applyCert(String certApplyState) {
        if (prepareCertOper(context, certInfo, callback)) {
            String userType = certInfo.userinfo.usertype;
            if ("01".equals(userType)
                    || "11".equals(userType)
                    || "20".equals(userType)) {
                User user = null;
                try {
                    user = new User();
                    String personName = certInfo.userinfo.username;
                    String personIdType = certInfo.userinfo.idtype;
                    String personIdNumber = certInfo.userinfo.idcard;
                    String personTel = certInfo.userinfo.phone;
                    String personEmail = certInfo.userinfo.email;
                    // A person's name is required; empty fails immediately. Other fields are set
                    // only when non-empty, and a null field is not equal to "", so it is still
                    // passed to its setter.
                    if (TextUtils.equals(personName, "")) {
                        callback.onFailure(-1, "没有用户姓名", null);
                        return;
                    }
                    user.setUserName(personName);
                    if (!TextUtils.equals(personIdType, "")) {
                        // Zeros are removed before the check, so "01" tests "1" and "10" tests
                        // "1", and both pass and set 1 and 10. "24" fails because "1234569" has no
                        // "24", and the card type is left unset.
                        if ("1234569".contains(personIdType.replace("0", ""))) {
                            user.setCardType(Integer.parseInt(personIdType));
                        }
                    }
                    if (!TextUtils.equals(personIdNumber, "")) {
                        user.setCardNo(personIdNumber);
                    }
                    if (!TextUtils.equals(personTel, "")) {
                        user.setMobile(personTel);
                    }
                    if (!TextUtils.equals(personEmail, "")) {
                        user.setEmail(personEmail);
                    }
                } catch (Exception e) {
                    callback.onFailure(-1,  "个人信息异常", null);
                }
                if ("1".equals(certApplyState) && user != null) {
                    // The validity in months comes from certInfo.month; a non-numeric value throws
                    // here, outside the try.
                    int useMonth = Integer.parseInt(certInfo.month);
                    SofInstances.certOper.setContext(context).applyUserCert(user, pin, useMonth, "");
                } else if ("2".equals(certApplyState) && user != null) {
                    // Re-application identifies the earlier application by certInfo.certApplyno.
                    String oldCertApplyNo = certInfo.certApplyno;
                    SofInstances.certOper.setContext(context).reApplyUserCert(user, pin, oldCertApplyNo, "");
                }
            } else if ("00".equals(userType)
                    || "10".equals(userType)) {
                Enterprise enterprise = new Enterprise();
                String corpName = certInfo.userinfo.unitname;
                String socialCreditNo = certInfo.userinfo.unitorgnum;
                String corpUser = certInfo.userinfo.username;
                String corpTel = certInfo.userinfo.phone;
                String idType = certInfo.userinfo.idtype;
                String idCode = certInfo.userinfo.idcard;
                String corpEmail = certInfo.userinfo.email;
                String certApplyNo = certInfo.certApplyno;
                // Each enterprise field is set only when it is not the empty string; idtype goes
                // through Integer.parseInt without the digit check used for persons.
                if (!("").equals(idType)) {
                    enterprise.setContactCardType(Integer.parseInt(idType));
                }
                if (!("").equals(idCode)) {
                    enterprise.setContactCardNo(idCode);
                }
                if (!("").equals(corpUser)) {
                    enterprise.setContactMan(corpUser);
                }
                if (!("").equals(corpTel)) {
                    enterprise.setContactMoblie(corpTel);
                }
                if (!("").equals(corpEmail)) {
                    enterprise.setEmail(corpEmail);
                }
                if (!("").equals(corpName)) {
                    enterprise.setEntName(corpName);
                }
                if (!("").equals(socialCreditNo)) {
                    enterprise.setEntCreditCode(socialCreditNo);
                }
                if ("1".equals(certApplyState)) {
                    int useMonth = Integer.parseInt(certInfo.month);
                    SofInstances.certOper.setContext(context).applyEnterpriseCert(enterprise, pin, useMonth, "");
                } else if ("2".equals(certApplyState)) {
                    SofInstances.certOper.setContext(context).reApplyEnterpriseCert(enterprise, pin, certApplyNo, "");
                }
            } else {
                if (callback != null)
                    callback.onFailure(-1, "用户类型异常", null);
            }
        } else {
            callback.onFailure(-1, "证书操作异常", null);
        }
    }

    /**
     * 根据CA类型分派证书处理流程
     */
    private void dispatchByCaType() {
        if ("".equals(certListBean.catype)) {
            if ("1".equals(certListBean.ispushcsr)) {
                CaDatabase caDatabase = new CaDatabase(context);
                caDatabase.open();
                Cursor cursor = caDatabase.queryAll();
                cursor.moveToFirst();
                String preApplyid = "";
                if (cursor != null && cursor.getCount() > 0) {
                    // Column 1 of the first row holds the applyid written by submitCsrData.
                    preApplyid = cursor.getString(1);
                }
                caDatabase.close();
                // Example: stored "A7" with current applyid "A7", but server devicenum differing
                // from ApiClient.deviceNum, regenerates the CSR because the push came from another
                // device.
                if (preApplyid.equals(certListBean.applyid) && certListBean.devicenum.equals(ApiClient.deviceNum)) {
                    dispatchAuditStatus();
                } else {
                    generateCsr();
                }
            } else
                generateCsr();
        } else {
            handleCaCert();
        }
    }


    /**
     * 生成CSR数据
     */
    private void generateCsr() {
        if ("01".equals(certListBean.usertype)
                || "11".equals(certListBean.usertype)
                || "20".equals(certListBean.usertype)) {
            User user = new User();
            user.setUserName(certInfo.userinfo.username);
            user.setCardNo(certInfo.userinfo.idcard);
            // Integer.valueOf throws on a null or non-numeric idtype; person fields here are set
            // without empty checks, unlike in applyCert.
            user.setCardType(Integer.valueOf(certInfo.userinfo.idtype));
            user.setEmail(certInfo.userinfo.email);
            user.setMobile(certInfo.userinfo.phone);
            if (prepareCertOper(context, certInfo, callback)) {
                SofInstances.certOper.setContext(context).genUserCSR(user, pin);
            } else {
                callback.onFailure(-1, "证书操作异常", null);
            }
        } else if ("00".equals(certListBean.usertype)
                || "10".equals(certListBean.usertype)) {
            Enterprise enterprise = new Enterprise();
            String certApplyno = certInfo.certApplyno;
            String unitname = certInfo.userinfo.unitname;
            String unitorgnum = certInfo.userinfo.unitorgnum;
            String username = certInfo.userinfo.username;
            String phone = certInfo.userinfo.phone;
            String idtype = certInfo.userinfo.idtype;
            String idcard = certInfo.userinfo.idcard;
            String email = certInfo.userinfo.email;
            if (!("").equals(idtype)) {
                enterprise.setContactCardType(Integer.parseInt(idtype));
            }
            if (!("").equals(idcard)) {
                enterprise.setContactCardNo(idcard);
            }
            if (!("").equals(username)) {
                enterprise.setContactMan(username);
            }
            if (!("").equals(phone)) {
                enterprise.setContactMoblie(phone);
            }
            if (!("").equals(email)) {
                enterprise.setEmail(email);
            }
            if (!("").equals(unitname)) {
                enterprise.setEntName(unitname);
            }
            if (!("").equals(unitorgnum)) {
                enterprise.setEntCreditCode(unitorgnum);
            }
            // prepareCertOper reports its own -1 on failure, so this failure path sends a second
            // failure to the same callback.
            if (prepareCertOper(context, certInfo, callback)) {
                SofInstances.certOper.setContext(context).genEnterpriseCSR(enterprise, pin);
            } else {
                callback.onFailure(-1, "证书操作异常", null);
            }
        }
    }

    /**
     * 根据审批状态和本地证书状态处理证书申请
     *
     * @param isSaas 本地证书状态标志
     */
    private void handleAuditedCert(String isSaas) {

        switch (certInfo.auditstatus) {
            case "1":
                callback.onFailure(-1, "审批状态:编辑中", null);
                break;
            case "2":
                callback.onFailure(-1, "审批状态:审核中", null);
                break;
            case "3":
                if (Flags.enabledValue.equals(isSaas)) {
                    if (certInfo.certstatus.equals("4")) {
                        if (SofInstances.mKey.setContext(context).deleteKey())
                            applyCert("");
                        else
                            Toast.makeText(context, "", Toast.LENGTH_LONG).show();
                    } else if (certInfo.certstatus.equals("3")) {
                        Toast.makeText(context, "帐号无法使用", Toast.LENGTH_SHORT).show();
                    } else {
                        JsonObject object = new JsonObject();
                        object.addProperty("code", "1");
                        object.addProperty("text", "querycertapply");
                        callback.onResponse(object);
                    }

                } else {
                    // Without a usable local certificate, an isdown equal to Flags.offValue or a
                    // certstatus of 1, 2, 4 or 5 leads to applyCert; any other certstatus does
                    // nothing.
                    if (Flags.offValue.equals(certListBean.isdown)) {

                        applyCert("");
                    } else if (certInfo.certstatus.equals("1") || certInfo.certstatus.equals("4") || certInfo.certstatus.equals("5")) {
                        applyCert("");
                    } else if (certInfo.certstatus.equals("2")) {
                        applyCert("");
                    }
                }
                break;
            case "4":
                callback.onFailure(-1, "审批状态:审核不通过", null);
                break;
            default:
                callback.onFailure(-1, "", null);
                break;
        }
    }

    /**
     * 处理CA生成的证书
     */
    private void handleCaCert() {
        if (SofInstances.mKey.setContext(context).getUserList() != null) {
            List<CertInfo> certInfoList = SofInstances.mKey.setContext(context).getUserList().getCertList();
            if (certInfoList != null && certInfoList.get(0) != null) {
                if (Flags.onValue.equals(certListBean.isdown) && certListBean.getCertsn().equals(certInfoList.get(0).getSerial())) {
                    //手机中有已下载的、并且可用的证书
                    handleAuditedCert(Flags.enabledValue);
                } else {
                    if (SofInstances.mKey.setContext(context).deleteKey()) {
                        handleAuditedCert(Flags.disabledValue);
                    } else {
                        callback.onFailure(-1, "删除本地证书失败", null);
                    }
                }
            } else {
                //手机中未下载
                handleAuditedCert(Flags.disabledValue);
            }
        } else {
            handleAuditedCert(Flags.disabledValue);
        }
    }

    /**
     * 根据审批状态下载证书或处理本地证书
     */
    private void dispatchAuditStatus() {
        switch (certInfo.auditstatus) {
            case "1":
                callback.onFailure(-1, "审批状态:编辑中", null);
                break;
            case "2":
                //审核中
                callback.onFailure(-1, "审批状态:审核中", null);
                break;
            case "3":
                if ("0".equals(certListBean.isdown)) {
                    downloadCert();
                } else {
                    handleLocalCertState();
                }
                break;
            case "4":
                callback.onFailure(-1, "审批状态:审核不通过", null);
                break;
            default:
                callback.onFailure(-1, "", null);
                break;
        }
    }

    /**
     * 处理本地证书状态
     */
    private void handleLocalCertState() {
        if (SofInstances.mKey.setContext(context).getUserList() != null) {
            List<CertInfo> certInfoList = SofInstances.mKey.setContext(context).getUserList().getCertList();
            if (certInfoList != null && certInfoList.get(0) != null) {
                if (certListBean.getCertsn().equals(certInfoList.get(0).getSerial())) {
                    handleCertStatus();
                } else {
                    if (SofInstances.mKey.setContext(context).deleteKey()) {
                        retryGenerateCsr();
                    } else {
                        callback.onFailure(-1, "删除本地证书失败", null);
                    }
                }
            } else {
                retryGenerateCsr();
            }
        } else {
            retryGenerateCsr();
        }
    }

    /**
     * 生成csr数据
     */
    private void retryGenerateCsr() {
        if (certInfo.certstatus.equals("1") || certInfo.certstatus.equals("3")) {
            generateCsr();
        } else if (certInfo.certstatus.equals("2") || certInfo.certstatus.equals("5")) {
            generateCsr();
        } else {
            generateCsr();
        }
    }

    /**
     * 按证书状态处理本地已存在的证书
     */
    private void handleCertStatus() {
        if (certInfo.certstatus.equals("1")) {
            callback.onResponse("");
        } else if (certInfo.certstatus.equals("2")) {
            callback.onFailure(-1, "", null);
        }

        if (certInfo.certstatus.equals("5")) {
            if (prepareCertOper(context, certInfo, callback)) {
                SofInstances.certOper.setContext(context).delayCert(1 * 2 * 6, null);
            }
        }
        if (certInfo.certstatus.equals("4") || certInfo.certstatus.equals("3")) {
            generateCsr();
        }
    }

    /**
     * 下载证书
     */
    private void downloadCert() {
        refreshSignParams();
        ApiCallback apiCallback = new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject object) {
                try {
                    JsonObject certInfoObj = object.get("params").getAsJsonObject();
                    String encKey = certInfoObj.get("").getAsString();
                    encCert = certInfoObj.get("").getAsString();
                    signCert = certInfoObj.get("signCert").getAsString();
                    dogNum = certInfoObj.get("dognum").getAsString();
                    String encKeyType = certInfoObj.get("encKeyType").getAsString();
                    String symAlg = certInfoObj.get("").getAsString();
                    String fillMode = certInfoObj.get("fillMode").getAsString();
                    // EncKeyInfo carries the wrapped encryption key, its key type and the
                    // symmetric algorithm needed to unwrap it; fillMode is passed separately to
                    // saveCert.
                    EncKeyInfo encKeyInfo = new EncKeyInfo();
                    encKeyInfo.setEncKey(encKey);
                    encKeyInfo.setEncKeyType(encKeyType);
                    encKeyInfo.setSymAlg(symAlg);
                    // A fresh certOper is built for certInfo's application, because saveCert must
                    // act on the object for that application.
                    if (prepareCertOper(context, certInfo, callback)) {
                        SofInstances.certOper.setContext(context).saveCert(signCert, encCert, encKeyInfo, fillMode, pin);
                    }
                } catch (Exception e) {
                    callback.onFailure(-1, "", null);
                }
            }

            @Override
            public void onFailure(int code, String message, JsonObject object) {
                callback.onFailure(code, message, object);
            }
        };

        Call<ResponseBody> call = ApiClient.downloadCert(userId, certListBean.applyid);
        new ApiRequest(call, apiCallback).execute();


    }


}
