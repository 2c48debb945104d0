package app.plugin;

import android.app.Application;
import android.util.Log;

import app.lib.plugin.application.PluginApplication2;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 插件初始化：依次创建构建中存在的插件入口（ApplicationLogic，标准插件及定制工程经
 * PluginApplication.registerApplicationLogics 登记的插件），调用其 onCreate，并记录启用的插件名
 * （入口的 pluginName 字段），供 ICommonInfoProvider.pluginEnable 判断。每个插件在进程内只初始化一次。
 */
public final class PluginInitializer {
    private static final String TAG = "PluginInitializer";

    /** 插件入口类，按初始化顺序排列 */
    private static final String[] ENTRIES = {
            "com.quaralia.valvirio.plugin.ApplicationLogic",
            "com.quaralia.contact.plugin.ApplicationLogic",
            "com.quaralia.sso.plugin.ApplicationLogic",
            "com.quaralia.message.plugin.ApplicationLogic",
            "com.quaralia.workflow.plugin.ApplicationLogic",
            "com.quaralia.ccim.plugin.ApplicationLogic",
            "com.quaralia.epointpush.plugin.ApplicationLogic",
            "com.quaralia.arcface.plugin.ApplicationLogic",
            "com.quaralia.dzt.widget.screenshot.ApplicationLogic",
            "com.quaralia.dzt.widget.calendarcontact.ApplicationLogic",
            "com.quaralia.ejs.plugin.ApplicationLogic",
            "com.quaralia.sm.plugin.ApplicationLogic",
            "com.quaralia.baidumap.plugin.ApplicationLogic",
            "com.quaralia.epointshare.plugin.ApplicationLogic",
            "com.quaralia.dailyrecords.plugin.ApplicationLogic",
    };

    private static final Set<String> enabledPlugins = Collections.synchronizedSet(new LinkedHashSet<>());
    private static final Set<String> entries = new LinkedHashSet<>(Arrays.asList(ENTRIES));
    private static final Set<String> started = new LinkedHashSet<>();
    private static Application initializedWith;

    private PluginInitializer() {
    }

    /** 登记插件入口类；已初始化过时立即初始化新登记的插件 */
    public static synchronized void register(String... classNames) {
        entries.addAll(Arrays.asList(classNames));
        if (initializedWith != null) {
            initialize(initializedWith);
        }
    }

    public static synchronized void initialize(Application application) {
        initializedWith = application;
        for (String entry : entries) {
            if (!started.add(entry)) {
                continue;
            }
            Class<?> cls;
            try {
                cls = Class.forName(entry);
            } catch (ClassNotFoundException e) {
                continue;
            }
            try {
                PluginApplication2 plugin = (PluginApplication2) cls.getDeclaredConstructor().newInstance();
                plugin.setApplication(application);
                String name = pluginName(plugin);
                plugin.onCreate();
                if (name != null) {
                    enabledPlugins.add(name);
                }
            } catch (Exception e) {
                Log.e(TAG, "plugin " + entry + " failed to start", e);
            }
        }
    }

    private static String pluginName(PluginApplication2 plugin) {
        try {
            Field field = plugin.getClass().getField("pluginName");
            Object value = field.get(plugin);
            return value instanceof String ? (String) value : null;
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public static boolean isPluginEnabled(String pluginName) {
        return enabledPlugins.contains(pluginName);
    }
}
