/*
 * Shows six switches that control masking of the user's mobile, telephone, post, email, address
 * and staff id. The presenter is created with this activity as its PrivacyView and asked to load
 * user info, and showUserInfo is where that data reaches this class. showUserInfo sets each switch
 * from the info and only then attaches listeners, so these initial setChecked calls reach no
 * presenter setter. After that, every change on a switch is passed to the matching presenter
 * setter with the new checked state.
 */
package com.zallavo.im.ui.setting;

import android.os.Bundle;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.view.SwitcherItemView;

import app.privacy.PrivacyPresenterImpl;
import app.privacy.contract.PrivacyPresenter;
import app.privacy.contract.PrivacyView;

public class UserPrivacyActivity extends BaseActivity implements PrivacyView {

    @BindView(R.id.siv_m_num)
    public SwitcherItemView sivMNum;

    @BindView(R.id.siv_t_num)
    public SwitcherItemView sivTNum;

    @BindView(R.id.siv_pos)
    public SwitcherItemView sivPos;

    @BindView(R.id.siv_email)
    public SwitcherItemView sivEmail;

    @BindView(R.id.siv_address)
    public SwitcherItemView sivAddress;

    @BindView(R.id.siv_w_id)
    public SwitcherItemView sivWId;

    public PrivacyPresenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_privacy);
        ButterKnife.bind(this);

        // The presenter keeps this activity as its view, and loadUserInfo is started before the
        // title is set.
        presenter = new PrivacyPresenterImpl(this);
        presenter.loadUserInfo();
        setTitle(R.string.privacy);
}

    @Override
    public void showUserInfo(KKUserInfo info) {
        // With null info the switches keep their layout defaults and no listeners are attached, so
        // toggles on this screen are not forwarded to the presenter.
        if (info == null) return;

        sivAddress.setChecked(info.isShowMaskAddr());
        sivMNum.setChecked(info.isShowMaskMobile());
        sivTNum.setChecked(info.isShowMaskTel());
        sivPos.setChecked(info.isShowMaskPost());
        sivEmail.setChecked(info.isShowMaskEmail());
        sivWId.setChecked(info.isShowMaskStaffId());

        bindCheckListeners();
    }

    /**
     * Each switch maps to one setter, e.g. sivWId goes to setMaskStaffId, and the listener passes
     * the switch's new state straight through.
     */
    public void bindCheckListeners() {
        sivMNum.setOnCheckChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                presenter.setMaskMobile(b);
            }
        });
        sivTNum.setOnCheckChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                presenter.setMaskTel(b);
            }
        });
        sivPos.setOnCheckChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                presenter.setMaskPost(b);
            }
        });
        sivEmail.setOnCheckChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                presenter.setMaskEmail(b);
            }
        });
        sivAddress.setOnCheckChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                presenter.setMaskAddr(b);
            }
        });
        sivWId.setOnCheckChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                presenter.setMaskStaffId(b);
            }
        });
    }
}
