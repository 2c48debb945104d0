/*
 * Shows the first-run guide: a full-height pager of four bundled intro images. Opening it records
 * "isFirstRun" as "1". Both the skip button and the change-login-id button, which appears only on
 * the last page, open the account login page with an update check and close the guide. initView
 * must fill the image array before updatePagerHeight, which sizes the pager and attaches the
 * adapter.
 */
package com.quaralia.dzt.view;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quaralia.dzt.adapter.EpointIntroAdapter;
import com.quaralia.ejs.R;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import framework.core.app.helper.BarHeightUtil;
import app.ui.style.AppConfig2;
import lib.common.core.frame.device.ScreenUtils;
import app.lifecycle.BaseView;

@Route(path = "/activity/epointguid")
public class EpointGuideActivity extends FrmBaseActivity implements BaseView, EpointIntroAdapter.PageClick,
        View.OnClickListener {

    public ViewPager viewPager;
    public QMUIRoundButton skipButton;

    /**
     * Shown only while the last of the four pages is selected.
     */
    public TextView changeLoginIdView;

    public String[] introImages;
    public int statusBarHeight;
    /**
     * Bar and window heights in pixels, used only to size the pager.
     */
    public int totalInsetHeight, navigationBarHeight, topBarHeight, windowHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Written as soon as the guide opens, before the user reaches the end or skips.
        AppConfig2.INSTANCE.setConfigValue("isFirstRun", "1");
        pageControl.setStatusPaddingEnabled(false);
        pageControl.getRootLayout().setBackground(null);
        // Status padding, the root background and the window background are cleared so the intro
        // images can fill the screen.
        getWindow().setBackgroundDrawable(null);

        ScreenUtils.setStatusBarStyle(this, false);
        // Clears fullscreen mode so the status bar shows, with the non-dark style set above.
        pageControl.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(com.quaralia.valvirio.epoint.oa.R.layout.wpl_intro_activity);
        initView();
    }

    /**
     * Turns off swipe-to-close so a sideways swipe moves between pages instead.
     */
    @Override
    public boolean enableSlidClose() {
        return false;
    }

    public void updatePagerHeight() {
        statusBarHeight = ScreenUtils.getStatusBarHeight(pageControl.getContext());
        navigationBarHeight = BarHeightUtil.getNavigationBarHeight(pageControl.getActivity());
        topBarHeight = BarHeightUtil.getTopBarHeight(pageControl.getContext());
        windowHeight = BarHeightUtil.getWindowHeight(getWindowManager());

        // Sum of the status, top and navigation bar heights, used only by the fallback below.
        totalInsetHeight = statusBarHeight + topBarHeight + navigationBarHeight;

        // 取不到窗口高度时按系统版本估算
        int realInsetHeight = windowHeight;
        // Fallback when the window height reads 0: after Android P, all bars are added to the
        // display height; on P or earlier, only the status bar. Example: display 2000, status 60,
        // top 100, nav 120 gives 2280 after P and 2060 otherwise.
        if (windowHeight == 0) {
            int displayHeight = getResources().getDisplayMetrics().heightPixels;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                realInsetHeight = displayHeight + totalInsetHeight;
            } else {
                realInsetHeight = displayHeight + statusBarHeight;
            }

        }

        viewPager.getLayoutParams().height = realInsetHeight;

        // The adapter is attached only when images exist, so this method must run after
        // introImages is filled.
        if (introImages != null && introImages.length > 0) {
            EpointIntroAdapter introAdapter = new EpointIntroAdapter(pageControl.getContext(), introImages);
            introAdapter.setPageClick(this);
            viewPager.setAdapter(introAdapter);
        }
    }

    public void initView() {
        viewPager = findViewById(R.id.vp);
        skipButton = findViewById(com.quaralia.valvirio.epoint.oa.R.id.btn_skip);
        changeLoginIdView = findViewById(com.quaralia.valvirio.epoint.oa.R.id.btnChangeLiginId);


        skipButton.setOnClickListener(this);
        changeLoginIdView.setOnClickListener(this);
        pageControl.getNbBar().hide();
        pageControl.getRootLayout().setBackground(null);
        getWindow().setBackgroundDrawable(null);
        // Each mipmap id is wrapped as a drawable-scheme URI so the image loader can load it like
        // a remote image.
        introImages = new String[4];
        introImages[0] = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(com.quaralia.valvirio.epoint.oa.R.mipmap.moa_intro_1));
        introImages[1] = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(com.quaralia.valvirio.epoint.oa.R.mipmap.moa_intro_2));
        introImages[2] = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(com.quaralia.valvirio.epoint.oa.R.mipmap.moa_intro_3));
        introImages[3] = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(com.quaralia.valvirio.epoint.oa.R.mipmap.moa_intro_4));

        updatePagerHeight();


        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Index 3 is the last of the four pages.
                if (position == 3) {
                    changeLoginIdView.setVisibility(View.VISIBLE);
                } else {
                    changeLoginIdView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
    }


    /**
     * Page taps do nothing.
     */
    @Override
    public void onPageClick(View view, int position) {
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this handler and open the account login page asking it to check for
        // updates.
        PageRouter.getsInstance()
                .build("/activity/loginaccount")
                .withBoolean("needCheckUpdate", true)
                .navigation();
        // Finishing keeps Back from returning to the guide.
        finish();
    }

}
