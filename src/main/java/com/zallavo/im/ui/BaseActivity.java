/*
 * Base class for the app's activities. On creation it loads the signed-in user's uid, cid and
 * cloud id from the SDK services, then sets the title from the corp config for that cid. It also
 * records the font scale, starts watching the root layout for keyboard height changes, and runs
 * the permission and restart checks. Height differences flow from a global layout listener into
 * keyBoardRelay and the static keyboardHeight, which every activity shares. isResume covers the
 * span from onResume to onStop, and finish applies exit animations passed in the launching intent.
 */
package com.zallavo.im.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.quaralia.ccim.R;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.corp.CorpService;
import com.zallavo.sdk.wrapper.corp.model.KKCorpConfig;
import com.zallavo.view.kitActivity.AbsBaseActivity;

import com.jakewharton.rxrelay2.PublishRelay;
import app.lifecycle.BaseView;
import app.activity.tracker.ActivityTracker;
import app.helper.GestureLockManager;
import app.helper.ViewRefreshUtil;
import app.common.Logger;
import app.common.density.DensityUtil;
import app.media3.FontScaleUtil;
import app.cloud.service.CloudService;
import app.core.ui.permission.PermissionChecker2;
import app.rx.ThrottleOperator;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

@SuppressLint("Registered")
public abstract class BaseActivity extends AbsBaseActivity implements BaseView {
    public static final String TAG = "BaseActivity";
    public long mSelfCid;
    public long mSelfUid;
    public int mSelfCloudId;
    public PermissionChecker2 appPermissionsCheck;
    public PublishRelay<Integer> keyBoardRelay = PublishRelay.create();
    public View parentView;
    public int statusBarHeight;
    /**
     * Static, so the last keyboard height measured by any activity stays visible to the others;
     * only differences above 300 are stored, so a zero reading after the keyboard closes leaves it
     * unchanged.
     */
    public static int keyboardHeight;
    /**
     * Set true in onResume and cleared only in onStop, so it stays true while the activity is
     * paused.
     */
    public boolean isResume = false;
    /**
     * Font scale at the last check, compared again in onResume to detect a change made while the
     * activity was away.
     */
    public float oldScale;

    /**
     * Reads the corp config for mSelfCid, so it must run after initUserInfo; the default title
     * stays when there is no local config or vi_name is empty.
     */
    private void initTitle() {
        KKCorpConfig corpCfg = KKClient.getService(CorpService.class).getLocalCfg(mSelfCid);
        if (corpCfg != null && corpCfg.getCfg() != null) {
            String title = corpCfg.getCfg().getVi_name();
            if (!TextUtils.isEmpty(title)) {
                setTitle(title);
            }

        }

    }

    private void initUserInfo() {
        AuthService authService = KKClient.getService(AuthService.class);
        mSelfUid = authService.getUid();
        mSelfCid = authService.getCid();
        mSelfCloudId = KKClient.getService(CloudService.class).getCloudId();
    }

    private void observerKeyBoard() {
        parentView = findViewById(R.id.root_layout);
        final View decorView = getWindow().getDecorView();
        statusBarHeight = DensityUtil.getStatusBarHeight(this);
        parentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Full root height minus the visible window frame minus the status bar. E.g. root
                // 2340, visible frame 1400 and status bar 80 give 860, which is stored as
                // keyboardHeight; with no keyboard the frame is 2260 and the result is 0, which is
                // still emitted on the relay.
                int heightDiff = decorView.getRootView().getHeight() - getFrameHeight() - statusBarHeight;
                keyBoardRelay.accept(heightDiff);
                if (heightDiff > 300) {
                    keyboardHeight = heightDiff;
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // User info is loaded first because initTitle looks up the corp config by mSelfCid.
        initUserInfo();
        initTitle();
        oldScale = FontScaleUtil.getFontScale();
        observerKeyBoard();
        // Must exist before checkSdcardPermissions, which calls check on it.
        appPermissionsCheck = new PermissionChecker2(this);
        checkSdcardPermissions();
        checkReStartProgram();
        Logger.debugWithTag("BaseActivity ", "end");
    }

    public boolean checkReStartProgram() {
        return ActivityTracker.getInstance().checkFilter(this);
    }

    public void checkSdcardPermissions() {
        appPermissionsCheck.check();
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public void finish() {
        super.finish();
        Intent intent = getIntent();
        // -1 marks an absent extra; the transition is overridden only when both animation ids were
        // passed.
        int enterAnim = intent.getIntExtra("finish_enterAnim", -1);
        int exitAnim = intent.getIntExtra("finish_exitAnim", -1);
        if (enterAnim != -1 && exitAnim != -1) {
            overridePendingTransition(enterAnim, exitAnim);
        }
        // Published on every finish, whether or not the animation extras were present.
        GestureLockManager.getInstance().publishLock(true);
    }

    @SuppressLint("CheckResult")
    public void finishAfter(long time) {
        // Finishes after time milliseconds; any error from the timer is swallowed by the empty
        // error consumer.
        Observable.timer(time, TimeUnit.MILLISECONDS).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) {
                finish();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    /**
     * Height of the window area currently visible around parentView, which shrinks while the soft
     * keyboard is shown; parentView is set by observerKeyBoard, so this depends on that having
     * run.
     */
    public int getFrameHeight() {
        Rect r = new Rect();
        parentView.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }

    /**
     * Subscribers get the raw height differences passed through a ThrottleOperator configured with
     * 2 seconds, not the relay itself.
     */
    public Observable<Integer> keyBoardRelay() {
        return keyBoardRelay.lift(new ThrottleOperator<Integer>(2, TimeUnit.SECONDS));
    }

    @Override
    public void onTitleBackClick() {
        // An active, unfinished fragment handles the title back button first; otherwise the
        // activity closes.
        if (curFragment != null && !curFragment.isFinish()) {
            curFragment.onTitleBackClick();
        } else {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        isResume = true;
        // A font scale change made while away is remembered and triggers a re-layout of baseView;
        // an unchanged scale skips the refresh.
        if (FontScaleUtil.getFontScale() != oldScale) {
            oldScale = FontScaleUtil.getFontScale();
            ViewRefreshUtil.refreshLayout(baseView);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        isResume = false;
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onMenuClick(MenuItem item) {
        return false;
    }

    public boolean isResume() {
        return isResume;
    }

    @Override
    public Toolbar getTitleBar() {
        return mTitleBar;
    }

    @Override
    public void setTitle(CharSequence title) {
        // Titles go only to the support action bar; without one the call does nothing.
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(title);
        }

    }

    @Override
    public void setTitle(int titleId) {
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(titleId);
        }
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // MenuBuilder => setOptionalIconsVisible(true)
        if (menu != null) {
            // The class is matched by simple name so its setOptionalIconsVisible method can be
            // reached through reflection, which makes overflow items show their icons; any
            // reflection failure is only logged, and the menu still opens.
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    Method m = menu.getClass().getDeclaredMethod("setOptionalIconsVisible", Boolean.TYPE);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                } catch (Exception e) {
                    Logger.errorWithTag("BaseActivity", "onMenuOpened error");
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }


}
