/*
 * Recovers a forgotten login ID by checking a phone number entered by the user. A click first
 * reads a stored service account from preferences and requests an OAuth token with it. The token
 * is saved and used to search contacts by the entered text, then cleared again. If a match is
 * found, its first login ID is kept and the user is sent to SMS validation, and a successful
 * result shows that ID for copying. Every failed step falls back to a hint built from another
 * preference, and the state shared between these steps lives in the companion object.
 */
package com.quaralia.dzt.view

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import com.quaralia.core.net.SimpleRequest
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.sso.bean.SsoConfigBean
import com.quaralia.sso.bean.TokenBean
import com.quaralia.ui.baseactivity.FrmBaseActivity
import com.quaralia.valvirio.epoint.oa.R
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.IOException
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.net.api.ApiCallback
import app.common.PreferenceStore as Preference
import app.hash.Md5Util
import app.common.util.NumberUtils
import app.net.common.util.StringChecker
import shared.modules.login.ui.layout.binding.ForgetLoginIdBinding
import app.provider.ServiceLocator
import app.router2.Router
import app.remote.api.AppCenterApi
import framework.core.ui.widget.dialog.DialogUtil

@Route(path = "/activity/forgetloginid")
open class EpointForgetLoginIdActivity : FrmBaseActivity() {
    /**
     * Stays null until onCreate inflates the layout, and only this class can assign it.
     */
    var binding: ForgetLoginIdBinding? = null
        private set;

    fun verifyIdentity() {
        // Reloaded on each click, so a preference changed while the page is open is picked up.
        loadForgetConfig();
        binding?.tipText?.visibility = View.GONE;
        // Both configured values must be present, otherwise a toast is shown and no loading
        // indicator or request is started.
        if (configUsername.isNullOrEmpty() || configPassword.isNullOrEmpty()) {
            pageControl.toast("此功能未配置，请联系维护人员");
            return;
        }
        // The loading indicator is hidden later in the callbacks of requestToken or
        // searchContacts.
        pageControl.showLoading();
        // The token is requested with the configured account and the MD5 of its password, not with
        // anything the user typed.
        requestToken(
            configUsername,
            Md5Util.stringMd5(configPassword)
        );
    }

    /**
     * Parses the stored JSON into the companion fields. When the preference is missing, Gson
     * returns null and both fields become null, which stops verifyIdentity.
     */
    fun loadForgetConfig() {
        val forget_logind_config: String? =
            Preference.get("forget_logind_config");
        val gson = Gson();
        val jsonObject: JsonObject? = gson.fromJson(forget_logind_config, JsonObject::class.java);
        // The key is read as "usename". If the key is absent, configUsername becomes null.
        configUsername = if (jsonObject?.get("usename") != null) jsonObject.get("usename").asString else null;
        configPassword = if (jsonObject != null) jsonObject.get("password")?.asString else null;
    }

