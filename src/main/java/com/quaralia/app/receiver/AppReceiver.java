/*
 * Receives phone state broadcasts and hands each change to a lazily created incoming-call
 * presenter. This only happens when the preference stored under the encoded login id of the
 * current user is "1". One shared instance comes from getInstance, and registerActions subscribes
 * that instance to the phone state and boot actions. Each phone state broadcast also registers the
 * contact provider with the router by reflection before the check runs.
 */
package com.quaralia.app.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.quaralia.app.presenter.ComingCallPresenter;
import com.quaralia.core.receiver.FrmBroadcastReceiver;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import framework.mobile.app.factory.ModuleFactory;
import app.router.ActionProvider2;
import app.router2.Router;
import app.provider.ServiceLocator;
import app.base.keys.IdEncoder;
import app.ui.style.AppConfig2;

import java.lang.reflect.InvocationTargetException;

public class AppReceiver extends FrmBroadcastReceiver {

    /**
     * The field is volatile so the double-checked locking in getInstance publishes a fully built
     * receiver to other threads.
     */
    public static volatile AppReceiver instance;


    /**
     * The presenter is created on the first enabled phone state change and then reused by every
     * later broadcast.
     */
    public ComingCallPresenter presenter;

    /**
     * The second null check inside the lock stops two threads that both saw null from building two
     * receivers.
     */
    public static AppReceiver getInstance() {
        if (instance == null) {
            synchronized (AppReceiver.class) {
                if (instance == null) {
                    instance = new AppReceiver();
                }
            }
        }
        return instance;
    }


    /**
     * 注册广播接收器
     */
    public void registerActions(Context context) {
        // onReceive acts only on the phone state action; a boot broadcast matches the filter but
        // falls through without effect.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intentFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
        //来电广播 需要订阅
        context.registerReceiver(instance, intentFilter);
    }

    /**
     * 动态注册provider
     *
     * @param type      provider类型
     * @param className 需要注册类的全路径
     */
    public void registerProvider(String type, String className) {
        try {
            // The class must exist, have a no-argument constructor and be an ActionProvider2; each
            // of the listed reflection failures is printed and leaves no provider registered.
            Class providerClass = Class.forName(className);
            ActionProvider2 provider = (ActionProvider2) providerClass.getDeclaredConstructor().newInstance();
            // The provider goes under the given type with the fixed "provider" key, so calling
            // this again for the same type hands the router a fresh instance.
            Router.getInstance().registerProvider(type, "provider", provider);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }


    /**
     * 动态注册provider的电话状态变化处理
     *
     * @param context 上下文
     * @param intent  广播intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Registration runs before the opt-in check, so it happens on every phone state change
        // even for users who have not enabled the feature.
        if (TextUtils.equals(intent.getAction(), TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
            //注册provider
            String type = "contact";
            String className = "com.quaralia.contact.plugin.ContactProvider";
            registerProvider(type, className);
            //判断当前用户是否开启来电功能
            String loginid = ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("loginid");
            // The preference key is the login id passed through IdEncoder, so each user has a
            // separate setting. Only the exact value "1" enables the feature; any other value
            // leaves the broadcast unhandled.
            String isUseComingCall = AppConfig2.PreferenceStore.get(IdEncoder.encode(loginid));
            boolean useComingCall = "1".equals(isUseComingCall);
            if (useComingCall) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(android.content.Context.TELEPHONY_SERVICE);
                if (telephonyManager != null) {
                    int state = telephonyManager.getCallState();
                    Bundle bundle = intent.getExtras();
                    // When the broadcast has no extras the number is an empty string. The state
                    // comes from TelephonyManager at receive time rather than from the intent.
                    String phoneNumber = bundle != null ? bundle.getString(TelephonyManager.EXTRA_INCOMING_NUMBER) : "";
                    if (presenter == null) {
                        presenter = (ComingCallPresenter) ModuleFactory.instance.create("ComingCallPresenter", context);
                    }
                    presenter.onCallStateChanged(state, phoneNumber);
                }
            }
        }
    }
}
