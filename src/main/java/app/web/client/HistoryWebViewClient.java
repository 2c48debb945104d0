/*
 * Keeps a list of visited URLs next to the WebView's own back stack and uses it to decide which
 * back and close buttons the hosting fragment's toolbar shows. doUpdateVisitedHistory and
 * shouldOverrideUrlLoading pass URLs through recordHistory and then call updateToolbar.
 * reloadPending and historyResetPending are one-shot flags set from outside that change how the
 * next history update is handled. onPageStarted and onPageFinished toggle pageFinished, so
 * main-page load and HTTP errors become an error page state only while a page is still loading.
 * The fragment is held through a weak reference and read again in each callback.
 */
package app.web.client;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.lifecycle.MutableLiveData;

import com.quaralia.ec.R;
import com.quaralia.ec.core.launcher.domain.ECConfigBean;
import com.quaralia.ec.ui.widget.primeauxiliary.ECPrimeAuxiliaryView;
import com.quaralia.ec.view.ECWebActivity;
import com.quaralia.ec.view.ECWebFragment;

import app.bridge.SlideFragmentChecker;
import app.bridge.error.WebErrorText;
import app.viewbinding.BaseToolbarBinding;
import ui.state.PageState;
import ui.toolbar.ToolbarHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 统计视图访问路径
 */
public class HistoryWebViewClient extends WebViewClient {
    /**
     * Set through setReloadPending before a reload; the next doUpdateVisitedHistory drops the
     * newest entry instead of adding one, and that call clears the flag again whatever the URL.
     */
    public boolean reloadPending;
    /**
     * When set, the next doUpdateVisitedHistory with a non-empty, non-blank URL restarts both the
     * WebView back stack and the list from that URL; only that path clears it.
     */
    public boolean historyResetPending;
    /**
     * True between onPageFinished and the next onPageStarted; the error callbacks report to the
     * view model only while it is false.
     */
    public boolean pageFinished;
    @NotNull
    public final WeakReference<ECWebFragment> fragmentRef;

    /**
     * URLs in order of first visit, with no duplicates; the last element is compared against new
     * navigations as the current page.
     */
    @NotNull
    public ArrayList<String> history = new ArrayList<>();

    public HistoryWebViewClient(@NotNull WeakReference<ECWebFragment> fragmentRef) {
        this.fragmentRef = fragmentRef;
    }

    /**
     * Appends a URL unless it is null, empty, about:blank, contains ";jsessionid=" or is already
     * listed, so each URL keeps its first position. Example: recording a, b, a leaves [a, b].
     */
    public final void recordHistory(String url) {
        if (!(url == null || url.length() == 0) && !Intrinsics.areEqual(url, "about:blank")) {
            // Case-sensitive match; URLs carrying a session id are never stored.
            if (StringsKt.contains(url, ";jsessionid=", false)) {
                return;
            }

            if (!history.contains(url)) {
                history.add(url);
            }
        }
    }

    @NotNull
    public final ArrayList<String> getHistory() {
        // Returns the live list rather than a copy, so callers that clear or edit it change this
        // client's state.
        return history;
    }

    public final void setReloadPending(boolean reloadPending) {
        this.reloadPending = reloadPending;
    }

    public final void setHistoryResetPending(boolean historyResetPending) {
        this.historyResetPending = historyResetPending;
    }

    @Override
    public void doUpdateVisitedHistory(@Nullable WebView view, @Nullable String url, boolean isReload) {
        // Read once so the toolbar update and the blank-page back below use the same fragment
        // instance.
        ECWebFragment fragment = fragmentRef.get();
        if (!(url == null || url.length() == 0) && !Intrinsics.areEqual(url, "about:blank")) {
            // A pending reset takes precedence, so the URL is stored even if it was already
            // listed. Otherwise a listed URL or a pending reload adds nothing.
            if (historyResetPending) {
                if (view != null) {
                    view.clearHistory();
                }
                getHistory().clear();
                ArrayList<String> historys = getHistory();
                historys.add(url);
                historyResetPending = false;
            } else if (getHistory().contains(url) || reloadPending) {
                // Reloading a URL drops the newest entry. removeLast throws on an empty list, so it
                // runs only when the list has entries.
                if (reloadPending && !getHistory().isEmpty()) {
                    CollectionsKt.removeLast(getHistory());
                }
            } else if (getHistory().isEmpty() || (view == null || view.canGoBack())) {
                // A new URL is recorded only as the first entry, when no view is given, or when
                // the WebView has something to go back to; otherwise it is skipped.
                recordHistory(url);
            }

            // The toolbar is refreshed for every non-empty, non-blank URL, whichever branch ran.
            updateToolbar(fragment, view, url);
        }

        // When a reload lands on about:blank as the WebView's current page with nothing behind it,
        // webBack is called on the fragment instead of leaving the blank page shown.
        if (Intrinsics.areEqual(url, view == null ? null : view.getUrl()) && Intrinsics.areEqual(url, "about:blank") &&
                (view != null && !view.canGoBack()) && reloadPending) {
            if (fragment != null) {
                fragment.webBack(false, 1, false, null);
            }
        }
        // Cleared on every call, including empty or blank URLs, so a reload flag affects only the
        // next history update.
        reloadPending = false;
    }

