/*
 * Runs an offline web page inside a card, drawing its loading spinner and error layer into the
 * card's content container rather than a full page. newInstance resolves the bean's pageUrl
 * through an IEjsUrlProvider when one is registered, stores the bean in the arguments, and hands
 * over the owning card and minimum height. The OfflinePresenter built in createPresenter is kept
 * in cardPresenter. Its isUrlLoaded state decides whether a retry shows the spinner and whether
 * hideNavBar switches the status page. The spinner overlay exists only when the
 * ejs_show_card_loading string is "1" and a card is attached.
 */
package com.quaralia.ejs.midevik.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.ejs.R;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.midevik.bean.Epth5Bean;
import com.quaralia.ejs.midevik.bean.IEpth5DetailBean;
import com.quaralia.ejs.service.IEjsUrlProvider;

import com.platform.common.util.device.DensityUtils;
import midevik.offline.Epth5Presenter;
import midevik.offline.OfflinePresenter;
import app.provider.ServiceLocator;
import frame.library.ui.widget.card.CardContainer;

public class Epth5CardEJSFragment extends OfflineEjsFragment
{
    /**
     * This stays null unless beforeInitView built the card overlay, and setLoadingVisible2 returns
     * early in that case.
     */
    @Nullable
    public ImageView loadingView2;
    public FrameLayout loadingContainer;
    public OfflinePresenter cardPresenter;

    public static Epth5CardEJSFragment newInstance(EJSBean bean, int minHeight, int cardIndex, CardContainer cardView)
    {
        Epth5CardEJSFragment fragment = new Epth5CardEJSFragment();
        Bundle bundle = new Bundle();

        // pageUrl is overwritten on the passed object itself, so the caller's bean also carries
        // the resolved URL afterwards.
        IEjsUrlProvider urlProvider = ServiceLocator.findService(IEjsUrlProvider.class);
        if (urlProvider != null && bean != null)
        {
            String value = urlProvider.resolveUrl(bean.pageUrl);
            bean.pageUrl = value;
        }

        bundle.putSerializable("bean", bean);
        bundle.putInt("pageStyle", -1);
        fragment.setArguments(bundle);

        // cardView and minHeight are set on the instance rather than in the bundle, so only a
        // fragment created through this method has them.
        fragment.cardView = cardView;
        fragment.minHeight = minHeight;
        return fragment;
    }

    @Override
    public Epth5Presenter createPresenter(Epth5Bean epth5Bean)
    {
        // A typed reference is kept so that retryLoad and hideNavBar can later query isUrlLoaded.
        cardPresenter = new OfflinePresenter(this, bean, epth5Bean, webView);
        return cardPresenter;
    }

    @Override
    public void onPreDestroy()
    {
        super.onPreDestroy();
        // 重写错误页按钮点击事件
        pageControl.getStatusPage().setOnReloadClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // retryLoad runs first, so the spinner state is set before the presenter requests
                // the detail again.
                retryLoad();
                presenter.loadDetail();
            }
        });
    }


    @Override
    public void beforeInitView()
    {
        super.beforeInitView();
        Context context = getContext();
        if (context == null)
        {
            return;
        }
        String visible = context.getResources().getString(R.string.ejs_show_card_loading);
        // Only the exact value "1" enables the card spinner and error layer; with any other value
        // loadingView2 stays null.
        boolean useLoading = "1".equals(visible);
        if (useLoading)
        {
            loadingView2 = new ImageView(context);
            loadingView2.setImageResource(R.drawable.frm_loading_first);
            loadingView2.setVisibility(View.GONE);

            loadingContainer = new FrameLayout(context);
            // The spinner is fixed at 37 by 36 dp and centered in a container that fills the card
            // content.
            FrameLayout.LayoutParams loadingParams = new FrameLayout.LayoutParams(
                    DensityUtils.dp2px(context, 37f),
                    DensityUtils.dp2px(context, 36f));
            loadingParams.gravity = Gravity.CENTER;
            loadingContainer.addView(loadingView2, loadingParams);

            // Without a card, the spinner container and error layer are not attached and errorView
            // is not replaced here.
            if (cardView != null)
            {
                ViewGroup contentContainer = cardView.getContentContainer();
                contentContainer.addView(loadingContainer,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

                // 加载失败层
                View errorPage = LayoutInflater.from(context)
                        .inflate(R.layout.ejs_midevik_loading_fail, contentContainer, false);
                // The error layer is inflated against the content container without being
                // attached, so addView supplies the MATCH_PARENT size; its padding is cleared so
                // it fills the card.
                errorPage.setPadding(0, 0, 0, 0);
                contentContainer.addView(errorPage,
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                errorView = new ErrorView(errorPage);
                // The error layer starts hidden.
                errorView.setRootVisibility(View.GONE);
            }
        }
    }

    @Override
    public void retryLoad()
    {
        super.retryLoad();
        // Once the presenter reports the URL loaded, a retry keeps the spinner hidden over the
        // existing content.
        if (cardPresenter != null && cardPresenter.isUrlLoaded())
        {
            setLoadingVisible2(false);
        }
        else
        {
            setLoadingVisible2(true);
        }
    }

    @Override
    public void hideNavBar()
    {
        // After the URL has loaded, the nav bar and status page are left alone; before that, the
        // status page is switched to status 3.
        if (cardPresenter != null && cardPresenter.isUrlLoaded())
        {
            return;
        }
        super.hideNavBar();
        getPageControl().getStatusPage().showStatus(3);
    }

    @Override
    public void hideLoading()
    {
        // Only the card spinner is hidden here, in place of the parent's loading hide.
        setLoadingVisible2(false);
    }

    @Override
    public void initView()
    {
        super.initView();
        WebSettings webSettings = webView.getSettings();
        if (webSettings != null)
        {
            String userAgentString = webSettings.getUserAgentString();
            // The WebView's default user agent is kept and gains a fixed suffix ending in
            // "webcard".
            userAgentString += " ExampleMiniH5/M7_4.2.2-sp13 webcard";
            webSettings.setUserAgentString(userAgentString);
        }
    }

    @Override
    public void setDetailInfo(@NonNull IEpth5DetailBean epth5DetailBean)
    {

    }

    @Override
    public void stopLoading()
    {
        super.stopLoading();
    }


    public void setLoadingVisible2(boolean show)
    {
        if (loadingView2 == null || getCardView() == null)
        {
            return;
        }
        // The cast relies on frm_loading_first being an AnimationDrawable. A null drawable ends
        // the call without changing visibility.
        AnimationDrawable frameAnim = (AnimationDrawable) loadingView2.getDrawable();
        if (frameAnim == null)
        {
            return;
        }
        // Showing makes the image and its container visible before the frames start, while hiding
        // stops the frames first.
        if (show)
        {
            loadingView2.setVisibility(View.VISIBLE);
            loadingContainer.setVisibility(View.VISIBLE);
            frameAnim.start();
        }
        else
        {
            frameAnim.stop();
            loadingView2.setVisibility(View.GONE);
            loadingContainer.setVisibility(View.GONE);
        }
    }
}
