/*
 * Abstract base fragment for offline applet pages built on the web fragment. initView() appends a
 * marker to the web view's user agent and reads the "epth5bean" argument. It then builds the
 * presenter and installs it as the web controller, so both the base class and this one drive the
 * same object. The presenter reports back through the load, error and navigation-style methods,
 * which change the title bar, status page and the optional loading and error views. The presenter
 * is created only in initView(), so the methods that use it must not run before it.
 */
package com.quaralia.ejs.midevik.view;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quaralia.ejs.R;
import com.quaralia.ejs.midevik.bean.Epth5Bean;
import com.quaralia.ejs.midevik.bean.Epth5DetailBean;
import com.quaralia.ejs.midevik.bean.IEpth5DetailBean;
import com.quaralia.ejs.h5applets.bean.NavStyleConfig;
import com.quaralia.ejs.view.EJSFragment;
import com.makeramen.roundedimageview.RoundedImageView;

import midevik.offline.Epth5Presenter;
import midevik.offline.Epth5Provider;
import app.midevik.nav.NavStyleView;
import app.midevik.nav.TitleBarView;
import app.common.AppContext;
import lib.platform.ui.page.control.DefaultPageLayout;
import core.lib.ui.frame.nav.PageLayout;
import app.base.page.PageControl;

/**
 * Subclasses may override the empty hooks beforeInitView() and onPreDestroy() and supply errorView
 * and loadingView, which stay null otherwise.
 */
public abstract class OfflineEjsFragment extends EJSFragment implements NavStyleView {
    public Epth5Presenter presenter;
    @Nullable
    public ErrorView errorView;
    /**
     * Filled in lazily by the no-argument applyNavStyle(), either from the page control or with a
     * new default layout.
     */
    public PageLayout titleBar;
    @Nullable
    public TitleBarView loadingView;



    @Override
    public void applyNavStyle(NavStyleConfig style, boolean gestureBack) {
        // A null style is replaced by the defaults, and the no-argument applyNavStyle makes sure a title
        // bar exists. Execution then continues into the blocks below using those default values.
        if (style == null) {
            style = NavStyleConfig.from(null);
            if (titleBar != null) {
                titleBar.hide();
            }
            applyNavStyle();
        }
        {
            // NavStyleConfig never returns an empty style, so the outcome is either hidden for
            // "custom" or shown for everything else.
            String navigationStyle = style.getNavigationStyle();
            if (TextUtils.equals("custom", navigationStyle) && !TextUtils.isEmpty(navigationStyle)) {
                if (titleBar != null) {
                    titleBar.hide();
                }
            } else {
                if (titleBar != null) {
                    titleBar.show();
                }
            }
        }
        {
            // A blue style gets white title text, a white back-button tint and a light status-bar
            // font; a white style gets black text, a blue tint and a dark font. The status bar is
            // left alone while a card view is present. titleBar is used without a null check here,
            // so it must already exist.
            String navStyle = style.getNavigationBarTextStyle();
            if ("blue".equalsIgnoreCase(navStyle)) {
                titleBar.setTitleColor(R.color.white);
                if (pageControl != null && cardView == null) {
                    pageControl.setStatusBarDarkFont(false);
                }
                //设置掩码
                titleBar.getViewHolder().backButton.setColorFilter(ContextCompat.getColor(AppContext.getContext(), R.color.white));
            } else if ("white".equalsIgnoreCase(navStyle)) {
                titleBar.setTitleColor(R.color.black);
                if (pageControl != null && cardView == null) {
                    pageControl.setStatusBarDarkFont(true);
                }
                //设置掩码
                titleBar.getViewHolder().backButton.setColorFilter(ContextCompat.getColor(AppContext.getContext(), R.color.text_blue));
            }
        }
        {
            // With no background colour, the text style chooses the background. A six-character
            // value gains a leading '#', for example "1E90FF" becomes "#1E90FF"; values of any
            // other length, such as "#1E90FF", are passed on unchanged.
            String backgroundColor = style.getNavigationBarBackgroundColor();
            String navStyle = style.getNavigationBarTextStyle();
            if (TextUtils.isEmpty(backgroundColor)) {
                if ("blue".equalsIgnoreCase(navStyle)) {
                    titleBar.setNavBackground(R.color.text_blue);
                } else if ("white".equalsIgnoreCase(navStyle)) {
                    titleBar.setNavBackground(R.color.white);
                }
            } else {
                if (backgroundColor.length() == 6) {
                    backgroundColor = "#" + backgroundColor;
                }
                titleBar.setNavBackground(backgroundColor);
            }
        }
    }

