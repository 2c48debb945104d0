/*
 * Drives the page chrome of a web view hosted by an ECWebFragment: the loading progress bar,
 * full-screen custom views such as video, toolbar titles, and file picking for uploads. WebView
 * calls the overridden callbacks. onProgressChanged animates the bar toward each reported value
 * through animateProgress and, at 100, hands off to fadeOutProgress, which fades the bar out and
 * resets it. onShowCustomView stores the view, its callback and the toolbar visibility in fields,
 * and onHideCustomView restores them, so the two run as a pair. onShowFileChooser starts a picker
 * activity and waits for the matching result through the fragment's activity-result live data,
 * then removes its observer.
 */
package app.web.client;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.quaralia.base.mvvm.event.SingleLiveData;
import com.quaralia.ec.core.launcher.domain.ECUrlConfigBean;
import com.quaralia.ec.view.ECWebFragment;

import app.viewbinding.BaseToolbarBinding;
import ui.toolbar.ToolbarHelper;
import app.applet.AppletViewModel;
import app.ec.binding.FragmentWebBinding;

import app.log.LogFormatter;
import app.log.LogTags;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.random.Random;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import timber.log.Timber;

/**
 * 小程序 - 网页渲染控制
 * 处理页面效果
 * 例如:进度条，视频等
 */
public class WebChromeController extends WebChromeClient {
    /**
     * Held weakly so this controller does not keep the fragment reachable. get() may return null,
     * and each use reads it again because the fragment can be collected between steps.
     */
    @NotNull
    public final WeakReference<ECWebFragment> fragmentRef;
    /**
     * The full-screen view accepted by onShowCustomView, or null when none is shown. While it is
     * non-null, further show requests are refused.
     */
    @Nullable
    public View customView;
    /**
     * Callback from the last accepted show request, told in onHideCustomView that the view was
     * hidden; it is not cleared afterwards.
     */
    @Nullable
    public CustomViewCallback customViewCallback;
    /**
     * Created on the first onShowCustomView and added to the window's decor view, then kept and
     * reused, only hidden between shows.
     */
    @Nullable
    public FrameLayout customViewContainer;
    /**
     * Progress read from pgContainer just before animateProgress runs, used as the animation's
     * start value so the bar moves on from where it stands.
     */
    public int lastProgress;
    /**
     * Set when a completion (progress 100) is handled and cleared when the fade ends, so repeated
     * 100 reports during the fade do not start a second fade.
     */
    public boolean progressRunning;
    /**
     * Set true on show and false on hide; callers read and write it through the accessors below.
     */
    public boolean customViewShowing;
    /**
     * Toolbar root visibility saved before the toolbar is hidden for a custom view and restored on
     * hide; VISIBLE when there was no toolbar to read.
     */
    public int rootVisibility;
    /**
     * Last started progress animation, kept so cancelAnimators can stop it.
     */
    @Nullable
    public ObjectAnimator progressAnimator;
    /**
     * Last started fade, kept so cancelAnimators can stop it.
     */
    @Nullable
    public ObjectAnimator fadeAnimator;

    /**
     * Needs only the hosting fragment; all view fields start null and lastProgress at 0.
     */
    public WebChromeController(@NotNull WeakReference<ECWebFragment> fragmentRef) {
        super();
        this.fragmentRef = fragmentRef;
    }

