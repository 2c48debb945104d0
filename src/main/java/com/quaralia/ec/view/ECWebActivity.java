/*
 * Hosts a stack of web, Weex and debug page fragments inside one activity, choosing the first page
 * from the intent's pageUrl and appId extras in initView. Later pages are added by pushFragment
 * and removed by popFragment, and each fragment is tagged with the decimal string of fragmentCount
 * when it is added, so fragmentCount names the top page's tag and lower tags lie beneath it.
 * resultCodes links each push to the page that made it, so popFragment can hand result data back.
 * After each push or pop the SlideBackHelper is told whether to show its floating control and
 * whether horizontal slide-back is on, and it gets first look at every touch event.
 */
package com.quaralia.ec.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.AnimRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.quaralia.base.mvvm.view.ActivityViewBindingProperty;
import com.quaralia.base.mvvm.view.BaseControlFragment;
import com.quaralia.base.mvvm.view.BaseMvvmActivity;
import com.quaralia.base.mvvm.view.BaseMvvmFragment;
import com.app.base.mvvm.config.ActivityConfig;
import com.quaralia.ec.R;
import app.bridge.SlideFragmentChecker;
import com.quaralia.ec.util.applet.AppletActivityManager;
import app.webslide.SlideBackHelper;
import com.quaralia.ec.view.debug.ECInnerDebugFragment;
import com.quaralia.ec.view.home.ECWebHomeFragment;
import com.quaralia.ec.view.weex.ECWeexFragment;
import com.quaralia.ec.weex.ECWeexDebugFragment;
import app.log.LogFormatter;
import timber.log.Timber;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.text.MatchResult;
import kotlin.text.Regex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ECWebActivity extends BaseMvvmActivity {

    // 记录Fragment的数量
    public int fragmentCount = 0;
    // 内部调试页面地址
    @NotNull
    public final Regex innerDebugRegex;
    /**
     * Built on the first getViewManager() call rather than in the constructor, then reused by
     * every later call.
     */
    @NotNull
    public final Lazy<SlideBackHelper> viewManager;
    /**
     * Requested screen orientation handed to createConfig; it stays 1 unless onPrepare reads a
     * numeric ejs_orientation query parameter from pageUrl.
     */
    public int orientation;
    // 以当前Fragment序号为键保存打开下一页时的requestCode
    @NotNull
    public final HashMap<Integer, Integer> resultCodes;

    /**
     * Animation resources for the next push or pop; -1 means unset, and then the animations from
     * getConfig() are used instead.
     */
    public int enterAnim = -1;
    public int exitAnim = -1;
    public int popEnterAnim = -1;
    public int popExitAnim = -1;

    public ECWebActivity() {
        new ActivityViewBindingProperty(new BindingInflater(this));
        this.innerDebugRegex = new Regex("h5://(.*?)ecdebug:inner\\?(.*?)");
        this.viewManager = LazyKt.lazy(new Function0<SlideBackHelper>() {
            @Override
            public final SlideBackHelper invoke() {
                return new SlideBackHelper(ECWebActivity.this);
            }
        });
        this.orientation = 1;
        this.resultCodes = new HashMap<>();
    }

    @NotNull
    public final SlideBackHelper getViewManager() {
        return viewManager.getValue();
    }

    @Override
    public boolean onPrepare() {
        String stringExtra = getIntent().getStringExtra("pageUrl");
        if (!(stringExtra == null || stringExtra.length() == 0)) {
            Uri p = Uri.parse(stringExtra.replace("/#/", "/").replace("#", ""));
            if (p.isHierarchical()) {
                Collection<String> queryParameterNames = p.getQueryParameterNames();
                // With no query parameters at all, or a non-hierarchical URI, orientation keeps
                // its current value.
                if (!(queryParameterNames == null || queryParameterNames.isEmpty())) {
                    String queryParameter = p.getQueryParameter("ejs_orientation");
                    // A missing or non-numeric parameter gives 1.
                    try {
                        orientation = queryParameter != null ? Integer.parseInt(queryParameter) : 1;
                    } catch (NumberFormatException e) {
                        orientation = 1;
                    }
                }
            }
        }
        return super.onPrepare();
    }

    @NotNull
    @Override
    public ActivityConfig createConfig() {
        // Only the orientation chosen in onPrepare varies here; every other argument is fixed.
        return new ActivityConfig(false, false, false, false, orientation, 0, 0, 0, 0, 493, null);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
    }

    @Override
    public boolean dispatchTouchEvent(@Nullable MotionEvent motionEvent) {
        // The slide-back helper sees each touch first; when it consumes one, the normal dispatch
        // to the views and fragments never runs for it.
        if (getViewManager().handleTouch(motionEvent)) {
            return true;
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * Routes are tried in order: a Weex debug page when pageUrl has a non-empty _wx_tpl parameter,
     * an inner debug page when pageUrl fully matches innerDebugRegex, then the home, Weex,
     * system-web and web fragments below. Both debug routes return early, so they skip the applet
     * registration and the floating-control setup. The chosen page is tagged "1" when
     * fragmentCount starts at 0.
     */
    @Override
    public void initView() {
        BaseMvvmFragment fragment;
        boolean z = false;
        String stringExtra = getIntent().getStringExtra("pageUrl");
        String stringExtra2 = getIntent().getStringExtra("appId");
        if (!(stringExtra == null || stringExtra.length() == 0)) {
            if (stringExtra.contains("_wx_tpl")) {
                Uri parse = Uri.parse(stringExtra);
                String queryParameter = parse.getQueryParameter("_wx_tpl");
                String queryParameter2 = parse.getQueryParameter("wsport");
                if (!(queryParameter == null || queryParameter.length() == 0)) {
                    Timber.tag("EC_Weex").d(LogFormatter.Encoder.format("开始加载weex >> " + stringExtra));
                    FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
                    ECWeexDebugFragment.Companion weexDebugCompanion = ECWeexDebugFragment.Companion;
                    Bundle extras = getIntent().getExtras();
                    // The _wx_tpl value becomes the debug page's pageUrl and the wsport value its
                    // socketPort.
                    if (extras != null) {
                        extras.putString("pageUrl", queryParameter);
                        extras.putString("socketPort", queryParameter2);
                    }
                    beginTransaction.add(R.id.fl_container, weexDebugCompanion.newInstance(extras), String.valueOf(++fragmentCount)).commitAllowingStateLoss();
                    return;
                }
            }
            if (innerDebugRegex.matches(stringExtra)) {
                Regex regex = new Regex("h5://.*?ecdebug:inner\\?(.*?)");
                String debugAppId = "";
                String debugUrl = regex.replace(stringExtra, "");
                MatchResult matchResult = new Regex("h5://(.*?)\\.ecdebug:inner\\?.*?").find(stringExtra, 0);
                List<String> groupValues = matchResult == null ? null : matchResult.getGroupValues();
                if (groupValues != null && groupValues.size() > 1) {
                    debugAppId = groupValues.get(1);
                }
                Timber.tag("EC_Debug").d(LogFormatter.Encoder.format(debugAppId));
                FragmentTransaction beginTransaction2 = getSupportFragmentManager().beginTransaction();
                ECInnerDebugFragment.Companion innerDebugCompanion = ECInnerDebugFragment.Companion;
                Bundle extras2 = getIntent().getExtras();
                if (extras2 != null) {
                    extras2.putString("pageUrl", debugUrl);
                    extras2.putString("appId", debugAppId);
                }
                beginTransaction2.add(R.id.fl_container, innerDebugCompanion.newInstance(extras2), String.valueOf(++fragmentCount)).commitAllowingStateLoss();
                return;
            }
        }
        // A home flag of "1" is checked before any of the URL and appId rules below.
        if (Objects.equals(getIntent().getStringExtra("isECHome"), "1")) {
            fragment = ECWebHomeFragment.Factory.newInstance(getIntent().getExtras());
        } else if (stringExtra != null && stringExtra.startsWith("h5://") && stringExtra.contains("weex")) {
            fragment = ECWeexFragment.Companion.newInstance(getIntent().getExtras());
        } else if ((stringExtra != null && stringExtra.endsWith(".js"))
                || (stringExtra != null && stringExtra.contains(".js?"))
                || (stringExtra2 != null && stringExtra2.contains("weex"))) {
            fragment = ECWeexFragment.Companion.newInstance(getIntent().getExtras());
        } else if ((stringExtra2 == null || stringExtra2.length() == 0) && !SlideFragmentChecker.AppConfig2.isEcWebPage(stringExtra)) {
            if (!stringExtra.startsWith("http") && !stringExtra.startsWith("file://")) {
                fragment = ECSysWebFragment.Companion.newInstance(getIntent().getExtras());
            } else {
                // The web-fragment routes register this activity with AppletActivityManager under
                // appId, which may be null or empty; onDestroy removes that entry.
                AppletActivityManager.INSTANCE.addActivity(stringExtra2, this);
                fragment = ECWebFragment.Companion.newInstance(getIntent().getExtras());
            }
        } else {
            AppletActivityManager.INSTANCE.addActivity(stringExtra2, this);
            fragment = ECWebFragment.Companion.newInstance(getIntent().getExtras());
        }
        if (fragment instanceof ECWebFragment && !(fragment instanceof ECWebHomeFragment)) {
            boolean z3 = (stringExtra2 == null || stringExtra2.length() == 0) ? !(stringExtra == null || stringExtra.startsWith("http")) : true;
            getViewManager().setFloatingVisible(z3 && !SlideFragmentChecker.AppConfig2.isFloatingDisabled(stringExtra) && !(stringExtra2 != null && stringExtra2.contains("local")) ? true : z);
            getViewManager().setSlideHorizontal2(!z3);
        }
        // The count is incremented before tagging, so with a starting count of 0 the first page is
        // "1" and popFragment can find it by that tag.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment, String.valueOf(++fragmentCount)).commitAllowingStateLoss();
    }

    public final int getFragmentCount() {
        return this.fragmentCount;
    }

    public final void setFragmentCount(int i) {
        this.fragmentCount = i;
    }

    /**
     * Fills in defaults by bit in i2: bit 1 gives i = 1, bit 2 a null jsonObject, bit 4 z = false;
     * onBackPressed passes 7 and so calls popFragment(1, null, false). A non-null obj is rejected.
     */
    public static void popFragmentWithDefaults(ECWebActivity eCWebActivity, int i, JsonObject jsonObject, boolean z, int i2, Object obj) {
        if (obj == null) {
            eCWebActivity.popFragment((i2 & 1) != 0 ? 1 : i, (i2 & 2) != 0 ? null : jsonObject, (i2 & 4) != 0 ? false : z);
            return;
        }
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: pop");
    }

    /**
     * Removes the top i pages and shows the one beneath. With fragmentCount 4 and i = 1, target is
     * 3: tag "4" is removed, fragmentCount drops to 3, tag "3" is shown, and if z is true and
     * resultCodes holds a code under 3 (stored when page 3 pushed page 4), page 3 receives
     * onActivityResult with RESULT_OK and jsonObject as JSON under resultData. When i is at least
     * fragmentCount, or the target tag is missing, the activity finishes instead.
     */
    public final void popFragment(int i, @Nullable JsonObject jsonObject, boolean z) {
        int i2 = this.fragmentCount;
        if (i2 <= i) {
            finish();
            return;
        }
        int target = i2 - i;
        Fragment findFragmentByTag = getSupportFragmentManager().findFragmentByTag(String.valueOf(target));
        if (findFragmentByTag == null) {
            finish();
            return;
        }
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        if (-1 != exitAnim && -1 != enterAnim) {
            beginTransaction.setCustomAnimations(popEnterAnim, popExitAnim);
        } else {
            beginTransaction.setCustomAnimations(getConfig().getPopEnterAnim(), getConfig().getPopExitAnim());
        }
        // Every tag above target is removed in the same transaction; a missing tag is skipped but
        // still counted down.
        while (this.fragmentCount > target) {
            Fragment findFragmentByTag2 = getSupportFragmentManager().findFragmentByTag(String.valueOf(this.fragmentCount));
            if (findFragmentByTag2 != null) {
                beginTransaction.remove(findFragmentByTag2);
            }
            this.fragmentCount--;
        }
        beginTransaction.show(findFragmentByTag);
        if (findFragmentByTag instanceof BaseControlFragment) {
            ((BaseControlFragment) findFragmentByTag).applyStatusBarMode();
        }
        // After the loop fragmentCount equals target, so this reads the code saved when the
        // revealed page pushed the next one.
        Integer num = this.resultCodes.get(this.fragmentCount);
        if (num != null && z) {
            Intent intent = new Intent();
            intent.putExtra("resultData", new Gson().toJson(jsonObject));
            findFragmentByTag.onActivityResult(num.intValue(), RESULT_OK, intent);
        }
        beginTransaction.commitAllowingStateLoss();
        boolean isWebFragment = findFragmentByTag instanceof ECWebFragment;
        boolean floatingVisible = false;
        // VISIBLE undoes the GONE set when this page was hidden on push.
        if (isWebFragment) {
            ((ECWebFragment) findFragmentByTag).getWebView().setWindowVisibilityChanged(View.VISIBLE);
        }
        // Hiding and showing a fragment does not move it through its lifecycle, so the revealed
        // page is resumed by this explicit call.
        findFragmentByTag.onResume();
        // Non-web pages and the home page get no floating control and keep horizontal slide-back.
        if (!isWebFragment || (findFragmentByTag instanceof ECWebHomeFragment)) {
            getViewManager().setFloatingVisible(false);
            getViewManager().setSlideHorizontal2(true);
            return;
        }
        ECWebFragment webFragment = (ECWebFragment) findFragmentByTag;
        // Other web pages follow the same rule as initView, but it is taken from the revealed
        // fragment's own page URL and appId rather than from the intent, with isAppPage in place
        // of the URL test.
        boolean i5 = SlideFragmentChecker.AppConfig2.isAppPage(webFragment);
        SlideBackHelper viewManager2 = getViewManager();
        if (i5 && !SlideFragmentChecker.AppConfig2.isFloatingDisabled(webFragment.getPageUrl())) {
            String appId = webFragment.getAppId();
            if (!(appId != null && appId.contains("local"))) {
                floatingVisible = true;
            }
        }
        viewManager2.setFloatingVisible(floatingVisible);
        getViewManager().setSlideHorizontal2(!i5);
    }

    /**
     * Same default scheme as popFragmentWithDefaults: bits 1, 2 and 4 replace bundle, num and
     * fragment with null.
     */
    public static void pushFragmentWithDefaults(ECWebActivity eCWebActivity, Bundle bundle, Integer num, Fragment fragment, int i, Object obj) {
        if (obj == null) {
            eCWebActivity.pushFragment((i & 1) != 0 ? null : bundle, (i & 2) != 0 ? null : num, (i & 4) != 0 ? null : fragment);
            return;
        }
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: push");
    }

    public final void pushFragment(@Nullable Bundle bundle, @Nullable Integer num, @Nullable Fragment fragment) {
        // The request code is stored under the current top's index before it is incremented, which
        // is the key popFragment reads after popping back to this page; num may be null.
        resultCodes.put(fragmentCount, num);
        Fragment findFragmentByTag = getSupportFragmentManager().findFragmentByTag(String.valueOf(fragmentCount));
        String string = bundle == null ? null : bundle.getString("pageUrl");
        boolean z = false;
        BaseMvvmFragment newFragment;
        // Inner debug URLs are split as in initView, but the new page's arguments come from the
        // activity intent's extras with pageUrl and appId overwritten, not from bundle.
        if (!(string == null || string.length() == 0) && innerDebugRegex.matches(string)) {
            Regex regex = new Regex("h5://.*?ecdebug:inner\\?(.*?)");
            String debugAppId = "";
            String debugUrl = regex.replace(string, "");
            MatchResult matchResult = new Regex("h5://(.*?)\\.ecdebug:inner\\?.*?").find(string, 0);
            List<String> groupValues = matchResult == null ? null : matchResult.getGroupValues();
            if (groupValues != null && groupValues.size() > 1) {
                debugAppId = groupValues.get(1);
            }
            Timber.tag("EC_Debug").d(LogFormatter.Encoder.format(debugUrl));
            ECInnerDebugFragment.Companion innerDebugCompanion = ECInnerDebugFragment.Companion;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                extras.putString("pageUrl", debugUrl);
                extras.putString("appId", debugAppId);
            } else {
                extras = null;
            }
            newFragment = innerDebugCompanion.newInstance(extras);
        } else {
            if (string != null && string.startsWith("h5://") && string.contains("weex")) {
                newFragment = ECWeexFragment.Companion.newInstance(bundle);
            } else if (string != null && string.endsWith(".js")) {
                newFragment = ECWeexFragment.Companion.newInstance(bundle);
            } else if (!(findFragmentByTag instanceof ECWeexFragment) || (string != null && string.startsWith("file://")) || (string != null && string.startsWith("h5://")) || (string != null && string.startsWith("http"))) {
                newFragment = ECWebFragment.Companion.newInstance(bundle);
            } else {
                ECWeexFragment.Companion companion = ECWeexFragment.Companion;
                if (bundle == null) {
                    bundle = new Bundle();
                }
                // A Weex page pushing a plain route reuses its own arguments: they are copied over
                // the caller's bundle, overriding keys of the same name, and the route itself is
                // stored last as entryRouterPath.
                Bundle arguments = ((ECWeexFragment) findFragmentByTag).getArguments();
                if (arguments != null) {
                    bundle.putAll(arguments);
                }
                bundle.putString("entryRouterPath", string);
                newFragment = companion.newInstance(bundle);
            }
        }
        if (findFragmentByTag instanceof BaseControlFragment) {
            ((BaseControlFragment) findFragmentByTag).applyStatusBarMode();
        }
        // The floating control and slide direction are decided from the type of the page being
        // covered, the intent's appId and the new page's URL, using the same z3 rule as initView.
        boolean z2 = findFragmentByTag instanceof ECWebFragment;
        if (!z2 || (findFragmentByTag instanceof ECWebHomeFragment)) {
            getViewManager().setFloatingVisible(false);
            getViewManager().setSlideHorizontal2(true);
        } else {
            Bundle extras2 = getIntent().getExtras();
            String string2 = extras2 == null ? null : extras2.getString("appId");
            boolean z3 = (string2 == null || string2.length() == 0) ? !(string == null || string.startsWith("http")) : true;
            if (z3 && !SlideFragmentChecker.AppConfig2.isFloatingDisabled(string) && !(string2 != null && string2.contains("local"))) {
                z = true;
            }
            getViewManager().setFloatingVisible(z);
            getViewManager().setSlideHorizontal2(!z3);
        }
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        // Custom animations apply only when both enterAnim and exitAnim are set; otherwise the
        // config's push animations are used.
        if (-1 != enterAnim && -1 != exitAnim) {
            beginTransaction.setCustomAnimations(enterAnim, exitAnim);
        } else {
            beginTransaction.setCustomAnimations(getConfig().getPushEnterAnim(), getConfig().getPushExitAnim());
        }
        int i3 = fragmentCount + 1;
        fragmentCount = i3;
        // A fragment passed in by the caller takes precedence over the one chosen above.
        FragmentTransaction add = beginTransaction.add(R.id.fl_container, fragment == null ? newFragment : fragment, String.valueOf(i3));
        if (findFragmentByTag != null) {
            // The covered page is hidden, not removed, so popFragment can show it again; a covered
            // web page's web view is also told it is GONE.
            add.hide(findFragmentByTag);
            if (z2) {
                ((ECWebFragment) findFragmentByTag).getWebView().setWindowVisibilityChanged(View.GONE);
            }
        }
        add.commitAllowingStateLoss();
    }

    /**
     * Sets the push animations for this single push and resets both to -1 afterwards, so later
     * pushes fall back to the config animations.
     */
    public final void pushWithCustomAnim(@AnimRes int i, @AnimRes int i2, @Nullable Bundle bundle, @Nullable Integer num, @Nullable Fragment fragment) {
        enterAnim = i;
        exitAnim = i2;
        pushFragment(bundle, num, fragment);
        enterAnim = -1;
        exitAnim = -1;
    }

    /**
     * Defaults only the last three arguments: bits 4, 8 and 16 replace bundle, num and fragment
     * with null, while i and i2 are passed as given.
     */
    public static void pushWithCustomAnimWithDefaults(ECWebActivity eCWebActivity, int i, int i2, Bundle bundle, Integer num, Fragment fragment, int i3, Object obj) {
        if (obj == null) {
            eCWebActivity.pushWithCustomAnim(i, i2, (i3 & 4) != 0 ? null : bundle, (i3 & 8) != 0 ? null : num, (i3 & 16) != 0 ? null : fragment);
            return;
        }
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: pushWithCustomAnim");
    }

    /**
     * Results returned to the activity are forwarded to the page whose tag equals fragmentCount,
     * the top of the stack.
     */
    @Override
    public void onActivityResult(int i, int i2, @Nullable Intent intent) {
        super.onActivityResult(i, i2, intent);
        Fragment findFragmentByTag = getSupportFragmentManager().findFragmentByTag(String.valueOf(fragmentCount));
        if (findFragmentByTag != null) {
            findFragmentByTag.onActivityResult(i, i2, intent);
        }
    }

    /**
     * Walks tags from fragmentCount down to 0 and acts on the first web or Weex page found: a web
     * page handles back itself, and if it returns false the activity's default back runs; a Weex
     * page is popped by one. When neither kind is found, the default back runs.
     */
    @Override
    public void onBackPressed() {
        boolean z;
        search:
        {
            int i = fragmentCount;
            if (i >= 0) {
                while (true) {
                    int i2 = i - 1;
                    Fragment findFragmentByTag = getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
                    if (findFragmentByTag instanceof ECWebFragment) {
                        z = ((ECWebFragment) findFragmentByTag).onBackPressed();
                        break search;
                    } else if (findFragmentByTag instanceof ECWeexFragment) {
                        popFragmentWithDefaults(this, 0, null, false, 7, null);
                        z = true;
                        break search;
                    } else if (i2 < 0) {
                        break;
                    } else {
                        i = i2;
                    }
                }
            }
            z = false;
        }
        if (!z) {
            super.onBackPressed();
        }
    }

    /**
     * Acts only while the last fragment in the manager's list is a web page showing a custom view:
     * landscape switches the window to fullscreen, portrait restores the non-fullscreen flag and
     * clears the custom-view state, and any other orientation changes nothing.
     */
    @Override
    public void onConfigurationChanged(@NotNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        Fragment fragment = fragments.get(getSupportFragmentManager().getFragments().size() - 1);
        if (fragment instanceof ECWebFragment) {
            if (((ECWebFragment) fragment).getWebChromeClient().isCustomViewShowing()) {
                int i = configuration.orientation;
                if (i != Configuration.ORIENTATION_PORTRAIT) {
                    if (i == Configuration.ORIENTATION_LANDSCAPE) {
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        return;
                    }
                    return;
                }
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                ((ECWebFragment) fragment).getWebChromeClient().setCustomViewShowing(false);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Removes by the intent's appId, the same key initView registers under.
        AppletActivityManager.INSTANCE.removeActivity(getIntent().getStringExtra("appId"));
        super.onDestroy();
    }
}