    @Override
    public void applyNavStyle() {
        // The page control's existing layout is reused first; only if it has none is a default
        // layout created and registered, so later calls keep the same title bar.
        if (titleBar == null){
            titleBar = pageControl.getPageLayout();
        }
        if (titleBar == null) {
            titleBar = new DefaultPageLayout(getContext(), this);
            pageControl.setPageLayout(titleBar);
        }
    }

    public void stopLoading() {
        if(pageControl != null){
            PageControl.StatusPage loader = pageControl.getStatusPage();
            if(loader != null){
                loader.hide();
            }
        }
    }

    /**
     * Passes this fragment, the inherited bean, the argument record and the web view; subclasses
     * can override this to supply their own presenter.
     */
    public Epth5Presenter createPresenter(Epth5Bean epth5Bean) {
        return new Epth5Presenter(this, bean, epth5Bean, webView);
    }

    /**
     * Each call marks the URL as not loaded, through hideNavBar() on the fallback path. The three
     * listed codes each show the error view with their own image and message, and only -2 offers a
     * reload button. Any other code goes to hideNavBar() and leaves the error view alone.
     */
    public void showLoadError(int code) {
        presenter.setUrlLoaded(false);
        if (code == 1008) {
            if (errorView != null) {
                errorView.errorImage.setImageResource(R.drawable.ic_midevik_down);
                errorView.errorText.setText(R.string.midevik_load_server_removed);
                errorView.reloadButton.setVisibility(View.INVISIBLE);
                errorView.setRootVisibility(View.VISIBLE);
            }
            showNavBar();
        } else if (code == -11) {
            if (errorView != null) {
                errorView.errorImage.setImageResource(R.mipmap.img_load_failed);
                errorView.errorText.setText(R.string.midevik_ejs_version_incompatible);
                errorView.reloadButton.setVisibility(View.INVISIBLE);
                errorView.setRootVisibility(View.VISIBLE);
            }
            showNavBar();
        } else if (code == -2) {
            if (errorView != null) {
                errorView.errorImage.setImageResource(R.mipmap.img_load_failed);
                errorView.errorText.setText(R.string.midevik_server_data_unmatch);
                errorView.reloadButton.setVisibility(View.VISIBLE);
                errorView.setRootVisibility(View.VISIBLE);
            }
            showNavBar();
        } else {
            hideNavBar();
        }
    }

    /**
     * Only hides the status page; the reload listener calls this before asking the presenter to
     * load the detail again.
     */
    public void retryLoad() {
        stopLoading();
    }


    /**
     * Shows the page's nav bar (a page whose applet failed to load keeps it, so it can be left).
     */
    @Override
    public void showNavBar() {
        if (getPageControl() != null && getPageControl().getNavBar() != null) {
            getPageControl().getNavBar().show();
        }
    }

    /**
     * Marks the URL as not loaded and then shows the nav bar, so it never hides it; presenter must
     * be non-null.
     */
    @Override
    public void hideNavBar() {
        presenter.setUrlLoaded(false);
        showNavBar();
    }

    /**
     * Only a concrete Epth5DetailBean provides a logo, so other detail types pass an empty logo to
     * the loading view.
     */
    @MainThread
    public void setDetailInfo(@NonNull IEpth5DetailBean bean) {
        String logoUri = "";
        if (bean instanceof Epth5DetailBean) {
            logoUri = ((Epth5DetailBean) bean).getIcon();
        }

        if (loadingView != null) {
            loadingView.setTitleAndSubtitle(bean.getName(), logoUri);
        }
    }

    /**
     * In LoadingView this toggles the progress text rather than a back button.
     */
    public void setLoadingVisible(boolean visible) {
        if (loadingView != null) {
            loadingView.setBackVisible(visible);
        }
    }


    @Override
    public Epth5Provider getPresenter() {
        return presenter;
    }

    public void setLoadingProgress(int progress) {
        if (loadingView != null) {
            loadingView.setProgress(progress);
        }
    }

    /**
     * The hook runs before the base web controller is set up.
     */
    @Override
    public void initWebController() {
        onPreDestroy();
        super.initWebController();
    }

