/*
 * Lets the user verify an untrusted device before login can continue. It is opened from the
 * account login screen with the account, password, phone and two option flags. initView builds one
 * item per allowed method (always old device code, SMS only when the device supports it and
 * isphone is set, face only when isface is set), and a tap dispatches on the item's icon resource
 * id. The presenter answers through the ContactView callbacks: SMS pages for hideContact and
 * showContactDetail, the home page for showEmpty, and error tips otherwise. Account and password
 * move on through every route extra.
 */
package com.quaralia.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.quaralia.app.R;
import com.quaralia.app.impl.ILoginDeviceCheck;
import com.quaralia.app.widget.view.OtherLoginWayItemView;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.valvirio.service.provider.IWplDelegatorServiceProvider;

import app.home.contract.ContactView;
import app.ui.style.DeviceConfig;
import frame.base.app.databinding.LoginDeviceCheckBinding;
import framework.mobile.app.factory.ModuleFactory;
import app.auth.AuthManager2;
import com.platform.common.util.device.DensityUtils;
import app.provider.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * 非可信终端校验页
 */
@Route(path = "/activity/logindevicecheck")
public class LoginDeviceCheckActivity extends FrmBaseActivity implements ContactView {
    public LoginDeviceCheckBinding binding;
    public ILoginDeviceCheck.IPresenter presenter;
    /**
     * Each of these is replaced in initData by the intent extra, which is null when that extra is
     * absent.
     */
    public String loginId = "";//校验账号
    public String pwd = "";//校验账号密码
    public String phone = "";//手机号，用于校验
    public boolean isFace = false;
    public boolean isPhone = false;

    @Override
    public void hideContact() {
        hideLoading();
        // 短信校验非可信设备入口
        PageRouter.getsInstance().build("/activity/loginsmsvalidate")
                .withString("phone", phone)
                .withString("loginid", loginId)
                .withBoolean("isphonelogin", true)
                .withString("pwd", pwd)
                .navigation(getContext(), 1002);
    }

    @Override
    public void showEmpty() {
        //保存密码
        AuthManager2.INSTANCE.savePasswordIfCcim(pwd);
        // Marks the user as logged in before opening the home page, which is flagged with
        // fromlogin = 1.
        ServiceLocator.getService(ICommonInfoProvider.class).setLoginState(true);
        PageRouter.getsInstance().build("/activity/mainActivity").withInt("fromlogin", 1).navigation();
    }

    @Override
    public void showContactSearch(String search) {
        // The argument is shown as a red error tip, not used as a search.
        hideLoading();
        toast(search);
    }

    @Override
    public void showContactDetail(String ss) {
        //获取到短信验证码
        hideLoading();
        // Same route as hideContact, but also passes the code the presenter received.
        PageRouter.getsInstance().build("/activity/loginsmsvalidate")
                .withString("phone", phone)
                .withString("code", ss)
                .withString("loginid", loginId)
                .withBoolean("isphonelogin", true)
                .withString("pwd", pwd)
                .navigation(getContext(), 1002);
    }

    @Override
    public void showContactList() {
        // Skipped while finishing, so no tip appears on a page that is closing.
        if (!isFinishing()) {
            toast(getString(R.string.face_verification_fail));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = LoginDeviceCheckBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        // Slides in from the right and out to the left, matching a forward step in the flow.
        overridePendingTransition(com.quaralia.ui.R.anim.frm_slide_in_from_right, com.quaralia.ui.R.anim.frm_slide_out_to_left);
        // The presenter exists before initData, but setPhone runs afterwards so it receives the
        // phone from the intent and not the empty default.
        presenter = createPresenter();
        initData();
        initView();
        presenter.setPhone(phone);
    }

    public ILoginDeviceCheck.IPresenter createPresenter() {
        return (ILoginDeviceCheck.IPresenter) ModuleFactory.INSTANCE.create("LoginDeviceCheckPresenter", pageControl, this);
    }

    public void initData() {
        if (pageControl.getActivity().getIntent() != null) {
            loginId = pageControl.getActivity().getIntent().getStringExtra("loginid");
            pwd = pageControl.getActivity().getIntent().getStringExtra("pwd");
            phone = pageControl.getActivity().getIntent().getStringExtra("phone");
            isPhone = pageControl.getActivity().getIntent().getBooleanExtra("isphone", false);
            isFace = pageControl.getActivity().getIntent().getBooleanExtra("isface", false);
        }
    }

    public void initView() {
        // Hides Back, so the page is left only by finishing a verification.
        pageControl.getNavBar().hideBackButton();
        List<Pair<Integer, String>> lists = new ArrayList<>();
        // Holds background colors by the same index as lists, so the item at position i gets color
        // i.
        List<Integer> backgroundColors = new ArrayList<>(3);

        // 首先添加输入旧设备验证码，无论isPhone是true还是false都需要添加
        lists.add(new Pair<>(R.mipmap.img_verify_icon_code, getString(R.string.old_device_code)));
        backgroundColors.add(ContextCompat.getColor(this, R.color.item_background_E3E9FE));

        // 满足系统要求且isPhone为true时，显示短信验证码
        if (DeviceConfig.supportSmsLogin() && isPhone){
            lists.add(new Pair<>(R.mipmap.img_verify_icon_sms, getString(R.string.sms_verification_code)));
            backgroundColors.add(ContextCompat.getColor(this, R.color.item_background_FFF0E4));
        }

        // isFace为true时，添加人脸验证
        if (isFace){
            lists.add(new Pair<>(R.mipmap.img_verify_icon_face, getString(R.string.face_verification)));
            backgroundColors.add(ContextCompat.getColor(this, R.color.item_background_E1EDFE));
        }

        for (int i = 0; i < lists.size(); i++) {
            OtherLoginWayItemView view = new OtherLoginWayItemView(this);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = DensityUtils.dp2px(20.0F);
            Pair<Integer, String> itemData = lists.get(i);
            view.setText(itemData.second);
            view.setBackgroundColor(backgroundColors.get(i));
            // The icon id is both the image that is shown and the key that onVerifyWayClick uses
            // to pick the action.
            ServiceLocator.getService(IWplDelegatorServiceProvider.class).getDelegatorConfig().loadImageFromResource(this,itemData.first,view.getIvIcon(),null,null);
            binding.verifyWayContainer.addView(view, params);
            // Each lambda captures its own itemData, so every item passes its own icon id.
            view.setOnClickListener(v -> onVerifyWayClick(itemData.first));
        }
    }

    /**
     * 统一验证方式点击事件处理
     */
    public void onVerifyWayClick(int verifyWay) {
        // Old device code opens its page directly with no request code; SMS and face go through
        // the presenter and return through the ContactView callbacks.
        if (verifyWay == R.mipmap.img_verify_icon_code) {
            // 旧设备验证码校验：跳转验证码输入
            PageRouter.getsInstance().build("/activity/logindevicecode")
                    .withString("loginid", loginId)
                    .withString("pwd", pwd)
                    .navigation();
        } else if (verifyWay == R.mipmap.img_verify_icon_sms) {
            // 短信验证登录非可信：获取短信验证码
            presenter.getSmsCode(loginId);
        } else if (verifyWay == R.mipmap.img_verify_icon_face){
            // 人脸验证登录非可信：获取人脸验证
            presenter.addReliableByFace(loginId);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SMS page exits with 101; this page closes with it, as the other login pages do.
        if (requestCode == 1002 && resultCode == 101) {
            // This closes the page only after an SMS validation started with request code 1002.
            finish();
        }
    }
}
