/*
 * Adapts navigation calls to PageNavigator. getContext3 turns an arbitrary source object into a
 * Context. The open methods pick a LifecycleOwner: the given activity when it qualifies, and the
 * process-wide ProcessLifecycleOwner otherwise. Each then passes that owner, with the entrance or
 * URL, to PageNavigator.
 */
package app.ui.style;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.quaralia.app.bean.Entrance;
import com.quaralia.ec.view.ECWebActivity;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import java.util.Map;

import app.fragment.PageNavigator;

/**
 * 使用 {@link PageNavigator}
 */
@Deprecated
public class NavigationHelper {
    /**
     * Created lazily in getInstance without locking; it reads null until the first call.
     */
    public static NavigationHelper instance;


    @NonNull
    public static NavigationHelper getInstance() {
        if (instance == null) {
            instance = new NavigationHelper();
        }
        return instance;
    }

    @Nullable
    public static Context getContext3(Object source) {
        Context context=null;
        if(source instanceof Context){
            context=(Context)source;
        }else if(source instanceof Fragment){
            context= (((Fragment) source).getActivity());
        }else if(source instanceof android.app.Fragment){
            context= (((android.app.Fragment) source).getActivity());
        }else if(source instanceof View){
            context= (((View) source).getContext());
        }
        return context;
    }


    public void openEntrance(@Nullable Object source, @NonNull Context context, @NonNull Entrance entrance) {
        openEntranceWithParams(source, context, entrance, null);
    }


    /**
     * 打开渠道
     */
    @Deprecated
    public void openEntranceWithParams(@Nullable Object source, @NonNull Context context, @NonNull Entrance entrance,Map<String, ?> params) {
        LifecycleOwner component = ProcessLifecycleOwner.get();
        // ECWebActivity is checked second, so it decides when a context matches both types.
        if (context instanceof FrmBaseActivity) {
            component = (FrmBaseActivity) context;
        }
        if (context instanceof ECWebActivity) {
            component = (ECWebActivity) context;
        }
        PageNavigator.INSTANCE.openEntranceWithParams(component,entrance,params);
    }

    /**
     * 打开风格页面
     */
    @Deprecated
    public void openUrlWithLifecycle(Context context, String urlOrStylePage, boolean showHeader) {
        LifecycleOwner component = ProcessLifecycleOwner.get();
        // Only a FragmentActivity is used as the owner; any other context falls back to the
        // process lifecycle.
        if (context instanceof FragmentActivity) {
            component = (LifecycleOwner) context;
        }
        PageNavigator.INSTANCE.openStyledPage(component,urlOrStylePage,showHeader);
    }

    @Deprecated
    public void openUrl(@NonNull Context context, @NonNull String urlOrStylePage) {
        openUrlWithFlag(context, urlOrStylePage, false);
    }

    /**
     * 打开URL
     */
    @Deprecated
    public void openUrlWithFlag(@NonNull Context context, @NonNull String url, boolean showHeader) {
        // Both branches hand the URL to handleScanResult, with the activity as owner when there is
        // one.
        if (!(context instanceof FragmentActivity)) {
            PageNavigator.INSTANCE.handleScanResult(ProcessLifecycleOwner.get(),url);
            return;
        }
        PageNavigator.INSTANCE.handleScanResult((FragmentActivity) context,url);
    }

}