    /**
     * Stops whichever animations were started. Cancelling a running animator also runs its
     * onAnimationEnd, so a cancelled fade still resets the bar and clears progressRunning.
     */
    public final void cancelAnimators() {
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }

        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
    }

    public final boolean isCustomViewShowing() {
        return customViewShowing;
    }

    public final void setCustomViewShowing(boolean customViewShowing) {
        this.customViewShowing = customViewShowing;
    }

    /**
     * Fades pgContainer from opaque to transparent over 100 ms while its value climbs from
     * progress to 100, then resets it. Throws NullPointerException when the fragment or its
     * binding is gone, because pgContainer is required.
     */
    public final void fadeOutProgress(int progress) {
        ECWebFragment fragment = fragmentRef.get();
        FragmentWebBinding binding = fragment == null ? null : fragment.getBinding();
        ProgressBar pgb = binding == null ? null : binding.pgContainer;
        Objects.requireNonNull(pgb);
        fadeAnimator = ObjectAnimator.ofFloat(pgb, "alpha", 1.0f, 0.0f);
        if (fadeAnimator != null) {
            fadeAnimator.setDuration(100L);
        }

        if (fadeAnimator != null) {
            // Each frame fills the remaining gap by the animated fraction. Starting from 90,
            // halfway through gives 90 + 10 × 0.5 = 95.
            fadeAnimator.addUpdateListener(anim -> updateProgress(progress, this, anim));
        }
        if (fadeAnimator != null) {
            fadeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(@Nullable Animator animation) {
                    // Both the fragment's own progress bar and pgContainer are set to 0 and
                    // hidden. Each is looked up again because the fragment may have gone during
                    // the 100 ms.
                    ECWebFragment current = fragmentRef.get();
                    ProgressBar progressBar = current == null ? null : current.getProgressBar();
                    if (progressBar != null) {
                        progressBar.setProgress(0);
                    }
                    current = fragmentRef.get();
                    progressBar = current == null ? null : current.getProgressBar();
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    current = fragmentRef.get();
                    FragmentWebBinding currentBinding = current == null ? null : current.getBinding();
                    progressBar = currentBinding == null ? null : currentBinding.pgContainer;
                    if (progressBar != null) {
                        progressBar.setProgress(0);
                    }
                    current = fragmentRef.get();
                    currentBinding = current == null ? null : current.getBinding();
                    progressBar = currentBinding == null ? null : currentBinding.pgContainer;
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                        // Alpha goes back to 1, since the fade left it at 0 and the bar would
                        // otherwise stay invisible the next time it is shown.
                        progressBar.setAlpha(1.0f);
                    }
                    // Lets the next completion fade the bar again.
                    progressRunning = false;
                }
            });
        }

        if (fadeAnimator != null) {
            fadeAnimator.start();
        }

    }

    /**
     * Update listener for the fade. It is static and takes the controller so it can read the weak
     * reference again on every frame, and it skips the frame when pgContainer is gone.
     */
    private static void updateProgress(int progress, WebChromeController controller, ValueAnimator anim) {
        float fraction = anim.getAnimatedFraction();
        ProgressBar progressBar = null;
        ECWebFragment fragment = controller.fragmentRef.get();
        if (fragment != null) {
            FragmentWebBinding binding = fragment.getBinding();
            if (binding != null) {
                progressBar = binding.pgContainer;
            }
        }
        if (progressBar != null) {
            // Linear interpolation between progress and 100, truncated to int. Progress 40 at
            // fraction 0.25 gives 40 + 60 × 0.25 = 55.
            progressBar.setProgress((int) ((float) progress + (float) (100 - progress) * fraction));
        }

    }

    /**
     * Animates the "progress" property from lastProgress to the new value over 300 ms, slowing
     * toward the end. It prefers the fragment's getProgressBar and falls back to pgContainer,
     * which must then exist, or NullPointerException is thrown.
     */
    public final void animateProgress(int progress) {
        ECWebFragment fragment = fragmentRef.get();
        ProgressBar pgb = fragment == null ? null : fragment.getProgressBar();
        if (pgb == null) {
            fragment = fragmentRef.get();
            FragmentWebBinding binding = fragment == null ? null : fragment.getBinding();
            pgb = Objects.requireNonNull(binding == null ? null : binding.pgContainer);
        }
        // With lastProgress 30 and progress 70, the bar moves from 30 to 70. The field is
        // replaced, so cancelAnimators reaches only the newest animator.
        progressAnimator = ObjectAnimator.ofInt(pgb, "progress", lastProgress, progress);
        if (progressAnimator != null) {
            progressAnimator.setDuration(300L);
        }

        if (progressAnimator != null) {
            progressAnimator.setInterpolator(new DecelerateInterpolator());
        }

        if (progressAnimator != null) {
            progressAnimator.start();
        }

    }

    /**
     * Undoes onShowCustomView: removes and forgets the custom view, hides the reused container,
     * notifies WebView's callback, restores the toolbar, forces portrait and runs the toolbar
     * layout again.
     */
    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onHideCustomView() {
        // Cleared first, so the flag already reads false while the rest of the teardown runs.
        customViewShowing = false;
        super.onHideCustomView();
        if (customView != null) {
            customView.setVisibility(View.GONE);
        }

        if (customViewContainer != null) {
            customViewContainer.removeView(customView);
        }

        // Clearing this field is what lets the next onShowCustomView accept a new view.
        customView = null;
        if (customViewContainer != null) {
            customViewContainer.setVisibility(View.GONE);
        }

        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
        }

        ECWebFragment fragment = fragmentRef.get();
        BaseToolbarBinding toolbarBinding = fragment == null ? null : fragment.getToolbarBinding();
        ViewGroup root = toolbarBinding == null ? null : toolbarBinding.getRoot();
        if (root != null) {
            // Restores the visibility saved by onShowCustomView instead of forcing VISIBLE, so a
            // toolbar that was hidden before stays hidden.
            root.setVisibility(rootVisibility);
        }
        fragment = fragmentRef.get();
        Activity activity = fragment == null ? null : fragment.getActivity();
        if (activity != null) {
            // Portrait is set whatever orientation the activity had before the custom view
            // appeared.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        fragment = fragmentRef.get();
        if (fragment != null) {
            ToolbarHelper toolbarHelper = fragment.getToolbarHelper();
            if (toolbarHelper != null) {
                toolbarHelper.initLayout();
            }
        }
    }

    /**
     * Drives the bar only for pages whose URL is non-empty, whose scheme is not "h5" and which
     * have a host; otherwise it returns before touching any view.
     */
    @Override
    public void onProgressChanged(@Nullable WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        ECWebFragment fragment = fragmentRef.get();
        String pageUrl = fragment == null ? null : fragment.getPageUrl();
        if (pageUrl == null || pageUrl.length() == 0) {
            return;
        }

        fragment = fragmentRef.get();
        // The URL is read from the fragment again before parsing. The scheme comparison is
        // case-sensitive, so only exactly "h5" is skipped.
        Uri uri = Uri.parse(fragment == null ? null : fragment.getPageUrl());
        if ("h5".equals(uri.getScheme())) {
            return;
        }

        String host = uri.getHost();
        if (host == null || host.length() == 0) {
            return;
        }

        fragment = fragmentRef.get();
        FragmentWebBinding binding = fragment == null ? null : fragment.getBinding();
        ProgressBar pgContainer = binding == null ? null : binding.pgContainer;
        // pgContainer must exist here, or NullPointerException is thrown; its current value
        // becomes the start of the next animation.
        lastProgress = Objects.requireNonNull(pgContainer).getProgress();

        ProgressBar progressBar;
        // Completion path, taken only when progress reaches 100 and no fade is in flight.
        // Everything else, including a repeated 100 during a fade, goes to the incremental branch
        // below.
        if (newProgress >= 100 && !progressRunning) {
            progressRunning = true;
            fragment = fragmentRef.get();
            // When the fragment has its own progress bar and pgContainer is showing, pgContainer's
            // view animation is cancelled and pgContainer is hidden; in that case progressRunning
            // is cleared again.
            if ((fragment == null ? null : fragment.getProgressBar()) != null) {
                fragment = fragmentRef.get();
                binding = fragment == null ? null : fragment.getBinding();
                pgContainer = binding == null ? null : binding.pgContainer;
                if (pgContainer != null && pgContainer.getVisibility() == View.VISIBLE) {
                    progressRunning = false;
                    fragment = fragmentRef.get();
                    binding = fragment == null ? null : fragment.getBinding();
                    pgContainer = binding == null ? null : binding.pgContainer;
                    if (pgContainer != null) {
                        Animation aa = pgContainer.getAnimation();
                        if (aa != null) {
                            aa.cancel();
                        }
                    }
                    fragment = fragmentRef.get();
                    binding = fragment == null ? null : fragment.getBinding();
                    pgContainer = binding == null ? null : binding.pgContainer;
                    if (pgContainer != null) {
                        pgContainer.setVisibility(View.GONE);
                    }
                }
            }
            fragment = fragmentRef.get();
            progressBar = fragment == null ? null : fragment.getProgressBar();
            if (progressBar == null) {
                fragment = fragmentRef.get();
                binding = fragment == null ? null : fragment.getBinding();
                progressBar = binding == null ? null : binding.pgContainer;
            }
            // Sets the final value directly on the preferred bar; fadeOutProgress then fades
            // pgContainer.
            if (progressBar != null) progressBar.setProgress(newProgress);
            // 页面加载完成，淡出进度条
            fadeOutProgress(newProgress);
        } else {
            // The same pgContainer hiding as in the completion path, applied to every in-progress
            // report.
            fragment = fragmentRef.get();
            if ((fragment == null ? null : fragment.getProgressBar()) != null) {
                fragment = fragmentRef.get();
                binding = fragment == null ? null : fragment.getBinding();
                pgContainer = binding == null ? null : binding.pgContainer;
                if (pgContainer != null && pgContainer.getVisibility() == View.VISIBLE) {
                    progressRunning = false;
                    fragment = fragmentRef.get();
                    binding = fragment == null ? null : fragment.getBinding();
                    pgContainer = binding == null ? null : binding.pgContainer;
                    if (pgContainer != null) {
                        Animation aa = pgContainer.getAnimation();
                        if (aa != null) {
                            aa.cancel();
                        }
                    }
                    fragment = fragmentRef.get();
                    binding = fragment == null ? null : fragment.getBinding();
                    pgContainer = binding == null ? null : binding.pgContainer;
                    if (pgContainer != null) {
                        pgContainer.setVisibility(View.GONE);
                    }
                }
            }
            // 自定义进度条存在但未显示时显示它，否则显示默认进度条
            boolean progressBarHidden = false;
            // progressBarHidden stays false when the fragment has no bar of its own, which selects
            // pgContainer below; with its own bar, it is true only when that bar is not VISIBLE.
            fragment = fragmentRef.get();
            if ((fragment == null ? null : fragment.getProgressBar()) != null) {
                fragment = fragmentRef.get();
                progressBar = fragment == null ? null : fragment.getProgressBar();
                progressBarHidden = progressBar == null || progressBar.getVisibility() != View.VISIBLE;
            }
            if (progressBarHidden) {
                fragment = fragmentRef.get();
                progressBar = fragment == null ? null : fragment.getProgressBar();
                if (progressBar != null) {
                    Animation aa = progressBar.getAnimation();
                    if (aa != null) {
                        aa.cancel();
                    }
                }
                fragment = fragmentRef.get();
                progressBar = fragment == null ? null : fragment.getProgressBar();
                if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
            } else {
                fragment = fragmentRef.get();
                progressBar = fragment == null ? null : fragment.getProgressBar();
                if (progressBar != null) {
                    Animation aa2 = progressBar.getAnimation();
                    if (aa2 != null) {
                        aa2.cancel();
                    }
                }
                fragment = fragmentRef.get();
                binding = fragment == null ? null : fragment.getBinding();
                pgContainer = binding == null ? null : binding.pgContainer;
                if (pgContainer != null) pgContainer.setVisibility(View.VISIBLE);
            }
            // Animates from the lastProgress read above to newProgress, on whichever bar
            // animateProgress prefers.
            animateProgress(newProgress);
        }
    }

    /**
     * Passes every title to the fragment, then copies it to the toolbar only when the URL has
     * loaded, the URL config has no title of its own, and the title does not look like an address.
     */
    @Override
    public void onReceivedTitle(@Nullable WebView view, @Nullable String title) {
        super.onReceivedTitle(view, title);
        ECWebFragment fragment = fragmentRef.get();
        if (fragment != null) {
            fragment.onWebTitleReceived();
        }
        fragment = fragmentRef.get();
        boolean isUrlLoaded = fragment != null ? fragment.getUrlLoaded() : false;
        fragment = fragmentRef.get();
        AppletViewModel viewModel = fragment == null ? null : fragment.getViewModel();
        ECUrlConfigBean urlConfig = viewModel == null ? null : viewModel.getUrlConfig();
        CharSequence urlTitle = urlConfig == null ? null : urlConfig.getTitle();
        if (isUrlLoaded && (urlTitle == null || urlTitle.length() == 0) && title != null
                && !StringsKt.startsWith(title, "http:", false) && !StringsKt.startsWith(title, "https:", false)
                && !StringsKt.startsWith(title, "h5:", false) && !StringsKt.contains(title, ".html", false)
                && !StringsKt.contains(title, "about:blank", false)) {
            fragment = fragmentRef.get();
            if (fragment != null) {
                ToolbarHelper toolbarHelper = fragment.getToolbarHelper();
                if (toolbarHelper != null) {
                    toolbarHelper.setTitle(title);
                }
            }
        }
    }

    /**
     * Shows a full-screen view such as video above the whole window, in landscape. Only one view
     * is accepted at a time, so onHideCustomView must run before another can be shown.
     */
    @Override
    public void onShowCustomView(@Nullable View view, @Nullable CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        customViewShowing = true;
        ECWebFragment fragment = fragmentRef.get();
        Activity activity = fragment == null ? null : fragment.getActivity();
        Window window = activity == null ? null : activity.getWindow();
        View decorView = window == null ? null : window.getDecorView();
        // The container is created and added only once per controller. It covers the whole window.
        if (customViewContainer == null && decorView instanceof ViewGroup) {
            FrameLayout layout = new FrameLayout(decorView.getContext());
            customViewContainer = layout;
            ((ViewGroup) decorView).addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // A second request while one is showing is refused at once through its callback. The
        // callback must be non-null here, or NullPointerException is thrown, and customViewShowing
        // stays true.
        if (customView != null) {
            Objects.requireNonNull(callback);
            callback.onCustomViewHidden();
            return;
        }

        customView = view;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }

        // Kept so onHideCustomView can report the hide back to WebView.
        customViewCallback = callback;
        if (customViewContainer != null) {
            customViewContainer.addView(customView);
        }

        if (customViewContainer != null) {
            customViewContainer.setVisibility(View.VISIBLE);
        }

        if (customViewContainer != null) {
            // Moves the container above the decor view's other children, which were added before
            // it.
            customViewContainer.bringToFront();
        }

        fragment = fragmentRef.get();
        BaseToolbarBinding toolbarBinding = fragment == null ? null : fragment.getToolbarBinding();
        ViewGroup root = toolbarBinding == null ? null : toolbarBinding.getRoot();
        if (root != null) {
            // Saved before the toolbar is hidden, so onHideCustomView can restore exactly this
            // state.
            rootVisibility = root.getVisibility();
        } else {
            rootVisibility = View.VISIBLE;
        }
        fragment = fragmentRef.get();
        toolbarBinding = fragment == null ? null : fragment.getToolbarBinding();
        root = toolbarBinding == null ? null : toolbarBinding.getRoot();
        if (root != null) {
            root.setVisibility(View.GONE);
        }
        fragment = fragmentRef.get();
        activity = fragment == null ? null : fragment.getActivity();
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Opens a content picker and answers filePathCallback later, from the fragment's
     * activity-result events. Returning true tells WebView the callback will be answered; when the
     * fragment is gone, the request goes to the base implementation instead.
     */
    @Override
    public boolean onShowFileChooser(@Nullable WebView webView, @Nullable ValueCallback<Uri[]> filePathCallback, @Nullable FileChooserParams fileChooserParams) {
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.addCategory("android.intent.category.OPENABLE");
        String[] acceptTypes = fileChooserParams == null ? null : fileChooserParams.getAcceptTypes();
        boolean acceptTypesIsEmpty = acceptTypes == null || acceptTypes.length == 0;
        String type = "*/*";
        if (!acceptTypesIsEmpty && fileChooserParams != null) {
            String[] types = fileChooserParams.getAcceptTypes();
            if (types != null) {
                String firstType = types[0];
                if (firstType != null) {
                    type = firstType;
                }
            }
        }
        intent.setType(type);
        Timber.Tree logger = Timber.tag("EC_FileChooser");
        LogTags logTags = LogTags.INSTANCE;
        logger.i(LogFormatter.Encoder.encode("showFileChooser: " + intent.getType()));
        // The request code is drawn at random from 85 to 102, both ends included, and captured by
        // the observer so the result event can be matched to this request.
        int requestCode = RangesKt.random(new IntRange(85, 102), Random.Default);
        ECWebFragment fragment = fragmentRef.get();
        if (fragment != null) {
            FragmentActivity activity = fragment.getActivity();
            if (activity != null) {
                activity.startActivityForResult(intent, requestCode);
            }
        }
        ECWebFragment ownerFragment = fragmentRef.get();
        if (ownerFragment instanceof LifecycleOwner) {
            // The AtomicReference lets the observer lambda reach itself, so it can remove itself
            // from the live data once its result is handled.
            AtomicReference<Observer<ECWebFragment.ActivityResultEvent>> observer = new AtomicReference<>();
            observer.set(event -> onFileChooserResult(requestCode, filePathCallback, observer, this, event));
            ECWebFragment webFragment = fragmentRef.get();
            if (webFragment != null) {
                SingleLiveData<ECWebFragment.ActivityResultEvent> liveData = webFragment.getActivityResultLiveData();
                if (liveData != null) {
                    Observer<ECWebFragment.ActivityResultEvent> observerValue = observer.get();
                    Objects.requireNonNull(observerValue);
                    liveData.observe(ownerFragment, observerValue);
                }
            }
            return true;
        }

        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

    /**
     * Handles one activity-result event. Events with other request codes are ignored and leave the
     * observer registered; the matching event answers the callback once and unregisters the
     * observer.
     */
    private static void onFileChooserResult(int requestCode, ValueCallback<Uri[]> filePathCallback,
            AtomicReference<Observer<ECWebFragment.ActivityResultEvent>> observer, WebChromeController controller,
            ECWebFragment.ActivityResultEvent event) {
        if (event.getRequestCode() == requestCode) {
            // Every other result code counts as a cancel.
            if (event.getResultCode() == Activity.RESULT_OK) {
                Intent intent = event.getData();
                Uri result = intent == null ? null : intent.getData();
                Timber.Tree logger = Timber.tag("EC_FileChooser");
                LogTags logTags = LogTags.INSTANCE;
                logger.i(LogFormatter.Encoder.encode("on receive fileChooser: " + result));
                if (filePathCallback != null) {
                    // A successful pick without a data URI still answers, with an empty array, so
                    // the page gets a reply either way.
                    Uri[] uriArray = result == null ? new Uri[0] : new Uri[]{result};
                    filePathCallback.onReceiveValue(uriArray);
                }
            } else {
                Timber.Tree logger = Timber.tag("EC_FileChooser");
                LogTags logTags = LogTags.INSTANCE;
                logger.i(LogFormatter.Encoder.encode("on fileChooser cancel"));
                if (filePathCallback != null) {
                    // An empty array, not null, is passed on cancel.
                    filePathCallback.onReceiveValue(new Uri[0]);
                }
            }

            // Clearing the reference after removal keeps a later call from trying to remove the
            // same observer again.
            if (observer.get() != null) {
                ECWebFragment webFragment = controller.fragmentRef.get();
                if (webFragment != null) {
                    SingleLiveData<ECWebFragment.ActivityResultEvent> liveData = webFragment.getActivityResultLiveData();
                    if (liveData != null) {
                        Observer<ECWebFragment.ActivityResultEvent> observerValue = observer.get();
                        Objects.requireNonNull(observerValue);
                        liveData.removeObserver(observerValue);
                    }
                }
                observer.set(null);
            }
        }

    }

}