    @SuppressLint("AutoDispose")
    open fun requestToken(userLoginId: String?, userPassword: String?) {
        val config = SsoConfigBean();
        config.oauthresturl = Preference.get("oauth-rest-url");
        config.oauthclientid = Preference.get("ejs_oauth-client-id");
        config.oauthclientsecret = Preference.get("ejs_oauth-client-secret");
        config.oauthscope = Preference.get("ejs_oauth-client-scope");
        val call = AppCenterApi.requestOauthToken(config, userLoginId, userPassword);
        SimpleRequest(call, object : Callback<ResponseBody?> {
            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {
                val code = response.code()
                // Falls back to the error body so the text is still read and released for non-2xx
                // responses, but only HTTP 200 is parsed further.
                var body = response.body()
                if (body == null) {
                    body = response.errorBody()
                }
                var r: String? = null
                if (body != null) {
                    try {
                        // If reading the body throws IOException, r stays null and the flow falls
                        // through to the hint.
                        r = body.string()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
                // Success needs HTTP 200, a status.code of 1 or 200, and a "custom" object holding
                // the token fields.
                if (200 == code && r != null) {
                    try {
                        val jsonParser = JsonParser()
                        val jsonObjRoot: JsonObject = jsonParser.parse(r).asJsonObject
                        val statusObj: JsonObject = jsonObjRoot["status"].asJsonObject
                        val statusCode: Int = statusObj["code"].asInt
                        if (statusObj.has("text")) {
                            val statusText: String = statusObj["text"].asString
                        }
                        //判断是否请求到 token
                        if (statusCode == 1 || statusCode == 200) {
                            val jsonObj = jsonObjRoot["custom"].asJsonObject
                            // The token is stored before the contact search starts. The return
                            // skips the hide and hint below, so loading stays visible until
                            // searchContacts answers.
                            saveToken(jsonObj)
                            searchContacts(binding?.input?.text?.trim().toString())
                            return;
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Every outcome that did not return above ends here: loading is hidden and the
                // stored hint is shown.
                pageControl.hideLoading()
                showUsernameTip();
            }

            // A transport failure leads to the same result as a rejected response.
            override fun onFailure(call: Call<ResponseBody?>, t: Throwable?) {
                pageControl.hideLoading()
                showUsernameTip();
            }
        }).call()

    }

    //保存 token
    @Throws(JSONException::class)
    fun saveToken(jsonObject: JsonObject?) {
        // Captured before parsing, so the fetch time and the expiry both use the same instant.
        val startTime = System.currentTimeMillis()
        val tokenBean: TokenBean = Gson().fromJson(jsonObject, TokenBean::class.java)
        tokenTime = startTime.toString()
        val marginTime: Int =
            NumberUtils.parseInt(application.getString(com.quaralia.app.R.string.sso_expires_margin), 180)
        // Example: expires_in 7200 with margin 180 gives startTime + 7,200,000 − 180,000 =
        // startTime + 7,020,000 ms, so the token is treated as expired three minutes early.
        val expires: Long = (tokenBean.expires_in * 1000 + startTime) - marginTime * 1000
        tokenBean.expires_since1970 = expires
        // Also added to the Gson object, so the JSON saved below carries the expiry too.
        jsonObject?.addProperty("expires_since1970", expires)

        // Converts the Gson tree to org.json, the form setToken takes.
        val tokenJson = JSONObject(jsonObject.toString())
        val commonInfoService: ICommonInfoProvider = ServiceLocator.getService(ICommonInfoProvider::class.java)
        commonInfoService.setToken(tokenJson)

        // searchContacts clears these same keys once it gets an answer.
        Preference.put("key_userToken", jsonObject.toString())
        Preference.put("key_userGetTokenTime", tokenTime)
    }

    @SuppressLint("AutoDispose")
    private fun searchContacts(keyword: String) {
        val params = HashMap<String, String>()
        params["method"] = "searchContactsWithKeyword"
        params["keyword"] = keyword
        params["currentpageindex"] = "1"
        params["pagesize"] = "10"
        Router.getInstance().routeByPath(
            context,
            "contact.provider.serverOperation",
            params,
            object : ApiCallback<JsonObject> {
                // The token is cleared first in both callbacks, so the account from the config
                // stays signed in only for this lookup.
                override fun onResponse(data: JsonObject?) {
                    pageControl.hideLoading()
                    val commonInfoService: ICommonInfoProvider =
                        ServiceLocator.getService(ICommonInfoProvider::class.java)
                    commonInfoService.setToken(JSONObject())
                    Preference.put("key_userToken", "")
                    Preference.put("key_userGetTokenTime", "")

                    // An empty result list shows the hint instead of going on to SMS validation.
                    val infoList = data!!["infolist"].asJsonArray
                    if (infoList.size() <= 0) {
                        showUsernameTip()
                        return
                    }
                    // Only the first match's loginid is kept. It is stored in the companion so it
                    // outlives the trip to the SMS page.
                    loginId = data?.get("infolist")?.asJsonArray
                        ?.get(0)?.asJsonObject
                        ?.get("loginid")?.asString

                    // 显示确认手机号弹窗
                    DialogUtil.showConfirm(
                        pageControl.context,
                        "温馨提示",
                        "系统需要进行身份验证，点击确定后获取验证码",
                        true,
                        "确定",
                        "取消", { dialog, which ->
                            PageRouter
                                .getsInstance()
                                .build("/activity/loginsmsvalidate")
                                .withString("phone", binding?.input?.text?.trim().toString())
                                .withBoolean("isphonelogin", true)
                                .withString("logid_id", loginId)
                                .withBoolean("isForgetLoginId", true)
                                .navigation(context, 12345)
                        }, { dialog, which ->

                        })
                }

                // On failure the hint is shown and the temporary token is cleared, as in
                // onResponse.
                override fun onFailure(errorCode: Int, message: String?, data: JsonObject?) {
                    pageControl.hideLoading()
                    showUsernameTip();
                    val commonInfoService: ICommonInfoProvider =
                        ServiceLocator.getService(ICommonInfoProvider::class.java)
                    commonInfoService.setToken(JSONObject())
                    Preference.put("key_userToken", "")
                    Preference.put("key_userGetTokenTime", "")
                }
            })
    }

    /**
     * Shows a hint from the "forget_username" preference, which must be JSON with both "username"
     * and "phone". Otherwise only a toast is shown.
     */
    fun showUsernameTip() {
        val forgetUserInfo: String? = Preference.get("forget_username")
        val gson = Gson()
        val jsonObject: JsonObject? = gson.fromJson(forgetUserInfo, JsonObject::class.java)
        if (jsonObject == null || !(jsonObject.has("username")) || !(jsonObject.has("phone"))) {
            pageControl.toast("对不起暂时未找到对应的用户名")
            return
        }
        val username: String? = if (jsonObject.get("username") != null) jsonObject.get("username").asString else null;
        val phone: String? = if (jsonObject.get("phone") != null) jsonObject.get("phone").asString else null;
        // Tapping the hint copies the phone value, not the username.
        binding?.tipText?.setOnClickListener {
            val clipboardManager: ClipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager;
            val clipData: ClipData = ClipData.newPlainText("text/plain", phone);
            clipboardManager.setPrimaryClip(clipData);
            pageControl.toast("复制成功");
        };
        binding?.tipText?.visibility = View.VISIBLE;
        // The resource format is filled with the username first and the phone second.
        val originText = String.format(getString(R.string.tips_forget_login_id), username, phone);
        val spannableString = SpannableString(originText);
        val coloredPart1 = ForegroundColorSpan(getContext().getResources().getColor(com.quaralia.ui.R.color.red));
        // Colors the text red from the start through four characters after where the username
        // label first appears.
        spannableString.setSpan(
            coloredPart1,
            0,
            originText.indexOf("用户名") + 4,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        );
        val coloredPart2 = ForegroundColorSpan(
            getContext().getResources().getColor(R.color.login_accent_blue)
        );
        // Colors the text from one character before the copy marker to the end, in the accent
        // color.
        spannableString.setSpan(
            coloredPart2,
            originText.indexOf("点击复制") - 1,
            originText.length,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        );
        binding?.tipText?.text = spannableString;
    }

    /**
     * Must run after binding is set, because it dereferences binding with !!.
     */
    fun initEvent() {
        binding!!.input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The button is enabled only for non-empty input that StringChecker accepts. It is
                // re-evaluated on every edit.
                binding?.verifyButton?.isEnabled =
                    if (TextUtils.isEmpty(s)) false else StringChecker.isValid(s.toString())
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        binding?.verifyButton?.setOnClickListener {
            verifyIdentity()
        }
    }

    /**
     * Only request code 12345 from the SMS validation page is handled. Result 12346 and result
     * 12347 each get their own branch.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 12345 && resultCode == 12346) {
            // The positive button copies loginId, returns it as "forget_login_id" with result 200
            // and finishes. The negative button finishes without setting a result.
            DialogUtil.showConfirm(
                pageControl.context,
                "温馨提示",
                "身份验证成功,您的用户名为:" + loginId,
                true,
                "复制",
                "取消",
                { dialog, which ->
                    val clipboardManager: ClipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager;
                    val clipData: ClipData = ClipData.newPlainText("text/plain", loginId);
                    clipboardManager.setPrimaryClip(clipData);
                    pageControl.toast("复制成功");
                    val forgetLoginIdIntent: Intent = Intent();
                    forgetLoginIdIntent.putExtra("forget_login_id", loginId);
                    setResult(200, forgetLoginIdIntent);
                    finish();
                },
                { dialog, which ->
                    finish();
                }
            )
        } else if (requestCode == 12345 && resultCode == 12347) {
            pageControl.toast("身份验证失败");
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        // The binding is inflated and set before initEvent, which needs binding to be non-null.
        binding = ForgetLoginIdBinding.inflate(LayoutInflater.from(this))
        setLayout(binding?.root);
        pageControl.setTitle("找回用户名");
        initEvent();
    }

    /**
     * Companion fields are static: they are shared by all instances and keep their values after
     * the activity finishes.
     */
    companion object {
        /**
         * Public, set by searchContacts and read in onActivityResult.
         */
        var loginId: String? = null;

        /**
         * The token fetch time as a millisecond string, saved under "key_userGetTokenTime".
         */
        private var tokenTime: String? = null;

        private var configUsername: String? = null;
        private var configPassword: String? = null;
    }
}
