/*
 * Extends the platform network service's OkHttp interceptor list with one extra interceptor,
 * placed after all inherited ones. For every request, that interceptor may add a language header.
 * For requests whose URL ends with getuserauthtoken, it also rebuilds the form body with the
 * "params" value encrypted by the security provider, using the SecurityParam passed to
 * createInterceptors. The lambda captures that param, so each created list encrypts with its own
 * parameters.
 */
package com.quaralia.valvirio.service.impl;

import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.core.util.security.SecurityParam;
import com.quaralia.platform.business.NetworkServiceImpl;
import com.quaralia.platform.service.providers.ISecurityProvider;

import app.common.AppContext;
import app.provider.ServiceLocator;
import lib.common.platform.util.LanguageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.text.StringsKt;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * describe  工作台网络服务实现类
 */
public class WplNetworkServiceImpl extends NetworkServiceImpl {

    @NotNull
    @Override
    public List<okhttp3.Interceptor> createInterceptors(@Nullable SecurityParam param1, boolean needAuth) {
        final SecurityParam param = param1;

        List<Interceptor> result = new ArrayList<>();
        // The inherited interceptors run first, in chain order.
        result.addAll(super.createInterceptors(param, needAuth));

        result.add((Interceptor.Chain chain) -> {

            Request request = chain.request();
            Request.Builder requestBuilder = request.newBuilder();

            // The header is sent only when the use_multilingual resource equals "1".
            if (TextUtils.equals(AppContext.getApplication().getString(R.string.use_multilingual), "1")) {
                requestBuilder.addHeader("languagetype", LanguageManager.INSTANCE.getLanguageType());
            }

            String url = request.url().toString();
            Locale locale = Locale.ROOT;
            String urlLc = url.toLowerCase(locale);
            
            // The match ignores case because the URL is lowercased first. For example,
            // ".../GetUserAuthToken" becomes ".../getuserauthtoken" and matches.
            if (!StringsKt.endsWith(urlLc, "getuserauthtoken", false)) {
                return chain.proceed(requestBuilder.build());
            }


            RequestBody preBody = request.body();

            // A body that is not a form is passed on unchanged.
            FormBody body = (preBody instanceof FormBody) ? (FormBody) preBody : null;

            if (body != null) {
                FormBody.Builder builder = new FormBody.Builder();
                // The new body holds only the fields named "params", each encrypted. Other form
                // fields are not copied into it.
                for (int i = 0, size = body.size(); i < size; i++) {
                    if (TextUtils.equals(body.name(i), "params")) {
                        String paramsValue = body.value(i);
                        paramsValue = ServiceLocator.getService(ISecurityProvider.class).encrypt(paramsValue, param);
                        builder.add("params", paramsValue);
                    }
                }

                // The original HTTP method is kept; only the body is replaced.
                requestBuilder.method(request.method(), builder.build());
            }

            return chain.proceed(requestBuilder.build());

        });

        return result;
    }

}
