/*
 * Shows one contact's details and shortcut actions, opened through the page router with userguid,
 * sequenceid and isOffline extras. onCreate inflates the layout, registers for EventBus events,
 * sets up the nav bar and the head-image tap, then gets the presenter registered as
 * ContactDetailPresenter from the module factory, passing this activity as its view, and starts
 * it. The presenter fills the views through showUserInfo, and hideProgress, also run on event code
 * 24577, lets it place the shortcut menu. Both back paths end in presenter.finishPage.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.quaralia.app.R;
import com.quaralia.app.impl.IContactDetail;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.NbImageView;

import shared.mobile.app.databinding.ActivityContactDetailBinding;
import framework.mobile.app.factory.ModuleFactory;
import app.home.contract.ProgressView;
import shared.mobile.image.loader.ImageLoaderHolder;
import app.event.AppEvent;
import frame.widget.ColorBackground;
import shared.mobile.ui.widget.preview.ImagePreviewBuilder;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 联系人详情页面
 */
@Route(path = "/activity/ContactDetailActivity")
public class ContactDetailActivity extends FrmBaseActivity implements ProgressView {
    public IContactDetail.IPresenter presenter;
    public ActivityContactDetailBinding binding;

    public static void go(Context context, String userguid) {
        // Opens the page with no sequenceid; the chain ends in the four-argument overload with
        // isOffline 0.
        go(context, userguid, null);
    }

    public static void go(Context context, String userguid, String sequenceid) {
        go(context, userguid, sequenceid, 0);
    }


    /**
     * All overloads land here; the three values become router extras under the keys userguid,
     * sequenceid and isOffline.
     */
    public static void go(Context context, String userguid, String sequenceid, int isOffline) {
        PageRouter.getsInstance().build("/activity/ContactDetailActivity")
                .withString("userguid", userguid).withString("sequenceid", sequenceid)
                .withInt("isOffline", isOffline)
                .navigation(context);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityContactDetailBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // initView runs before the presenter exists; the head-image listener reads presenter only
        // when tapped, so this order works.
        initView();
        presenter = createPresenter();
        presenter.start();
    }

    public IContactDetail.IPresenter createPresenter() {
        return (IContactDetail.IPresenter) ModuleFactory.presenterFactory.createInstance("ContactDetailPresenter", pageControl, this);
    }

    public void initView() {
        // The nav bar's first image button becomes a home button: it shows its own icon with the
        // color filter removed, and opens the main activity with a slide transition; update()
        // applies the changes to the bar.
        NbImageView nbImageView = pageControl.getNbBar().getViewHolder().imageButtons[0];
        ImageLoaderHolder.Companion.getLoader().display(this, R.mipmap.contacts_nav_btn_backhome, nbImageView);
        nbImageView.clearColorFilter();
        nbImageView.setOnClickListener(view -> PageRouter.getsInstance().build("/activity/mainActivity")
                .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                .navigation(getActivity()));
        nbImageView.setVisibility(View.VISIBLE);
        pageControl.getNbBar().update();
        ColorBackground contactBackground = new ColorBackground(getContext(), "");
        binding.contentView.setBackground(contactBackground);

        bindHeadClick();
    }

    public void bindHeadClick() {
        binding.headImage.setOnClickListener(view -> {
            // The URL is read from the presenter at tap time; null or empty previews nothing,
            // otherwise a one-image preview at index 0 opens with fade transitions.
            String headUrl = presenter.getHeadUrl();
            if (TextUtils.isEmpty(headUrl)) {
                return;
            }
            ArrayList<String> imgs = new ArrayList<>();
            imgs.add(headUrl);
            Intent intent = ImagePreviewBuilder.create().setImages(imgs).setAnimation(R.anim.wpl_fade_in, R.anim.wpl_fade_out).setIndex(0).build(pageControl.getActivity());
            pageControl.getContext().startActivity(intent);
            pageControl.getActivity().overridePendingTransition(R.anim.wpl_fade_in, R.anim.wpl_fade_out);
        });
    }


    @Override
    public void onBackPressed() {
        // The system back key takes the same path as the nav bar back button, so the presenter
        // alone decides how the page closes.
        onNbBack();
    }

    @Override
    public void onNbBack() {
        presenter.finishPage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(AppEvent event) {
        // Only event code 24577 is handled; every other AppEvent is ignored here.
        if (24577 == event.code) {
            hideProgress();
        }
    }

    @Override
    public void showUserInfo() {
        presenter.addUserInfo(binding.nameView, binding.ouView, binding.headImage, binding.mobileView, binding.phoneView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void hideProgress() {
        // Nothing is hidden here; the presenter adds the shortcut menu into shortcutView, so
        // presenter must already be set when this runs.
        presenter.addShortcutMenu(binding.shortcutView);
    }
}
