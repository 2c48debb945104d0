/*
 * Shows a user's work-circle page: header with avatar and name, and a wrapping row of position
 * tags. onCreate reads the uid from the "moment_uid" extra, binds a ContactViewModel that fills
 * the header, and asks UserInfoPresenter to refresh and load that user's details. The presenter
 * answers through showUserDetail, which keeps only details for this uid and rebuilds the tag row.
 * Results from started activities are passed on to every attached fragment.
 */
package com.zallavo.im.ui.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.sdk.wrapper.corp.model.KKCorpInfo;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserDept;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserDetailInfo;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.view.TextViewFit;
import com.zallavo.view.autoflow.AutoFlowLayout;
import com.zallavo.view.avatar.AvatarImageView;
import moments.photo.JobTagAdapter;
import app.chat.model.ContactType;
import app.chat.model.ContactViewModel;
import app.network2.CurrentUser;
import app.chat.view.UserInfoView;
import app.presenter.UserInfoPresenter;

import java.util.ArrayList;
import java.util.List;

public class UserWorkCircleActivity extends BaseActivity implements UserInfoView {

    @BindView(R.id.aiv_udetail_avatar)
    public AvatarImageView aivUdetailAvatar;
    @BindView(R.id.tv_udetail_name)
    public TextViewFit tvUdetailName;
    @BindView(R.id.iv_udetail_status)
    public ImageView ivUdetailStatus;
    @BindView(R.id.iv_udetail_gender)
    public ImageView ivUdetailGender;
    @BindView(R.id.ll_head)
    public LinearLayout llHead;


    public KKUserDetailInfo userDetail;
    public UserInfoPresenter presenter;
    public ContactViewModel userInfoListener;

    @BindView(R.id.flow_target)
    public AutoFlowLayout flowTarget;
    public JobTagAdapter flowAdapter;
    public long uid;

    /**
     * Same as startWithFlags with no extra Intent flags, since 0 is skipped.
     */
    public static void start(Context ctx, long uid) {
        startWithFlags(ctx, uid, 0);
    }

    public static void startWithFlags(Context ctx, long uid, int flag) {
        Intent intent = new Intent(ctx, UserWorkCircleActivity.class);
        intent.putExtra("moment_uid", uid);
        if (flag != 0) {
            intent.addFlags(flag);
        }
        ctx.startActivity(intent);
    }

    @Override
    public void showUserInfo(KKUserInfo stUserInfo) {

    }

    @Override
    public void showCorpInfo(KKCorpInfo kkCorpInfo, List<KKUserDept> userDepts) {

    }

    @Override
    public void showUserDetail(KKUserDetailInfo detailInfo) {
        // Ignores empty answers and, below, details for any user other than the one shown.
        if (detailInfo == null || detailInfo.getInfo() == null)
            return;
        if (detailInfo.getInfo().getmUlUid() == uid) {
            this.userDetail = detailInfo;
            refreshDepts();
        }
    }


    /**
     * Returns null when no details or departments exist; otherwise the non-empty position names,
     * so departments named "A", "" and "B" give ["A", "B"].
     */
    public List<String> getDeptNames() {
        if (userDetail == null)
            return null;
        List<KKUserDept> depts = userDetail.getDeptList();
        if (depts == null || depts.isEmpty())
            return null;
        List<String> deptNames = new ArrayList<>();
        for (KKUserDept dept : depts) {
            if (TextUtils.isEmpty(dept.getmSPosName()))
                continue;
            deptNames.add(dept.getmSPosName());
        }
        return deptNames;
    }

    public final void refreshDepts() {
        List<String> deptNames = getDeptNames();
        // Hides the tag row when there is nothing to show, covering both null and an all-blank
        // list.
        if (deptNames == null || deptNames.isEmpty()) {
            flowTarget.setVisibility(View.GONE);
        } else {
            flowTarget.setVisibility(View.VISIBLE);
            flowAdapter.setItems(deptNames);
            flowAdapter.notifyDataChanged();
        }
    }

    @Override
    public void attachPresenter(UserInfoPresenter presenter) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to each attached fragment, since the fragments start activities of
        // their own.
        List<Fragment> f = getSupportFragmentManager().getFragments();
        if (f != null) {
            for (Fragment fragment : f) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_work_circle);
        ButterKnife.bind(this);
        // Missing extra gives uid 0.
        uid = getIntent().getLongExtra("moment_uid", 0);
        // For the signed-in user the page gets a self title and the header is hidden.
        if (uid == CurrentUser.getCurrentUid()) {
            setTitle(getString(R.string.fd_self_work_circle));
            llHead.setVisibility(View.GONE);
        } else {
            setTitle(getResources().getString(R.string.fd_user_work_circle));
        }
        ivUdetailGender.setVisibility(View.GONE);
        userInfoListener = new ContactViewModel() {
            @Override
            public void showUser(KKUserInfo stUserInfo) {
                if (stUserInfo == null)
                    return;
                // Gender value 1 picks the male icon; any other value picks the female icon.
                ivUdetailGender.setImageResource(stUserInfo.getmUGender() == 1 ? R.drawable.icon_male : R.drawable.icon_female);
                aivUdetailAvatar.setAvatarInfo(stUserInfo.getmSName(), stUserInfo.getmSAvatar(), stUserInfo.getmUlUid());
                tvUdetailName.setText(stUserInfo.getmSName());
            }
        };
        // Binding ties the listener to this uid so showUser receives that user's info.
        userInfoListener.bind(ContactType.user, uid);
        // Adapter starts with no items; refreshDepts fills it once details arrive.
        flowAdapter = new JobTagAdapter(null, this);
        flowTarget.setAdapter(flowAdapter);
        presenter = new UserInfoPresenter(this);
        // Views and adapter are all set up before the presenter is called, since its answers write
        // into them.
        presenter.refreshUserDetail(uid, false);
        presenter.loadUserDetail(uid);

    }
}
