package app.lib.module.storage.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.quaralia.ejs.midevik.bean.Epth5DetailBean;
import com.quaralia.ejs.midevik.bean.IEpth5DetailBean;

import java.util.HashMap;
import java.util.Map;

import app.common.AppContext;

/**
 * The stored data of one offline applet (per app id, debug and release apart): the detail the
 * server last gave (read back before the next request answers), the public values (the detail's
 * params, which the applet reads first) and the private values the applet itself stores.
 */
public class EpthDetailStore {

    private static final String KEY_DETAIL = "detail";
    private static final String KEY_DETAIL_CLASS = "detail_class";
    private static final String PUBLIC = "public_";
    private static final String PRIVATE = "private_";

    private static final Map<String, EpthDetailStore> stores = new HashMap<>();
    private static final Gson gson = new Gson();

    public final String appid;
    public final boolean debug;
    private final SharedPreferences prefs;

    private EpthDetailStore(String appid, boolean debug) {
        this.appid = appid;
        this.debug = debug;
        prefs = AppContext.get().getSharedPreferences(name(appid, debug), Context.MODE_PRIVATE);
    }

    private static String name(String appid, boolean debug) {
        return "epth5_" + (appid == null ? "" : appid) + (debug ? "_debug" : "");
    }

    public static synchronized EpthDetailStore getInstance(String appid, boolean debug) {
        String name = name(appid, debug);
        EpthDetailStore store = stores.get(name);
        if (store == null) {
            store = new EpthDetailStore(appid, debug);
            stores.put(name, store);
        }
        return store;
    }

    /** Stores the detail under its own app id. */
    public static void saveDetail(@NonNull IEpth5DetailBean detail, boolean debug) {
        getInstance(detail.getAppid(), debug).putDetail(detail);
    }

    public void putDetail(@NonNull IEpth5DetailBean detail) {
        prefs.edit()
                .putString(KEY_DETAIL_CLASS, detail.getClass().getName())
                .putString(KEY_DETAIL, gson.toJson(detail))
                .apply();
    }

    /** The stored detail, or null when none is stored or it can't be read. */
    @Nullable
    public IEpth5DetailBean load() {
        String json = prefs.getString(KEY_DETAIL, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Class<?> type = Epth5DetailBean.class;
        String className = prefs.getString(KEY_DETAIL_CLASS, null);
        if (!TextUtils.isEmpty(className)) {
            try {
                Class<?> stored = Class.forName(className);
                if (IEpth5DetailBean.class.isAssignableFrom(stored)) {
                    type = stored;
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        try {
            return (IEpth5DetailBean) gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The detail's params become the applet's public values (a param that is gone is removed). */
    public void putParams(@Nullable Map<String, String> params) {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith(PUBLIC)) {
                editor.remove(key);
            }
        }
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                editor.putString(PUBLIC + entry.getKey(), entry.getValue());
            }
        }
        editor.apply();
    }

    @Nullable
    public String getPublicValue(String key) {
        return prefs.getString(PUBLIC + key, null);
    }

    @Nullable
    public String getPrivateValue(String key) {
        return prefs.getString(PRIVATE + key, null);
    }

    /** Stores one of the applet's own values. */
    public void put(String key, String value) {
        prefs.edit().putString(PRIVATE + key, value).apply();
    }

    public void remove(String key) {
        prefs.edit().remove(PRIVATE + key).apply();
    }

    /** Clears the applet's public and private values; the stored detail stays. */
    public void clear() {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith(PUBLIC) || key.startsWith(PRIVATE)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }
}
