package com.quaralia.pagerouter.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.annotation.bean.RouteType;
import com.quaralia.pagerouter.core.callback.NavigationCallback;
import com.quaralia.pagerouter.core.template.IFunc;
import com.quaralia.pagerouter.core.template.IRouteGroup;
import com.quaralia.pagerouter.core.template.IRouteRoot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 页面路由。init 按模块名加载生成的路由根节点 com.quaralia.pagerouter.routes.PageRouter_Root_&lt;模块&gt;
 * 与 com.quaralia.pagerouter.funcs.PageRouter_Root_&lt;模块&gt;（模块依次为传入的各模块和应用自身模块，
 * 即包名最后一段），再加载传入的根节点；后加载的同名地址覆盖先加载的。
 * 查找地址时扩展路由（extend_* 分组）优先，其次是定制工程登记的 "地址/new"，最后是地址本身。
 */
public final class PageRouter {
    private static final String TAG = "PageRouter";
    private static final String ROUTES_PACKAGE = "com.quaralia.pagerouter.routes.PageRouter_Root_";
    private static final String FUNCS_PACKAGE = "com.quaralia.pagerouter.funcs.PageRouter_Root_";
    private static final String CUSTOM_SUFFIX = "/new";

    private static final PageRouter sInstance = new PageRouter();
    private static Context sContext;

    private final Map<String, AbsMate> atlas = new HashMap<>();
    private final Map<String, AbsMate> extendAtlas = new HashMap<>();

    private PageRouter() {
    }

    public static PageRouter getsInstance() {
        return sInstance;
    }

    public static synchronized void init(Context context, IRouteRoot[] roots, String... modules) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        List<String> names = new ArrayList<>();
        if (modules != null) {
            for (String module : modules) {
                names.add(module);
            }
        }
        String packageName = context.getPackageName();
        names.add(packageName.substring(packageName.lastIndexOf('.') + 1));
        Map<String, List<Class<? extends IRouteGroup>>> groups = new LinkedHashMap<>();
        for (String module : names) {
            loadRoot(ROUTES_PACKAGE + module, groups);
            loadRoot(FUNCS_PACKAGE + module, groups);
        }
        if (roots != null) {
            for (IRouteRoot root : roots) {
                root.loadInto(groups);
            }
        }
        sInstance.atlas.clear();
        sInstance.extendAtlas.clear();
        for (Map.Entry<String, List<Class<? extends IRouteGroup>>> entry : groups.entrySet()) {
            Map<String, AbsMate> target = entry.getKey().startsWith("extend_") ? sInstance.extendAtlas : sInstance.atlas;
            for (Class<? extends IRouteGroup> groupClass : entry.getValue()) {
                try {
                    groupClass.getDeclaredConstructor().newInstance().loadInto(target);
                } catch (ReflectiveOperationException e) {
                    Log.e(TAG, "route group " + groupClass.getName() + " failed to load", e);
                }
            }
        }
    }

    private static void loadRoot(String className, Map<String, List<Class<? extends IRouteGroup>>> groups) {
        try {
            ((IRouteRoot) Class.forName(className).getDeclaredConstructor().newInstance()).loadInto(groups);
        } catch (ClassNotFoundException e) {
            // 该模块没有这类路由
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "route root " + className + " failed to load", e);
        }
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    /** 地址对应的页面、Fragment 或功能类，未登记时为 null */
    @Nullable
    public Class<?> getDestination(String path) {
        AbsMate mate = find(path);
        return mate == null ? null : mate.getDestination();
    }

    @Nullable
    AbsMate find(String path) {
        AbsMate mate = extendAtlas.get(path);
        if (mate == null) {
            mate = atlas.get(path + CUSTOM_SUFFIX);
        }
        if (mate == null) {
            mate = atlas.get(path);
        }
        return mate;
    }

    /**
     * source 为发起跳转的 Context 或 Fragment，为 null 时用 postcard 的 target，再没有则用应用 Context。
     * requestCode 不小于 0 且发起者是 Activity 或 Fragment 时以 startActivityForResult 打开。
     */
    Object navigation(@Nullable Object source, Postcard postcard, int requestCode, @Nullable NavigationCallback callback) {
        if (source == null) {
            source = postcard.getTarget();
        }
        AbsMate mate = find(postcard.getPath());
        if (mate == null) {
            Log.w(TAG, "no route for " + postcard.getPath());
            if (callback != null) {
                callback.onLost(postcard);
            }
            return null;
        }
        if (callback != null) {
            callback.onFound(postcard);
        }
        Context context = source instanceof Context ? (Context) source
                : source instanceof Fragment ? ((Fragment) source).getActivity() : null;
        if (context == null) {
            context = sContext;
        }
        Object result = null;
        RouteType type = mate.getType();
        try {
            if (type == RouteType.ACTIVITY || type == RouteType.EXTEND_ACTIVITY) {
                startActivity(source, context, mate.getDestination(), postcard, requestCode);
            } else if (type == RouteType.FRAGMENT || type == RouteType.EXTEND_FRAGMENT) {
                result = newFragment(mate.getDestination(), postcard.getExtras());
            } else if (type == RouteType.FUNC) {
                IFunc func = (IFunc) mate.getDestination().getDeclaredConstructor().newInstance();
                func.invoke(source != null ? source : context, mate, postcard.getExtras());
            }
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "route " + postcard.getPath() + " failed to create " + mate.getDestination().getName(), e);
            return null;
        }
        if (callback != null) {
            callback.onArrival(postcard);
        }
        return result;
    }

    private static void startActivity(Object source, Context context, Class<?> destination, Postcard postcard, int requestCode) {
        Intent intent = new Intent(context, destination);
        intent.putExtras(postcard.getExtras());
        if (postcard.getFlags() != 0) {
            intent.setFlags(postcard.getFlags());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (requestCode >= 0 && source instanceof Fragment) {
            ((Fragment) source).startActivityForResult(intent, requestCode);
        } else if (requestCode >= 0 && context instanceof Activity) {
            ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, null);
        } else {
            context.startActivity(intent);
        }
        if (postcard.getEnterAnim() != -1 && postcard.getExitAnim() != -1 && context instanceof Activity) {
            ((Activity) context).overridePendingTransition(postcard.getEnterAnim(), postcard.getExitAnim());
        }
    }

    private static Object newFragment(Class<?> destination, Bundle arguments) throws ReflectiveOperationException {
        Object fragment = destination.getDeclaredConstructor().newInstance();
        if (fragment instanceof Fragment) {
            ((Fragment) fragment).setArguments(arguments);
        } else if (fragment instanceof android.app.Fragment) {
            ((android.app.Fragment) fragment).setArguments(arguments);
        }
        return fragment;
    }
}
