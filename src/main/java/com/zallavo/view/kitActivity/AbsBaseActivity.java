/*
 * Builds a shared screen shell for subclasses: a base layout with a title container, a themed
 * Toolbar, a divider line and a ViewStub that receives the subclass's layout or a fragment
 * container. onCreate inflates the shell and, unless isConference is set, colors the status bar,
 * installs the Toolbar, sets the divider and attaches edge swipe-back; baseFrame is looked up only
 * after that, so subclasses call setContentView after super.onCreate. Loading, error and message
 * dialogs are each held in one field, replaced on show and cleared on hide, with off-main-thread
 * calls reposted to the UI thread. While resumed, Item events from the RxBus are shown as
 * snackbars, and start and finish transitions are read from intent extras or the default fields.
 */
package com.zallavo.view.kitActivity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.view.KKToolbar;
import com.zallavo.view.AutoFocusEditText;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.trycatch.mysnackbar.Prompt;
import com.trycatch.mysnackbar.TSnackbar;

import com.r0adkll.slidr.Slidr;
import com.r0adkll.slidr.model.SlidrConfig;
import com.r0adkll.slidr.model.SlidrInterface;
import com.trello.rxlifecycle2.android.ActivityEvent;

import app.ui.LoadingView;
import app.helper.ColorUtils;
import app.helper.DialogHelper;
import app.common.LocaleUtils;
import app.common.Logger;
import app.bus.RxBus;
import app.bus.Item;
import app.core.sdk.common.track.ActivityWatcher;
import app.core.ui.dialog.DialogManager;
import app.dialog2.DialogUtils;
import app.core.ui.lifecycle.LifecycleHooks;
import app.theme.ThemeStore;
import app.theme.ThemeManager;
import app.core.ui.widget.ViewVisibility;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class AbsBaseActivity extends RxAppCompatActivity implements LoadingView {
    /**
     * Holds at most five entries; putting a sixth evicts the least recently used one.
     */
    public static final LruCache<String, Long> map = new LruCache<>(5);
    /**
     * Intent extra keys whose int values are anim resource ids; -1, or a missing key with a -1
     * default, means no custom transition.
     */
    public static final String start_enterAnim = "start_enterAnim";
    public static final String start_exitAnim = "start_exitAnim";
    public static final String finish_enterAnim = "finish_enterAnim";
    public static final String finish_exitAnim = "finish_exitAnim";
    /**
     * Static, so one flag is shared by every instance: startActivityForResult sets it and
     * needOpenLocker reads and resets it.
     */
    public static boolean isRequestForResult = false;
    public Context mContext;
    public Toolbar mTitleBar;
    public Dialog loadingDialog;
    public AppCompatDialog errorDialog, messageDialog;
    /**
     * Container id used by changeFragment's replace; set only by setContentFragment, so
     * changeFragment relies on an earlier setContentFragment call.
     */
    public int fragmentId;
    public ViewStub baseFrame;
    /**
     * Null until the stub is inflated; setContentView, changeFragment and setContentFragment use
     * it as the flag that content already exists.
     */
    public View baseView;
    public View root;
    public LinearLayout toolbarContainer;
    /**
     * initToolbar puts the title container at index 0 and the divider at index 1; when
     * isConference skips initToolbar the list stays empty.
     */
    public final List<View> toolbarViews = new ArrayList<>();
    public KitBaseFragment curFragment;
    /**
     * Set by showBottomLine: true when the title background is light, and then refreshBottomLine
     * shows the divider.
     */
    public boolean isNeedShowTitleLine = false;
    public SlidrInterface mSlidr;
    public boolean isConference;
    /**
     * The four defaults apply when the intent lacks the matching extra; both ids of a pair must
     * differ from -1 for a transition to be applied.
     */
    public int defaultFinishEnterAnim = -1;
    public int defaultFinishExitAnim = -1;
    public int defaultStartEnterAnim = -1;
    public int defaultStartExitAnim = -1;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isConference){
            LocaleUtils.refreshResources(this);
        }
        mContext = this;
        // Calls super.setContentView directly, because this class's setContentView override writes
        // into baseFrame, which is still null here.
        initContentView(R.layout.kk_kit_base_activity);
        if (!isConference) {
            int color = ThemeStore.getNavTitleBgColor(this);
            // The same title background color drives the status bar here and the divider below; a
            // light color gives a light status bar and a visible divider.
            setStatusBarColor(color);
            initToolbar();
            showBottomLine(color);
            if(canSlideBack()){
                mSlidr = createSlidr();
            }
        }
        // Subclass content can go into the stub only after these lookups, which is why
        // setContentView must follow super.onCreate.
        baseFrame = findViewById(R.id.base_frame);
        root = findViewById(R.id.root_layout);
        // An empty title keeps the Toolbar installed as action bar from showing the activity label
        // by default.
        super.setTitle("");
        LifecycleHooks.dispatchCreate(this, savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Re-tints the overflow icon each time the menu is built, so it follows the current title
        // icon color.
        changeOverflowIconColor();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DialogManager.release();
        Logger.info("### " + getClass().getSimpleName() + "onDestroy");
        LifecycleHooks.dispatchDestroy(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.info("### " + getClass().getSimpleName() + "onPause");
        LifecycleHooks.dispatchPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info("### " + getClass().getSimpleName() + "onResume");
        // Subscribes anew on each resume, since the previous subscription is bound to end at
        // PAUSE.
        registCommonNotice();
        ActivityWatcher.onActivityResumed(this);
        LifecycleHooks.dispatchResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.info("### " + getClass().getSimpleName() + "onStart");
        LifecycleHooks.dispatchStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.info("### " + getClass().getSimpleName() + "onStop");
        LifecycleHooks.dispatchStop(this);
    }

    /**
     * 在标题栏下方插入视图，会移除之前插入的非Toolbar视图
     */
    public void addViewBelowTitle(View view) {
        ViewGroup frame = findViewById(R.id.kk_sub_title);
        // Walks backward so that removing a child does not shift the children still to visit;
        // Toolbars stay. Example: [A, Toolbar, B] loses B, then A, and the new view makes it
        // [view, Toolbar].
        for (int i = frame.getChildCount() - 1; i >= 0; i--) {
            View childAt = frame.getChildAt(i);
            if (!(childAt instanceof Toolbar)) {
                frame.removeView(childAt);
            }
        }
        frame.addView(view, 0);
    }

    /**
     * 创建标题栏，子类可覆盖
     */
    public Toolbar createTitleBar() {
        // Inflates with no parent; the cast throws if the layout root is not a Toolbar. A subclass
        // may return null, and initToolbar then hides the title area.
        return (Toolbar) LayoutInflater.from(this).inflate(getTitleLayoutResId(), null);
    }

    public int getTitleLayoutResId() {
        return R.layout.title_skin_dynamic_base;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Every resource lookup of this activity goes through the context returned by
        // LocaleUtils.wrapContext.
        Context context = LocaleUtils.wrapContext(newBase);
        super.attachBaseContext(context);
    }

    public void changeFragment(KitBaseFragment fragment, Bundle bundle) {
        // Defaults to adding the transaction to the back stack.
        changeFragment(fragment, bundle, true);
    }

    public void changeOverFlow(final Drawable drawablex) {
        final ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        // Waits 100 ms on the decor view's queue before searching, giving the toolbar time to
        // create its overflow button; only the first match is changed, and a match that is not an
        // ImageView is dropped by the catch.
        decorView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ArrayList<View> outViews = new ArrayList<>();
                // This matches the overflow
                // button by its content description. If nothing matches yet, nothing changes and
                // there is no retry.
                decorView.findViewsWithText(outViews, getString(R.string.kk_overflow_description), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
                if (outViews.isEmpty()) {
                    return;
                }
                try {
                    ImageView img = (ImageView) outViews.get(0);
                    img.setImageDrawable(drawablex);
                } catch (Exception e) {
                }
            }
        }, 100);
    }

    public void changeOverflowIconColor() {
        if (mTitleBar != null) {
            Drawable overflowIcon = mTitleBar.getOverflowIcon();
            ColorUtils.tintDrawable(overflowIcon, getTitleIconColor());
        }
    }

    public SlidrInterface createSlidr() {
        SlidrConfig.Builder slidrConfigBuilder = new SlidrConfig.Builder();
        // Edge mode is enabled on the Slidr config, so the swipe-back gesture starts from the
        // screen edge.
        slidrConfigBuilder.edge(true);
        return Slidr.attach(this, slidrConfigBuilder.build());
    }

    public  boolean canSlideBack(){
        // Subclasses return false to skip attaching Slidr; mSlidr then stays null and lockSlider
        // and unLockSlider do nothing.
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs for every touch event, moves included; the event is still passed to super
        // afterward, so clearing focus never consumes a touch.
        int[] ignoredFocusViews = getFilterViews();
        // 点击过滤视图以外的区域时，取消AutoFocusEditText的焦点
        if (ignoredFocusViews != null && !isTouchView(ignoredFocusViews, ev)) {
            AutoFocusEditText editText = getAutoEditText(ignoredFocusViews);
            if (editText != null) {
                editText.setFocusable(false);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        // The dialogs are hidden before super.finish because each hide*InMain returns early once
        // isFinishing is true.
        hideLoadingDialog();
        hideErrDialog();
        hideMessageDialog();
        super.finish();
        // The finish transition is overridden after super.finish, the point where the framework
        // uses it for the closing activity.
        initFinishAnim();
    }

    @Override
    public Context getContext() {
        // Null until onCreate assigns it.
        return mContext;
    }

    public @DrawableRes
    int getNavigationIcon() {
        return R.drawable.ic_arrow_back_black_24dp;
    }

    public View getRoot() {
        return root;
    }

    public int getTitleBackColor() {
        // The back arrow is tinted with the title icon color unless a subclass overrides this.
        return getTitleIconColor();
    }

    public Toolbar getTitleBar() {
        return mTitleBar;
    }

    public @ColorInt
    int getTitleIconColor() {
        return ThemeStore.getNavTitleTextColor(this);
    }

    public void hideErrDialog() {
        // On the main thread it hides at once; otherwise it posts to the UI thread and skips the
        // work if the activity is finishing by then.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            hideErrInMain();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (AbsBaseActivity.this.isFinishing()) {
                        return;
                    }
                    hideErrInMain();
                }
            });
        }
    }

    public void hideErrInMain() {
        if (isFinishing()) {
            return;
        }
        // The field is cleared even when the dialog was not showing, so the next showErrDialog
        // always builds a fresh dialog.
        if (errorDialog != null) {
            if (errorDialog.isShowing()) {
                errorDialog.cancel();
            }
            errorDialog = null;
        }
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    public void hideLoadingDialog() {
        // Same thread routing as hideErrDialog; here the finishing check happens inside
        // hideLoadingInMain.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            hideLoadingInMain();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideLoadingInMain();
                }
            });
        }
    }

    public void hideLoadingInMain() {
        if (isFinishing()) {
            return;
        }
        // The field is cleared only when the dialog was showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            DialogHelper.dismissDialog(loadingDialog);
            loadingDialog = null;
        }
    }

    public void hideMessageDialog() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            hideMessageInMain();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (AbsBaseActivity.this.isFinishing()) {
                        return;
                    }
                    hideMessageInMain();
                }
            });
        }
    }

    public void hideMessageInMain() {
        if (isFinishing()) {
            return;
        }
        if (messageDialog != null) {
            if (messageDialog.isShowing()) {
                messageDialog.cancel();
            }
            messageDialog = null;
        }
    }

    public void hideTitle() {
        hideTitleBar();
    }

    public void hideTitleBar() {
        ViewVisibility.hide(toolbarViews);
    }

    public void hideTitleLine(boolean isNeed) {
        // The argument is inverted: true hides the divider, false shows it.
        findViewById(R.id.title_line).setVisibility(isNeed ? View.GONE : View.VISIBLE);
    }

    public void hideToolbarLine(){
        // Index 1 is the divider added by initToolbar, so this requires initToolbar to have run.
        View view = toolbarViews.get(1);
        view.setVisibility(View.GONE);
    }

    public void initContentView(@LayoutRes int layoutId) {
        super.setContentView(layoutId);
    }

    public void initFinishAnim() {
        Intent intent = getIntent();
        // Example: with no extras and both defaults at -1, no override happens; with only one
        // default set, nothing happens either, because both ids are required.
        int enterAnimResId = intent.getIntExtra(finish_enterAnim, defaultFinishEnterAnim);
        int exitAnimResId = intent.getIntExtra(finish_exitAnim, defaultFinishExitAnim);
        if (enterAnimResId != -1 && exitAnimResId != -1) {
            //加载自定义的动画
            overridePendingTransition(enterAnimResId, exitAnimResId);
        }
    }

    /**
     * 动画模块
     */
    public void initStartAnim(Intent intent) {
        // Called by startActivity right after super.startActivity, so the transition applies to
        // the launch just made.
        int enterAnimResId = intent.getIntExtra(start_enterAnim, defaultStartEnterAnim);
        int exitAnimResId = intent.getIntExtra(start_exitAnim, defaultStartExitAnim);
        if (enterAnimResId != -1 && exitAnimResId != -1) {
            //加载自定义的动画
            overridePendingTransition(enterAnimResId, exitAnimResId);
        }
    }

    private void initToolbar() {
        // Both views are registered before createTitleBar, so hideTitleBar can hide them if a
        // subclass returns no toolbar.
        toolbarContainer = findViewById(R.id.kk_ll_title);
        View view_line = findViewById(R.id.title_line);
        toolbarViews.add(toolbarContainer);
        toolbarViews.add(view_line);

        mTitleBar = createTitleBar();
        if (mTitleBar == null) {
            hideTitleBar();
            return;
        }
        // The toolbar is placed in the layout before setSupportActionBar installs it; navigation
        // clicks go to onTitleBackClick and menu clicks to onMenuClick.
        setToolBarInContent(mTitleBar);
        setSupportActionBar(mTitleBar);
        setBackIconVisible(true);
        mTitleBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleBackClick();
            }
        });
        mTitleBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return onMenuClick(item);
            }
        });
        // A KKToolbar reports background color changes, and the divider follows them through
        // showBottomLine.
        if (mTitleBar instanceof KKToolbar) {
            ((KKToolbar) mTitleBar).setBgColorListener(new KKToolbar.ColorChangeListener() {
                @Override
                public void onColorChange(int bgColor) {
                    showBottomLine(bgColor);
                }
            });
        }

    }

    /**
     * 用新的Toolbar替换标题容器中已有的Toolbar
     */
    private void setToolBarInContent(Toolbar toolbar) {
        LinearLayout titleLayout = findViewById(R.id.kk_ll_title);
        for (int i = 0; i < titleLayout.getChildCount(); i++) {
            View childAt = titleLayout.getChildAt(i);
            if (childAt instanceof Toolbar) {
                titleLayout.removeView(childAt);
            }
        }
        // Index 0 keeps the toolbar ahead of any views appended later by insertTitleView.
        titleLayout.addView(toolbar, 0);
    }

    public void insertTitleView(View view) {
        // Appends after the toolbar; toolbarContainer is set only by initToolbar, so this needs a
        // screen that is not a conference screen.
        toolbarContainer.addView(view);
    }

    public void insertTitleView(View view, ViewGroup.LayoutParams params) {
        toolbarContainer.addView(view, params);
    }

    public boolean isNeedShowTitleLine() {
        return isNeedShowTitleLine;
    }

    private boolean isTouchView(int[] touchIdViews, MotionEvent ev) {
        // The location buffer is reused for every id; ids with no view are skipped.
        int[] l = new int[2];
        for (int touchIdView : touchIdViews) {
            View v = findViewById(touchIdView);
            if (v == null) {
                continue;
            }
            v.getLocationOnScreen(l);
            int left = l[0],
                    top = l[1],
                    right = left + v.getWidth(),
                    bottom = top + v.getHeight();

            // Strict comparisons make the border count as outside. Example: a view at left 100
            // with width 50 treats x 100 and x 150 as outside and x 101 as inside.
            if (ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom) {
                return true;
            }
        }
        return false;
    }

    public boolean isTitleShow() {
        return findViewById(R.id.kk_ll_title).getVisibility() == View.VISIBLE;
    }

    private AutoFocusEditText getAutoEditText(int[] touchIdViews) {
        // Returns the first id, in array order, whose view is an AutoFocusEditText; the others are
        // ignored.
        for (int touchIdView : touchIdViews) {
            View v = findViewById(touchIdView);
            if (v instanceof AutoFocusEditText) {
                return (AutoFocusEditText) v;
            }

        }
        return null;
    }

    public void lockSlider() {
        if (mSlidr != null) {
            mSlidr.lock();
        }
    }

    public boolean needOpenLocker() {
        // Read-and-reset: after a startActivityForResult, the first call returns false and later
        // calls return true until the flag is set again.
        boolean isRequest = isRequestForResult;
        isRequestForResult = false;
        return !isRequest;
    }

    public void onShowSimpleToast(Item item) {
        // Needs a label or a positive code; with no label the code is passed to TSnackbar as the
        // message resource.
        if (item != null && (item.getLabel() != null || item.getCode() > 0)) {
            TSnackbar snackbar;
            int imgRes = R.drawable.ic_done_white_24dp;
            if (item.getLabel() == null) {
                snackbar = TSnackbar.make(this.getWindow().getDecorView(), item.getCode(), 0);
            } else {
                if (item.getLabel().length() == 0) {
                    // An empty label is filled in and written back to the item: size -1 picks the
                    // success text, any other size the failure text.
                    item.setLabel(this.getString(item.getSize() == -1 ? R.string.kk_succeed : R.string.kk_failure));
                }
                snackbar = TSnackbar.make(this.getWindow().getDecorView(), item.getLabel(), 0);
            }

            snackbar.setPriority(item.getPriority());
            // Size -2 adds the icon with the error background and -1 the icon with the success
            // background; other sizes show a plain snackbar.
            switch (item.getSize()) {
                case -2:
                    snackbar.addIcon(imgRes);
                    snackbar.setPromptThemBackground(Prompt.ERROR);
                    break;
                case -1:
                    snackbar.addIcon(imgRes);
                    snackbar.setPromptThemBackground(Prompt.SUCCESS);
            }

            snackbar.show();
        }
    }

    /**注册通用提示通知，在页面暂停前显示提示*/
    @SuppressLint("CheckResult")
    private void registCommonNotice() {
        // Bound until PAUSE and observed on the main thread, since showing the snackbar touches
        // views; only Item events reach the consumer.
        RxBus.getInstance().observe(Item.class).compose(bindUntilEvent(ActivityEvent.PAUSE)).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Item>() {
            @Override
            public void accept(Item item) {
                Logger.debugWithTag("BaseActivity", "show toast");
                AbsBaseActivity.this.onShowSimpleToast(item);
            }
        });
    }

    public void onTitleBackClick() {
        // By default the title back arrow behaves like the system back action.
        onBackPressed();
    }

    public boolean onMenuClick(MenuItem item) {
        // Returning false reports the item as unhandled; subclasses override this for their menu
        // actions.
        return false;
    }

    public int[] getFilterViews() {
        // Null turns off the focus clearing in dispatchTouchEvent; subclasses return view ids that
        // should keep focus when touched.
        return null;
    }

    /**
     * 是否保持状态栏和toolbar为白色
     */
    public boolean keepStatusBarAndToolbarWhite() {
        return false;
    }

    public void refreshBottomLine() {
        // Shows the divider when isNeedShowTitleLine is true and hides it otherwise.
        hideTitleLine(!isNeedShowTitleLine());
    }

    public void setBackIconVisible(boolean isVisiable) {
        // Does nothing without a title bar, for instance on conference screens or when
        // createTitleBar returned null.
        if (mTitleBar == null) {
            return;
        }
        if (isVisiable) {
            // The icon from getNavigationIcon is tinted with getTitleBackColor before it is set.
            Drawable drawable = ContextCompat.getDrawable(mContext, getNavigationIcon());
            ColorUtils.tintDrawable(drawable, getTitleBackColor());
            mTitleBar.setNavigationIcon(drawable);
        } else {
            mTitleBar.setNavigationIcon(null);
        }
    }

    /**
     * 用新的Fragment替换当前显示的Fragment，可选择是否加入返回栈
     */
    public void changeFragment(KitBaseFragment fragment, Bundle bundle, boolean addToBackStack) {
        // With no content yet, this falls back to setContentFragment, which adds the fragment and
        // ignores addToBackStack.
        if (baseView == null) {
            setContentFragment(fragment, bundle);
        } else {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (bundle != null) {
                fragment.setArguments(bundle);
            }
            // Replaces in fragmentId under the fragment's getName() tag, while setContentFragment
            // tags with the class simple name.
            transaction.replace(fragmentId, fragment, fragment.getName());
            if (addToBackStack) {
                transaction.addToBackStack(fragment.getName());
            }
            // commitAllowingStateLoss lets the commit go through after state is saved, at the cost
            // of the change possibly being lost on restore.
            transaction.commitAllowingStateLoss();
            curFragment = fragment;
        }
    }

    public void setContentFragment(KitBaseFragment fragment, Bundle bundle, int id) {
        fragmentId = id;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        // Uses add rather than replace, so each call puts another fragment into the container.
        transaction.add(id, fragment, fragment.getClass().getSimpleName()).commitAllowingStateLoss();
        curFragment = fragment;
    }

    @SuppressLint("WrongViewCast")
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // The first call inflates the layout in place of the stub; later calls inflate into the
        // view found by the base_frame id.
        if (baseView == null) {
            baseFrame.setLayoutResource(layoutResID);
            baseView = baseFrame.inflate();
        } else {
            LayoutInflater.from(this).inflate(layoutResID, (ViewGroup) findViewById(R.id.base_frame));
        }
    }

    public void setStatusBarColor(int titleBackColor) {
        // Passes true as isLightStatusBar when the color is not dark.
        setStatusBarColor(titleBackColor, !ColorUtils.isDark(titleBackColor));
    }

    public void setTitleVisibility(int visibility) {
        // Any value other than GONE, INVISIBLE included, shows the title bar.
        if (visibility == View.GONE) {
            hideTitleBar();
        } else {
            showTitleBar();
        }
    }

    public void showBottomLine(int titleBackColor) {
        // Example: a dark title color makes this false and hides the divider; a light one makes it
        // true and shows it.
        isNeedShowTitleLine = !ColorUtils.isDark(titleBackColor);
        refreshBottomLine();
    }

    /**
     * Any previous error dialog is hidden first, so the field holds at most one dialog; the OK
     * button only cancels it.
     */
    public void showErrDialog(final String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (isFinishing()) {
                return;
            }
            hideErrInMain();
            errorDialog = DialogUtils.showConfirmDialog(mContext, message, null, getString(R.string.ok), null, new DialogUtils.ClickCallback() {
                @Override
                public void onClick(DialogInterface dialog) {
                    dialog.cancel();
                }
            }, null, true);
            errorDialog.show();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    hideErrInMain();
                    errorDialog = DialogUtils.showConfirmDialog(mContext, message, null, getString(R.string.ok), null, new DialogUtils.ClickCallback() {
                        @Override
                        public void onClick(DialogInterface dialog) {
                            dialog.cancel();
                        }
                    }, null, true);
                    errorDialog.show();

                }
            });
        }
    }

    @Override
    public void showLoading(boolean isCancle) {
        // The one flag sets both back-key cancelling and touch-outside dismissal.
        showLoadingDialog(getString(R.string.loading_text), isCancle, isCancle);
    }

    @Override
    public void showLoadingDialog(final CharSequence message, final boolean cancelable, final boolean isTouchOutside) {
        // Unlike the other dialogs, this also checks isDestroyed and logs both states on every
        // call from the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Logger.errorRaw("showLoadingDialog: " + "isFinishing:" + isFinishing() + "   isDestroyed:" + isDestroyed());
            if (!isFinishing() && !isDestroyed()) {
                hideLoadingInMain();
                loadingDialog = DialogUtils.createWaitingDialog(mContext, message, cancelable, isTouchOutside);
                loadingDialog.show();
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing() && !isDestroyed()) {
                        hideLoadingInMain();
                        loadingDialog = DialogUtils.createWaitingDialog(mContext, message, cancelable, isTouchOutside);
                        loadingDialog.show();
                    }
                }
            });
        }
    }

    @Override
    public void showMessage(int type, String message) {
        // Type -1 shows a network error dialog and ignores the message; 0 and 1 post an Item with
        // -1 or -2 to the bus for any resumed subscriber; 2 shows the message in an error dialog;
        // other types do nothing.
        if (type == -1) {
            showErrDialog(getString(R.string.net_err));
        } else if (type == 0) {
            RxBus.getInstance().post(new Item(message, -1));
        } else if (type == 1) {
            RxBus.getInstance().post(new Item(message, -2));
        } else if (type == 2) {//错误弹窗
            showErrDialog(message);
        }
    }

    public void showMessageDialog(final String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (isFinishing()) {
                return;
            }
            hideMessageInMain();
            messageDialog = DialogUtils.showConfirmDialog(mContext, null, message, getString(R.string.ok), null, new DialogUtils.ClickCallback() {
                @Override
                public void onClick(DialogInterface dialog) {
                    dialog.cancel();
                }
            }, null, true);
            messageDialog.show();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    hideMessageInMain();
                    messageDialog = DialogUtils.showConfirmDialog(mContext, null, message, getString(R.string.ok), null, new DialogUtils.ClickCallback() {
                        @Override
                        public void onClick(DialogInterface dialog) {
                            dialog.cancel();
                        }
                    }, null, true);
                    messageDialog.show();

                }
            });
        }
    }

    public void showTitle() {
        showTitleBar();
    }

    public void showTitleBar() {
        ViewVisibility.show(toolbarViews);

        refreshBottomLine();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Transition extras are read from the intent being started, after the launch.
        initStartAnim(intent);

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // A missing target activity is swallowed, and the flag below is set either way.
        try {
            super.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException ex) {
        }
        isRequestForResult = true;
    }

    public void unLockSlider() {
        if (mSlidr != null) {
            mSlidr.unlock();
        }
    }

    public void setContentFragment(KitBaseFragment fragment, Bundle bundle) {
        // Without existing content this inflates the plain frame layout; otherwise the current
        // content must contain R.id.frame.
        if (baseView == null) {
            baseFrame.setLayoutResource(R.layout.framelayout);
            baseView = baseFrame.inflate();
        }
        setContentFragment(fragment, bundle, R.id.frame);
    }

    public void setStatusBarColor(int color, boolean isLightStatusBar) {
        ThemeManager.applyStatusBar(this, color, isLightStatusBar);
    }

    public void showErrDialog(final String message, final String title) {
        // Like the one-argument showErrDialog, with title passed as well in the slot that is null
        // there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (isFinishing()) {
                return;
            }
            hideErrInMain();
            errorDialog = DialogUtils.showConfirmDialog(mContext, message, title, getString(R.string.ok), null, new DialogUtils.ClickCallback() {
                @Override
                public void onClick(DialogInterface dialog) {
                    dialog.cancel();
                }
            }, null, true);
            errorDialog.show();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    hideErrInMain();
                    errorDialog = DialogUtils.showConfirmDialog(mContext, message, title, getString(R.string.ok), null, new DialogUtils.ClickCallback() {
                        @Override
                        public void onClick(DialogInterface dialog) {
                            dialog.cancel();
                        }
                    }, null, true);
                    errorDialog.show();

                }
            });
        }
    }


}