    /**
     * beforeInitView() runs before the base view setup, while the web view settings and the
     * progress bar are only touched after it.
     */
    @Override
    public void initView() {
        beforeInitView();
        super.initView();
        WebSettings webSettings = webView.getSettings();
        if (webSettings != null) {
            String sSettingUserAgent;
            sSettingUserAgent = webSettings.getUserAgentString();
            sSettingUserAgent = sSettingUserAgent + " ExampleMiniH5/M7_4.2.2-sp13";
            webSettings.setUserAgentString(sSettingUserAgent);
        }
        progressBar.setVisibility(View.GONE);
        Epth5Bean extra = null;
        Bundle arguments = getArguments();
        if (arguments != null) {
            extra = (Epth5Bean) arguments.getSerializable("epth5bean");
        }
        // One object fills both fields, so the base class's web controller and this fragment's
        // presenter are always the same instance.
        webController = presenter = createPresenter(extra);
        // Assumes the page control and its status page exist once the base view setup has run.
        getPageControl().getStatusPage().setOnReloadClickListener(v -> {
            retryLoad();
            presenter.loadDetail();
        });
    }

    public void beforeInitView() {
    }

    public void onPreDestroy() {
    }

    /**
     * Always passes true for gestureBack, which applyNavStyle does not read.
     */
    @Override
    public void setNavStyle(NavStyleConfig style) {
        applyNavStyle(style, true);
    }

    /**
     * 微应用启动界面
     */
    public static class LoadingView implements TitleBarView {
        public View rootView;
        public RoundedImageView logoView;
        public ImageView titleIcon;
        public TextView titleText;
        public ImageView loadingGif;
        @Nullable
        public AnimationDrawable loadingAnimation;
        public TextView progressText;
        /**
         * Tracks whether the screen is currently visible, so the animation start and the progress
         * reset to 0 happen only on a change from hidden to visible.
         */
        public boolean shown = false;

        public LoadingView(View view) {
            this.rootView = view;
            this.logoView = view.findViewById(R.id.riv_logo);
            titleIcon = rootView.findViewById(R.id.iv_title);
            titleText = rootView.findViewById(R.id.tv_title);
            loadingGif = rootView.findViewById(R.id.gif_img_loading);
            progressText = rootView.findViewById(R.id.tv_load_progress);
        }

        @Override
        public void setProgress(int progress) {
            // The integer is formatted into the midevik_loading_progress string resource.
            progressText.setText(progressText.getContext().getString(R.string.midevik_loading_progress, progress));
        }

        /**
         * Makes the root visible directly, without going through setVisibility(), so the animation
         * is not started here. An empty or null title shows the title icon instead of the text.
         */
        @Override
        public void setTitleAndSubtitle(String title, String logo) {
            rootView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(title)) {
                titleIcon.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.INVISIBLE);
            } else {
                titleIcon.setVisibility(View.INVISIBLE);
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(title);
            }
            loadLogo(logo);
        }

        @Override
        public void setBackVisible(boolean visible) {
            if (visible) {
                progressText.setVisibility(View.VISIBLE);
            } else {
                progressText.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * The img_logo image is both the placeholder and the error image, so a failed or empty URI
         * still shows a logo.
         */
        public void loadLogo(String uri) {
            Glide.with(rootView.getContext()).asBitmap()
                    .apply(new RequestOptions().placeholder(R.mipmap.img_logo).error(R.mipmap.img_logo))
                    .load(uri).into(logoView);
        }

        /**
         * Calling VISIBLE twice restarts nothing, because shown is already true; any other value
         * stops a running animation and resets shown.
         */
        @Override
        public void setVisibility(int visibility) {
            rootView.setVisibility(visibility);
            if (visibility == View.VISIBLE) {
                if (!shown) {
                    loadingGif.setImageResource(R.drawable.midevik_loading);
                    Drawable drawable = loadingGif.getDrawable();
                    if (drawable instanceof AnimationDrawable) {
                        loadingAnimation = (AnimationDrawable) drawable;
                        loadingAnimation.start();
                    }
                    setProgress(0);
                }
                shown = true;
            } else {
                shown = false;
                if (loadingAnimation != null && loadingAnimation.isRunning()) {
                    loadingAnimation.stop();
                }
            }
        }
    }

    /**
     * Holds the error page views that showLoadError fills; each lookup assumes the id exists in
     * the given layout.
     */
    public static class ErrorView {
        public View rootView;
        public ImageView errorImage;
        public TextView errorText;
        public Button reloadButton;

        public ErrorView(View view) {
            this.rootView = view;
            errorImage = view.findViewById(R.id.imageView);
            errorText = view.findViewById(R.id.tv_error_tip);
            reloadButton = view.findViewById(R.id.btn_reload);
        }

        public void setRootVisibility(int visibility) {
            rootView.setVisibility(visibility);
        }
    }

}
