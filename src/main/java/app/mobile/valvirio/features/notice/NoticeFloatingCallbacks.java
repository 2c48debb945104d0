/*
 * Adds a full-screen floating notice panel to each resumed activity's decor view and drives its
 * visibility from ForcedNoticeManager's live data. For a logged-in user it skips several screens:
 * the notice screens themselves, the init screen, activities launched with noticeTag "1", and the
 * web page already showing the notice URL. Looking up the panel id in the decor view first keeps
 * the panel and its observer from being added twice when an activity resumes again. The other
 * lifecycle callbacks do nothing.
 */
package app.mobile.valvirio.features.notice;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.quaralia.app.R;
import com.quaralia.ec.view.ECWebActivity;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.valvirio.features.init.WplInitActivity;
import com.quaralia.valvirio.features.notice.WplNoticeFloatingPanel;
import com.quaralia.valvirio.features.notice.view.WplNoticeMultipleActivity;
import com.quaralia.valvirio.features.notice.view.WplNoticeSingleActivity;

import app.provider.ServiceLocator;
import app.auth.ForcedNoticeManager;

import org.jetbrains.annotations.Nullable;

public final class NoticeFloatingCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(@Nullable Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@Nullable Activity activity) {

    }

    @Override
    public void onActivityResumed(@Nullable Activity activity) {
        // The exclusion checks apply only when logged in; a logged-out user gets the panel on
        // every activity, including the notice screens.
        if (ServiceLocator.getService(ICommonInfoProvider.class).isLogin()) {
            if (activity instanceof WplNoticeSingleActivity || activity instanceof WplNoticeMultipleActivity || activity instanceof WplInitActivity) {
                return;
            }
            Intent intent = activity != null ? activity.getIntent() : null;
            if (TextUtils.equals(intent != null ? intent.getStringExtra("noticeTag") : null, "1")) {
                return;
            }
            if (activity instanceof ECWebActivity) {
                // Compares the web page's "pageUrl" extra with the notice page URL, so the panel
                // is not layered over the page that already shows the notice.
                String stringExtra = ((ECWebActivity) activity).getIntent() == null ? null : ((ECWebActivity) activity).getIntent().getStringExtra("pageUrl");
                if (TextUtils.equals(stringExtra, ForcedNoticeManager.instance.getNoticePageUrl())) {
                    return;
                }
            }
        }
        // A null anywhere in the activity, window or decor view chain leaves existingPanel null,
        // which leads to building a new panel.
        WplNoticeFloatingPanel existingPanel = activity != null && activity.getWindow() != null && activity.getWindow().getDecorView() != null ? (WplNoticeFloatingPanel) activity.getWindow().getDecorView().findViewById(R.id.wpl_notice_floating_panel) : null;

        if (existingPanel == null) {
            final WplNoticeFloatingPanel lin_head = new WplNoticeFloatingPanel(activity);
            lin_head.setId(R.id.wpl_notice_floating_panel);
            if (activity != null && activity.getWindow() != null) {
                // The decor view is cast to FrameLayout so that MATCH_PARENT frame params stretch
                // the panel over the whole window, above the content.
                FrameLayout lin_root = (FrameLayout) activity.getWindow().getDecorView();
                if (lin_root != null) {
                    lin_root.addView(lin_head, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }

            // Observing with the activity as lifecycle owner ends updates when the activity is
            // destroyed. An activity that is not a LifecycleOwner still gets the panel but no
            // visibility updates. lin_head is final because the anonymous observer captures it.
            if (activity instanceof LifecycleOwner) {
                ForcedNoticeManager.instance.getForcedNoticeLiveData().observe((LifecycleOwner) activity, new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean isShow) {
                        if (isShow) {
                            lin_head.show();
                        } else {
                            lin_head.hide();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onActivityPaused(@Nullable Activity activity) {

    }

    @Override
    public void onActivityStopped(@Nullable Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@Nullable Activity activity, @Nullable Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@Nullable Activity activity) {

    }
}
