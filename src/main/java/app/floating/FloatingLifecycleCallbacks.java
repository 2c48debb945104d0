/*
 * Mounts and refreshes the floating widget panel each time an activity resumes; the other
 * lifecycle callbacks do nothing. On resume it checks that the feature is enabled and that the
 * activity is not the initial one. It then reuses the panel already in the decor view or creates
 * one, wiring its click to PanelClickAction and subscribing it once to FloatingManager's
 * visibility and icon live data. Finally it reloads stored widgets, shows the panel only when the
 * widget map is non-empty, and hides it when the top web fragment already shows a widget app.
 */
package app.floating;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.quaralia.ec.R;
import com.quaralia.ec.floating.ECFloatingPanel;
import com.quaralia.ec.serviceprovider.IECFloatingServiceProvider;
import com.quaralia.ec.view.ECWebActivity;
import com.quaralia.ec.view.ECWebFragment;

import java.util.ArrayList;
import java.util.Objects;

import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.Nullable;

/**
 * Activity恢复时挂载悬浮面板，并与小部件数据绑定
 */
public final class FloatingLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(@Nullable Activity activity, @Nullable Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(@Nullable Activity activity) {
    }

    @Override
    public void onActivityPaused(@Nullable Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@Nullable Activity activity, @Nullable Bundle bundle) {
    }

    @Override
    public void onActivityStarted(@Nullable Activity activity) {
    }

    @Override
    public void onActivityStopped(@Nullable Activity activity) {
    }

    @Override
    public void onActivityResumed(@Nullable Activity activity) {
        // Any exception in this sequence is caught at the end and only printed, so a failure
        // leaves the activity without a working panel instead of breaking the resume.
        try {
            IECFloatingServiceProvider provider = FloatingManager.INSTANCE.getFloatingProvider();
            if (provider != null && provider.enableFloatFeatrue()) {
                // 初始Activity中不显示悬浮面板
                boolean showPanel = false;
                if (activity != null) {
                    String localClassName = activity.getLocalClassName();
                    if (localClassName != null) {
                        IECFloatingServiceProvider initProvider = FloatingManager.INSTANCE.getFloatingProvider();
                        String initActivityName = initProvider == null ? null : initProvider.getInitActivityName();
                        // A provider that gives no initial activity name throws here, and the
                        // catch below then skips the panel.
                        Objects.requireNonNull(initActivityName);
                        // Matching is case-sensitive: a class name of ui.SplashActivity with
                        // initial name SplashActivity gives index 3, so showPanel stays false and
                        // the method returns. A null activity also leaves it false.
                        showPanel = StringsKt.indexOf(localClassName, initActivityName, 0, false) == -1;
                    }
                }

                if (!showPanel) {
                    return;
                }

                // The ref lets the observer lambdas below reach whichever panel this resume found
                // or created.
                final Ref.ObjectRef floatingView = new Ref.ObjectRef();

                View decorView = null;
                Window window = (activity != null ? activity.getWindow() : null);
                if (window != null) {
                    decorView = window.getDecorView();
                }
                ECFloatingPanel floatingPanel = null;
                if (decorView != null) {
                    // Finding the panel by id keeps a later resume of the same activity from
                    // adding a second panel or registering the observers again.
                    floatingPanel = (ECFloatingPanel) decorView.findViewById(R.id.ec_floating_view);
                }
                floatingView.element = floatingPanel;

                if (floatingPanel == null) {
                    ECFloatingPanel newPanel;
                    floatingView.element = newPanel = new ECFloatingPanel(activity);
                    newPanel.setId(R.id.ec_floating_view);
                    View rootView = null;
                    if (activity != null) {
                        Window activityWindow = activity.getWindow();
                        if (activityWindow != null) {
                            rootView = activityWindow.getDecorView();
                        }
                    }
                    // If the decor view is not a FrameLayout, this cast throws and the catch below
                    // absorbs it.
                    FrameLayout layout = (FrameLayout) rootView;
                    if (layout != null) {
                        // The panel covers the whole window.
                        layout.addView((View) floatingView.element, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    }

                    ((ECFloatingPanel) floatingView.element).setOnFloatingClickListener(new PanelClickAction(activity));
                    // Observers are bound to the activity's lifecycle, so LiveData drops them on
                    // destroy. Activities that are not LifecycleOwners get only the refresh below
                    // on each resume.
                    if (activity instanceof LifecycleOwner) {
                        // 订阅面板显示状态和图标列表
                        FloatingManager.INSTANCE.getVisibleLiveData().observe((LifecycleOwner) activity,
                                visible -> onPanelVisibleChanged(floatingView, visible));
                        FloatingManager.INSTANCE.getIconsLiveData().observe((LifecycleOwner) activity,
                                it -> onIconListChanged(floatingView, it));
                    }
                }

                // After saveFloatingData has run this returns at once, so the in-memory map is
                // used as it stands.
                FloatingManager.INSTANCE.loadFloatingData();
                ((ECFloatingPanel) floatingView.element).setPanelVisible(!FloatingManager.INSTANCE.getFloatingItems().isEmpty());
                ArrayList<Bitmap> value = FloatingManager.INSTANCE.getIconsLiveData().getValue();
                // Applies icons already posted, so the panel is filled on every resume and not
                // only when a new list arrives.
                if (value != null) {
                    ((ECFloatingPanel) floatingView.element).setIconList(value);
                }
                if (activity instanceof ECWebActivity) {
                    // The top fragment's tag is the fragment count as text; a count of 3 looks up
                    // tag "3".
                    Fragment fragment = ((ECWebActivity) activity).getSupportFragmentManager()
                            .findFragmentByTag(String.valueOf(((ECWebActivity) activity).getFragmentCount()));
                    if (!FloatingManager.INSTANCE.getFloatingItems().isEmpty() && fragment != null) {
                        if (fragment instanceof ECWebFragment) {
                            CharSequence appId = ((ECWebFragment) fragment).getAppId();
                            // 当前页面已是小部件对应的小程序时隐藏面板
                            if (!(appId == null || appId.length() == 0) && FloatingManager.INSTANCE.getFloatingItems()
                                    .containsKey(((ECWebFragment) fragment).getAppId())) {
                                ((ECFloatingPanel) floatingView.element).setPanelVisible(false);
                            }
                        }
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Called by the observers; this and the next method push each posted visibility value or icon
     * list to the panel held in the ref.
     */
    public static final void onPanelVisibleChanged(Ref.ObjectRef floatingView, Boolean it) {
        ((ECFloatingPanel) floatingView.element).setPanelVisible(it);
    }

    public static final void onIconListChanged(Ref.ObjectRef floatingView, ArrayList it) {
        ((ECFloatingPanel) floatingView.element).setIconList(it);
    }
}
