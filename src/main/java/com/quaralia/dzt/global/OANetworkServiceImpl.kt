/*
 * Supplies two OkHttp interceptors that decorate each request sent through this network service.
 * The first adds an optional language header. For the auth token endpoint, it also rebuilds the
 * form body with its params field passed through the security provider. The second adds
 * authorization, user token, frame info and client id headers. When the security param is enabled,
 * it also encrypts the params field of form requests sent to the configured platform server. Both
 * read string resources and preferences on every call, so each request sees the current values.
 */
package com.quaralia.dzt.global

import android.net.Uri
import android.text.TextUtils

import com.quaralia.core.util.security.SecurityParam
import com.quaralia.platform.service.providers.ISecurityProvider
import com.quaralia.valvirio.epoint.oa.R
import com.quaralia.valvirio.service.impl.WplNetworkServiceImpl

import app.common.AppContext
import app.base.core.common.ClientInfo
import app.common.PreferenceStore
import lib.common.platform.util.LanguageManager
import app.net.api.ApiRequests
import app.net.client.NetworkConfig
import app.provider.ServiceLocator

import java.io.IOException
import java.util.Locale

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Response

class OANetworkServiceImpl : WplNetworkServiceImpl() {

    /**
     * OkHttp runs application interceptors in list order, so the auth token rewrite sees the
     * request before the common headers and params handling are applied.
     */
    override fun createInterceptors(param: SecurityParam?, withAuthorization: Boolean): MutableList<Interceptor> {
        val interceptors = ArrayList<Interceptor>()
        interceptors.add(Interceptor { chain -> encryptAuthParams(param, chain) })
        interceptors.add(Interceptor { chain -> interceptCommonRequest(withAuthorization, param, chain) })
        return interceptors
    }

    companion object {
        // Adds the language header and encrypts the "params" field of the auth token request
        @Throws(IOException::class)
        fun encryptAuthParams(param: SecurityParam?, chain: Interceptor.Chain): Response {
            val request = chain.request()
            val requestBuilder = request.newBuilder()
            // The language header is added only when the use_multilingual string resource equals
            // "1"; any other value leaves it out.
            if(AppContext.application().getString(R.string.use_multilingual) == "1"){
                requestBuilder.addHeader("languagetype", LanguageManager.instance.languageType())
            }
            val api = request.url().toString()
            // The match ignores case and checks the end of the whole URL, so
            // ".../GetUserAuthToken" qualifies but the same URL followed by a query string does
            // not.
            if (api.lowercase(Locale.ROOT).endsWith("getuserauthtoken")) {
                val rqBody = request.body()
                var body: FormBody? = null
                if (rqBody is FormBody) {
                    body = rqBody
                }
                // Non-form bodies pass through unchanged; for form bodies the new body holds only
                // the rewritten params entries, and the request method is kept.
                if (body != null) {
                    val newBuilder = FormBody.Builder()
                    val size = body.size()
                    for (i in 0 until size) {
                        if (TextUtils.equals(body.name(i), "params")) {
                            val value = body.value(i)
                            val securityProvider = ServiceLocator.getService(ISecurityProvider::class.java)
                            newBuilder.add("params", securityProvider.encryptAuthTokenParams(value, param))
                        }
                    }
                    requestBuilder.method(request.method(), newBuilder.build())
                }
            }
            return chain.proceed(requestBuilder.build())
        }

        @Throws(IOException::class)
        fun interceptCommonRequest(withAuthorization: Boolean, param: SecurityParam?, chain: Interceptor.Chain): Response {
            val request = chain.request()
            val requestBuilder = request.newBuilder()
            val url = request.url().toString()
            val urlLower = url.lowercase(Locale.ROOT)
            // URLs containing applogin or refreshtoken, in any case, get no Authorization header
            // even when withAuthorization is true.
            if (withAuthorization && (!urlLower.contains("applogin") && !urlLower.contains("refreshtoken"))) {
                requestBuilder.addHeader("Authorization", ApiRequests.getAuthorizationHeader())
            }
            requestBuilder.addHeader("User-Token", ClientInfo.userToken())
            requestBuilder.addHeader("MobileFrame-Info", ClientInfo.frameInfo())
            requestBuilder.addHeader("clientid", PreferenceStore.getValue("oauth-client-id"))
            // Rewriting needs a non-null, enabled security param and a form body; other requests
            // keep their body and only gain headers.
            if (param != null && param.isSecurityEnable && request.body() is FormBody) {
                val requestBody = request.body() as FormBody
                val newBuilder = FormBody.Builder()
                val size = requestBody.size()
                for (i in 0 until size) {
                    if (TextUtils.equals(requestBody.name(i), "params")) {
                        var params = requestBody.value(i)
                        val serverUrl = AppContext.application().getString(R.string.platform_url)
                        val parsedUrl = Uri.parse(serverUrl)
                        val protocol = if (serverUrl.startsWith("https://")) "https://" else "http://"
                        val basePath = parsedUrl.pathSegments[0]
                        val fullUrl = "$protocol${parsedUrl.authority}/$basePath"
                        // Only requests to the platform server get their params encrypted
                        if (urlLower.startsWith(fullUrl.lowercase(Locale.ROOT))) {
                            // Startup params URLs, as judged by NetworkConfig, use a fixed
                            // SecurityParam and mode instead of the caller's param.
                            params = if (NetworkConfig.instance.isStartupParamsUrl(urlLower)) {
                                val securityProvider = ServiceLocator.getService(ISecurityProvider::class.java)
                                securityProvider.encryptParamsWithMode(requestBody.value(i), SecurityParam(2, arrayOf("")), 1)
                            } else {
                                val securityProvider = ServiceLocator.getService(ISecurityProvider::class.java)
                                securityProvider.encryptParams(params, param)
                            }
                        }
                        newBuilder.add("params", params)
                    } else {
                        // Other fields are copied using their already-encoded names and values, so
                        // the rebuilt body keeps its original encoding instead of being encoded
                        // twice.
                        newBuilder.addEncoded(requestBody.encodedName(i), requestBody.encodedValue(i))
                    }
                }
                requestBuilder.method(request.method(), newBuilder.build())
            }
            return chain.proceed(requestBuilder.build())
        }
    }
}