    @Override
    public void onPageFinished(@Nullable WebView view, @Nullable String url) {
        // Marks the load complete, so later errors for this URL fall through to the default
        // handling.
        pageFinished = true;
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(@Nullable WebView view, @Nullable String url, @Nullable Bitmap favicon) {
        // Reset at each start so errors during this load are reported.
        pageFinished = false;
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(@Nullable WebView view, @Nullable WebResourceRequest request, @Nullable WebResourceError resourceError) {
        // Only errors whose request URL equals the URL the WebView is showing are reported; other
        // requests have a different URL and go to the default handler.
        String failingUrl = view == null ? null : view.getUrl();
        String requestUrl = null;
        if (request != null) {
            Uri requestUri = request.getUrl();
            if (requestUri != null) {
                requestUrl = requestUri.toString();
            }
        }
        // WebResourceError.getErrorCode exists only from API 23 (M), so older devices fall back to
        // the default handler.
        if (Intrinsics.areEqual(failingUrl, requestUrl) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                resourceError != null && !pageFinished) {
            ECWebFragment fragment = fragmentRef.get();
            // postValue hands the new state to the main thread. The fragment is read again for the
            // error LiveData, so if it has been collected in between, the second post is skipped.
            MutableLiveData mutableLiveData = (fragment == null ? null : fragment.getViewModel()) == null ?
                    null : fragment.getViewModel().getPageState();
            if (mutableLiveData != null) {
                mutableLiveData.postValue(PageState.UNKNOWN_ERROR);
            }

            fragment = fragmentRef.get();
            MutableLiveData errorData = (fragment == null ? null : fragment.getViewModel()) == null ? null : fragment.getViewModel().getError();
            if (errorData != null) {
                // The message text comes from WebErrorText's mapping of the WebView error code.
                Exception e = new Exception(WebErrorText.INSTANCE.describeErrorCode(resourceError.getErrorCode()));
                errorData.postValue(e);
            }
        } else {
            super.onReceivedError(view, request, resourceError);
        }
    }

    @Override
    public void onReceivedHttpError(@Nullable WebView view, @Nullable WebResourceRequest request, @Nullable WebResourceResponse response) {
        String failingUrl = view == null ? null : view.getUrl();
        String requestUrl = null;
        if (request != null) {
            Uri requestUri = request.getUrl();
            if (requestUri != null) {
                requestUrl = requestUri.toString();
            }
        }
        // Same rules as onReceivedError, without an API check, and the message is built from the
        // HTTP status code. Example: a 404 for the shown page while it is still loading sets
        // UNKNOWN_ERROR.
        if (Intrinsics.areEqual(failingUrl, requestUrl) && response != null && !pageFinished) {
            ECWebFragment fragment = fragmentRef.get();
            MutableLiveData mutableLiveData = (fragment == null ? null : fragment.getViewModel()) == null ?
                    null : fragment.getViewModel().getPageState();
            if (mutableLiveData != null) {
                mutableLiveData.postValue(PageState.UNKNOWN_ERROR);
            }

            fragment = fragmentRef.get();
            MutableLiveData errorData = (fragment == null ? null : fragment.getViewModel()) == null ? null : fragment.getViewModel().getError();
            if (errorData != null) {
                Exception e = new Exception(WebErrorText.INSTANCE.describeStatusCode(response.getStatusCode()));
                errorData.postValue(e);
            }
        } else {
            super.onReceivedHttpError(view, request, response);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(@Nullable WebView view, @Nullable WebResourceRequest request) {
        String requestUrl = String.valueOf(request == null ? null : request.getUrl());
        // A navigation to the URL already last in the list is not recorded or redrawn again; other
        // URLs still pass recordHistory's filters.
        if (requestUrl.length() > 0 && !Intrinsics.areEqual(requestUrl, "about:blank") && !Intrinsics.areEqual(CollectionsKt.lastOrNull(history), requestUrl)) {
            recordHistory(requestUrl);
            updateToolbar(fragmentRef.get(), view, requestUrl);
        }

        // Returns the default decision, so recording never blocks or redirects the navigation.
        return super.shouldOverrideUrlLoading(view, request);
    }

    /**
     * Two layouts. A slide fragment in ECWebActivity whose tag is not "1" either rebinds an
     * existing button's right action or gets a new left and right button, unless the config asks
     * for "backsingle". In all other cases a close and back-to-start button is added once more
     * than one URL is listed, and the existing button may later be removed or the current URL
     * pruned.
     */
    public final void updateToolbar(ECWebFragment fragment, WebView view, String url) {
        View tvB;
        BaseToolbarBinding bindingB;
        LinearLayout containerB;
        // tvB holds the view with id toolbar_left_a and tvA the one with toolbar_left_b; every
        // button added below is registered under toolbar_left_b, so tvA is the one this method
        // manages.
        if (fragment != null && (bindingB = fragment.getToolbarBinding()) != null && (containerB = bindingB.leftContainer) != null) {
            tvB = containerB.findViewById(R.id.toolbar_left_a);
        } else {
            tvB = null;
        }
        View tvA;
        BaseToolbarBinding bindingA;
        LinearLayout containerA;
        if (fragment != null && (bindingA = fragment.getToolbarBinding()) != null && (containerA = bindingA.leftContainer) != null) {
            tvA = containerA.findViewById(R.id.toolbar_left_b);
        } else {
            tvA = null;
        }
        boolean isWebActivity = (fragment == null ? null : fragment.getActivity()) instanceof ECWebActivity;
        boolean isBackSingle;
        // isWebActivity being true implies a non-null fragment, which this branch then uses
        // directly.
        if (isWebActivity && !Intrinsics.areEqual(fragment.getTag(), "1") && SlideFragmentChecker.INSTANCE.isSlideFragment(fragment)) {
            // 已有按钮时只重新绑定右侧点击
            if (tvA != null) {
                if (tvA instanceof ECPrimeAuxiliaryView) {
                    ((ECPrimeAuxiliaryView) tvA).setOnRightListener(new Function0<Unit>() {
                        public Unit invoke() {
                            this.rewindHistory();
                            return Unit.INSTANCE;
                        }

                        private void rewindHistory() {
                            // The fragment tag is read as a count of stacked pages: for a count n
                            // above 1, webBack runs n-1 times and both histories are then cleared.
                            // Example: tag "3" runs webBack twice.
                            Integer historyCount = fragment.getTag() == null ? null : Integer.parseInt(fragment.getTag());
                            if (historyCount != null && historyCount.intValue() > 1) {
                                for (int rewindCount = 2; rewindCount <= historyCount.intValue(); rewindCount++) {
                                    boolean closeCurrent = true;
                                    fragment.webBack(closeCurrent, 1, false, null);
                                }

                                if (view != null) {
                                    view.clearHistory();
                                }
                                getHistory().clear();
                            }
                        }
                    });
                }
                return;
            }
            // 按页面配置匹配导航栏返回样式，后匹配的页面优先
            isBackSingle = false;
            ECConfigBean configBean = fragment.getViewModel().getAppletConfig().getValue();
            Iterable<ECConfigBean.PagesBean> pages = configBean == null ? null : configBean.getPages();
            if (pages != null) {
                for (ECConfigBean.PagesBean pagesBean : pages) {
                    CharSequence path = pagesBean.getPath();
                    if (!(path == null || path.length() == 0) && !(url == null || url.length() == 0)) {
                        String pagePath = pagesBean.getPath();
                        Intrinsics.checkNotNull(pagePath);
                        if (!StringsKt.startsWith(url, pagePath, false)) {
                            String queryPath = pagesBean.getPath();
                            Intrinsics.checkNotNull(queryPath);
                            if (!StringsKt.contains(url, queryPath + "?", false)) {
                                continue;
                            }
                        }
                        ECConfigBean.WindowBean windowBean = pagesBean.getWindow();
                        // Any matching page whose navigationBarBackStyle equals "backsingle"
                        // suppresses the extra button below, unless a later match resets it.
                        isBackSingle = Intrinsics.areEqual(windowBean == null ? null : windowBean.getNavigationBarBackStyle(), "backsingle");
                    }
                }
            }
            if (!isBackSingle) {
                // Falls back to the applet-wide window style when no page left isBackSingle set.
                ECConfigBean configX = fragment.getViewModel().getAppletConfig().getValue();
                ECConfigBean.WindowBean windowBeanX = configX == null ? null : configX.getWindow();
                isBackSingle = Intrinsics.areEqual(windowBeanX == null ? null : windowBeanX.getNavigationBarBackStyle(), "backsingle");
                if (!isBackSingle) {
                    ToolbarHelper toolbarHelper = fragment.getToolbarHelper();
                    ECPrimeAuxiliaryView view1 = new ECPrimeAuxiliaryView(fragment.getContext(), false,
                            true, false);
                    // Left action closes through webBack; the right action rewinds by the tag
                    // count, as in the rebind branch above.
                    view1.setOnLeftListener(new Function0<Unit>() {
                        public Unit invoke() {
                            this.closeFragment();
                            return Unit.INSTANCE;
                        }

                        private void closeFragment() {
                            fragment.webBack(false, 1, false, null);
                        }
                    });
                    view1.setOnRightListener(new Function0<Unit>() {
                        public Unit invoke() {
                            this.rewindHistory();
                            return Unit.INSTANCE;
                        }

                        private void rewindHistory() {
                            Integer historyCount = fragment.getTag() == null ? null : Integer.parseInt(fragment.getTag());
                            if (historyCount != null && historyCount.intValue() > 1) {
                                for (int rewindCount = 2; rewindCount <= historyCount.intValue(); rewindCount++) {
                                    boolean closeCurrent = true;
                                    fragment.webBack(closeCurrent, 1, false, null);
                                }

                                if (view != null) {
                                    view.clearHistory();
                                }
                                getHistory().clear();
                            }
                        }
                    });
                    // Registered under toolbar_left_b, which tvA finds on later calls, so those
                    // calls only rebind the right listener and return.
                    toolbarHelper.addLeftView((View) view1, R.id.toolbar_left_b);
                }
            }
        } else {
            // With neither button present, one is added only when more than one URL is listed, the
            // shown page is not about:blank, the fragment is a slide fragment and a ToolbarHelper
            // exists.
            if (tvB == null && tvA == null) {
                isBackSingle = false;
                String rightButton = view == null ? null : view.getUrl();
                if (!Intrinsics.areEqual(rightButton, "about:blank") && getHistory().size() > 1 && SlideFragmentChecker.INSTANCE.isSlideFragment(fragment) &&
                        fragment != null) {
                    ToolbarHelper helper = fragment.getToolbarHelper();
                    if (helper != null) {
                        ECPrimeAuxiliaryView leftButton = new ECPrimeAuxiliaryView(fragment.getContext(), false,
                                true, false);
                        leftButton.setOnLeftListener(new Function0<Unit>() {
                            public Unit invoke() {
                                this.closeFragment();
                                return Unit.INSTANCE;
                            }

                            private void closeFragment() {
                                boolean softInput = false;
                                fragment.webBack(false, 1, false, null);
                            }
                        });
                        leftButton.setOnRightListener(new Function0<Unit>() {
                            public Unit invoke() {
                                this.goBackAndReload();
                                return Unit.INSTANCE;
                            }

                            private void goBackAndReload() {
                                // Steps the WebView back one entry at a time to its first entry,
                                // then clears both histories and rebuilds the toolbar with the
                                // captured URL and the now empty list.
                                while (view != null && view.canGoBack()) {
                                    view.goBack();
                                }

                                if (view != null) {
                                    view.clearHistory();
                                }
                                getHistory().clear();
                                updateToolbar(fragment, view, url);
                            }
                        });
                        helper.addLeftView((View) leftButton, R.id.toolbar_left_b);
                    }
                }
            }

            if (tvA != null) {
                // isBackSingle is reused here to mean the WebView can go back, and it is true when
                // no view is given. On the fragment tagged "1" with nothing to go back to, the
                // button is removed. Otherwise the current URL is dropped from the list. Example:
                // list [a, b] with url b becomes [a].
                isBackSingle = view == null || view.canGoBack();
                if (!isBackSingle && Intrinsics.areEqual(fragment.getTag(), "1")) {
                    fragment.getToolbarBinding().leftContainer.removeView(tvA);
                } else if (tvA instanceof ECPrimeAuxiliaryView && CollectionsKt.contains(history, url)) {
                    history.remove(url);
                }
            }

        }
    }
}
