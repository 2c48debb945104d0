package com.quaralia.ejs.jsbridge;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import java.util.LinkedHashMap;
import java.util.Map;

import app.provider.ServiceLocator;

/**
 * JS API authorisation state of one page (ejs.config): whether the page has passed the signature
 * check for the address it registered from, and the custom APIs (jsApiList) it registered once it
 * passed. Authorisation is switched on by the app setting "ejs-jsapi-auth" = "1"; pages of the
 * platform's own domain need none.
 */
public class JSBridgeAuth {

    public static final String AUTH_SETTING = "ejs-jsapi-auth";

    @Nullable
    public String registerUrl;
    public boolean authSuccess;
    /** Custom APIs: name the page calls -> implementing class. */
    public final Map<String, Class<?>> customApis = new LinkedHashMap<>();

    /** host[:port] of a url; "" when it has none. */
    public static String getDomain(@Nullable String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        return uri.getPort() > 0 ? host + ":" + uri.getPort() : host;
    }

    /**
     * The address the page configures from. A page of another domain starts unauthorised, without
     * the custom APIs of the previous one.
     */
    public void setRegisterUrl(@Nullable String url) {
        if (!TextUtils.equals(getDomain(registerUrl), getDomain(url))) {
            authSuccess = false;
            customApis.clear();
        }
        registerUrl = url;
    }

    public boolean isAuthEnable() {
        ICommonInfoProvider provider = ServiceLocator.getService(ICommonInfoProvider.class);
        return provider != null && TextUtils.equals("1", provider.getAppStringValue(AUTH_SETTING));
    }

    /** Authorisation is on and the page belongs to the platform's own domain. */
    public boolean isAuthEnableAndIsSysDomain(EJSBean bean) {
        if (!isAuthEnable() || bean == null) {
            return false;
        }
        ICommonInfoProvider provider = ServiceLocator.getService(ICommonInfoProvider.class);
        String sysDomain = getDomain(provider.getPlatformRestUrl());
        return !TextUtils.isEmpty(sysDomain) && TextUtils.equals(sysDomain, getDomain(bean.pageUrl));
    }

    public boolean isAuthSuccess() {
        return authSuccess;
    }

    public void setAuthSuccess(boolean authSuccess) {
        this.authSuccess = authSuccess;
    }

    /** Registers a custom API of the page, to be called once the page is authorised. */
    public void register(String name, Class<?> clazz) {
        customApis.put(name, clazz);
    }

    /**
     * The custom API under that name, made anew, or null when the page has not passed the check or
     * registered none under it.
     */
    @Nullable
    public IBridgeImpl getApi(String name) {
        if (!(authSuccess || !isAuthEnable())) {
            return null;
        }
        Class<?> clazz = customApis.get(name);
        if (clazz == null || !IBridgeImpl.class.isAssignableFrom(clazz)) {
            return null;
        }
        try {
            return (IBridgeImpl) clazz.newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
