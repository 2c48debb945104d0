/*
 * Lists other actions for a user who cannot finish a login step, choosing the title and rows by
 * the ways extra. initData reads that mode, plus the admin name and phone from
 * AppConfig2.preferenceStore. initView then builds one row per tip, so it must follow initData in
 * onCreate. Modes 4 and 5 add a row for contacting the admin, with a dial button when an admin
 * phone is stored. The back and nav-bar buttons report 101, and results 100 and 101 under request
 * code 1001 are forwarded to the caller.
 */
package com.quaralia.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import com.quaralia.app.R;
import com.quaralia.app.widget.view.OtherLoginWayTipItemView;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import lib.core.app.databinding.LoginWaysTipBinding;
import app.ui.style.AppConfig2;
import framework.platform.ui.util.phone.PhoneUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 其他登录方式
 */
@Route(path = "/activity/loginwaystip")
public class LoginWaysTipActivity extends FrmBaseActivity {
    public LoginWaysTipBinding binding;
    /**
     * Defaults to 1 when the extra is absent, which falls into the general three-tip layout.
     */
    public int ways = 1;
    /**
     * The admin contact read from stored preferences, shown in the phone row of modes 4 and 5.
     */
    public String adminName = "", adminPhone = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = LoginWaysTipBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        overridePendingTransition(R.anim.frm_slide_in_from_right,
                R.anim.frm_slide_out_to_left);
        initData();
        initView();
        bindBackButton();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results 100 and 101 for 1001 close this page and are forwarded; any other result
        // leaves it open.
        if (requestCode == 1001) {
            if (resultCode == 100) {
                setResult(resultCode, data);
                finish();
            } else if (resultCode == 101) {
                setResult(resultCode);
                finish();
            }
        }
    }

    public void bindBackButton() {
        binding.btnBack.setOnClickListener(v -> {
            // Reports the same 101 as the nav-bar exit, which the calling pages forward when they
            // opened this one with 1001.
            setResult(101);
            finish();
        });
    }


    public void initData() {
        if (pageControl.getActivity().getIntent() != null) {
            ways = pageControl.getActivity().getIntent().getIntExtra("ways", 1);
            pageControl.getActivity().getIntent().getStringExtra("loginid");
            adminName = AppConfig2.preferenceStore.getString("admin");
            adminPhone = AppConfig2.preferenceStore.getString("adminphone");
        }
    }

    public void initView() {
        pageControl.getNavBar().resetStyle();
        pageControl.getNavBar().getViewHolder().leftButton.setVisibility(View.VISIBLE);
        pageControl.getNavBar().getViewHolder().leftButton.setImageResource(R.mipmap.img_exit_nav_btn);
        pageControl.getNavBar().getViewHolder().leftButton.setOnClickListener(v -> {
            setResult(101);
            finish();
        });
        // Row icons by position: a plain tip at index i takes icons[i], and no mode produces more
        // than three rows, so the index stays in range.
        int[] icons = new int[]{
                R.mipmap.login_ways_tip_icon_one,
                R.mipmap.login_ways_tips_icon_two,
                R.mipmap.login_ways_tips_icon_three
        };
        List<String> tips = new ArrayList<>();
        if (ways == 3) {
            binding.tvTitle.setText(getString(R.string.phone_unbind));
            tips.add(getString(R.string.check_phone));
            tips.add(getString(R.string.change_other_login_way));
        } else if (ways == 4) {
            binding.tvTitle.setText(getString(R.string.choose_deal_ways));
            tips.add(getString(R.string.change_pwd_by_admin));
            // The literal "phone" marks a row that is drawn as the admin contact instead of text;
            // it is added when at least one of the name or phone is stored.
            if (!TextUtils.isEmpty(adminName) || !TextUtils.isEmpty(adminPhone)) {
                tips.add("phone");
            }
        } else if (ways == 5) {
            binding.tvTitle.setText(getString(R.string.choose_deal_ways_findpwd));
            tips.add(getString(R.string.change_pwd_by_admin));
            if (!TextUtils.isEmpty(adminName) || !TextUtils.isEmpty(adminPhone)) {
                tips.add("phone");
            }
        } else if (ways == 2) {
            binding.tvTitle.setText(R.string.login_no_face_tip);
            tips.add(getString(R.string.change_other_login_way));
            tips.add(getString(R.string.retry_after_edit_personal_info));
        } else {
            tips.add(getString(R.string.change_other_login_way));
            tips.add(getString(R.string.retry_after_edit_personal_info));
            tips.add(getString(R.string.change_pwd_by_admin));
        }
        for (int i = 0; i < tips.size(); i++) {
            OtherLoginWayTipItemView view = new OtherLoginWayTipItemView(this);
            // The contact row shows the name and a coloured number as HTML; the dial icon and its
            // click handler are added only when a phone exists, so a name-only row has no action.
            if (TextUtils.equals(tips.get(i), "phone")) {
                view.setTipText(Html.fromHtml(adminName + " <font color='#2463E0'>+86 " + adminPhone + "</font>"));
                view.applyPhoneStyle();
                if (!TextUtils.isEmpty(adminPhone)) {
                    view.setRightIconRes(R.mipmap.search_btn_phone);
                    view.setRightIconClick(v -> {
                        PhoneUtil.dial(pageControl.getContext(), adminPhone);
                    });
                }
            } else {
                view.setTipText(tips.get(i));
                view.setIconRes(icons[i]);
            }
            // Rows are added in list order, so the order on screen matches the tips list.
            binding.layoutContainer.addView(view);
        }
    }
}
