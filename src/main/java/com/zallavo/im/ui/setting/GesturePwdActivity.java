/*
 * Lock screen that asks the signed-in user to pass a fingerprint or gesture check before
 * continuing. start passes the mode and the stored pattern, and initView shows the avatar, the
 * name and the matching fragment in fl_fragment. Both fragments report back through the two
 * SelectionListener methods, and any pass simply finishes the activity. Five failed gestures, or a
 * tap on the password-login link, run logout3, which signs out and opens the login screen. Neither
 * the back key nor slide-back closes the screen.
 */
package com.zallavo.im.ui.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.im.ui.BaseFragment;
import com.zallavo.im.ui.login.LoginActivity;
import com.zallavo.im.ui.setting.locker.FingerprintFragment;
import com.zallavo.im.ui.setting.locker.GesturePwdFragment;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.view.avatar.AvatarImageView;

import app.common.LoggingMapper;
import app.common.ObjectHolder;
import app.activity.tracker.ActivityTracker;
import app.startup.selection.SelectionListener;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

public class GesturePwdActivity extends BaseActivity implements SelectionListener {

    @BindView(R.id.aiv_avatar)
    public AvatarImageView aivAvatar;
    @BindView(R.id.tv_name)
    public TextView tvName;
    @BindView(R.id.tv_gesture_desc)
    public TextView tvGestureDesc;
    @BindView(R.id.fl_fragment)
    public FrameLayout flFragment;
    @BindView(R.id.tv_pwd_login)
    public TextView tvPwdLogin;
    @BindView(R.id.tv_use_gesture)
    public TextView tvUseGesture;
    public GesturePwdFragment gestureFragment;
    public FingerprintFragment fingerprintFragment;

    public int validateType;//0，指纹和手势都存在。1，仅指纹。2，仅手势密码。

    /**
     * Pattern handed over by start; only set on a fresh launch that carries the extra.
     */
    public List<Integer> originPwdList;
    /**
     * True while the fingerprint fragment is shown; switchFragment writes it and changeValidate
     * reads it to decide the next fragment.
     */
    public boolean useGestureValidate = true;

    /**
     * Failed gesture attempts in this instance only; it is not saved, so a recreated activity
     * counts from 0 again.
     */
    public int errorCount = 0;

    @Override
    public void onBackPressed() {
        // The task goes to the background instead of finishing, so the lock stays in place.
        moveTaskToBack(true);
    }

    /**
     * A List cannot go into the intent as is, so it is parked in ObjectHolder and only its key
     * travels; onCreate takes it back out.
     */
    public static void start(Context context, int type, List<Integer> pattern) {

        Intent intent = new Intent(context, GesturePwdActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type);
        if (pattern != null) {
            String orientPwdKey = ObjectHolder.getInstance().putAndGenerateKey(pattern);
            intent.putExtra("originPWD", orientPwdKey);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideTitleBar();
        setContentView(R.layout.activity_gesture_pwd);

        ButterKnife.bind(this);
        // Both fragments are created before initView, which calls switchFragment and commits one
        // of them.
        fingerprintFragment = new FingerprintFragment();
        gestureFragment = new GesturePwdFragment();

        validateType = getIntent().getIntExtra("type", 0);
        initView();

        // The entry is taken out with ObjectHolder.remove, so it is read only when
        // savedInstanceState is null; after a recreation originPwdList stays null.
        if (savedInstanceState == null && getIntent().hasExtra("originPWD")) {
            String originPwdKey = getIntent().getStringExtra("originPWD");
            originPwdList = (List<Integer>) ObjectHolder.getInstance().remove(originPwdKey);
            gestureFragment.setPattern(originPwdList);
        }
        gestureFragment.setType(1);
        fingerprintFragment.setCallback(this);
        gestureFragment.setListener(this);

        setStatusBarColor(getResources().getColor(R.color.default_bg), true);
    }

    public void shake(View view) {

        TranslateAnimation translateAnimation = new TranslateAnimation(0, 20, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(5));
        translateAnimation.setDuration(500);
        view.startAnimation(translateAnimation);
    }

    @Override
    public void onRangeChanged(boolean isValidate, int flag, int errMsgId) {
        String logMessage = "onValidate() called with: isValidate = [" + isValidate + "], flag = [" + flag + "], errMsgId = [" + errMsgId + "]";
        // Flag -2 marks a fingerprint error: with both methods enabled (type 0) a toast shows and
        // changeValidate moves to the other fragment. The error text is set afterwards in every
        // case, because switchFragment clears it.
        if (isValidate) {
            finish();
        } else if (flag == -2) {
            //指纹验证错误，如果有手势验证，跳到手势验证。
            if (validateType == 0) {
                Toast.makeText(mContext, R.string.fingerprint_error_desc, Toast.LENGTH_SHORT).show();
                changeValidate();
            }
            tvGestureDesc.setText(R.string.fingerprint_error_desc);
            tvGestureDesc.setTextColor(getResources().getColor(R.color.kkColorError));
            shake(tvGestureDesc);
        }
    }

    @Override
    public void onIdsChanged(boolean isValidate, @NonNull List<Integer> idList) {
        if (isValidate) {
            finish();
        } else {
            // Five attempts are allowed: after the third failure restCount is 2 and shown in the
            // prompt; the fifth brings it to 0 and logs out.
            errorCount++;
            int restCount = 5 - errorCount;
            if (restCount <= 0) {
                logout3();
            } else {
                tvGestureDesc.setText(getString(R.string.gesture_pwd_error_desc, restCount));
                tvGestureDesc.setTextColor(getResources().getColor(R.color.kkColorError));
                shake(tvGestureDesc);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result for request code 0: RESULT_OK counts as a pass; any other result shows a red
        // failure message and shakes it.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                finish();
            } else {
                tvGestureDesc.setTextColor(getResources().getColor(R.color.kkColorError));
                tvGestureDesc.setText("系统密码验证失败");
                shake(tvGestureDesc);
            }
        }
    }

    /**
     * Passing true shows fingerprintFragment and false shows gestureFragment.
     * commitAllowingStateLoss keeps a call after the state has been saved, such as one from a
     * verification callback, from throwing.
     */
    public void switchFragment(boolean isGesture) {
        useGestureValidate = isGesture;
        tvGestureDesc.setText("");
        BaseFragment fragment = isGesture ? fingerprintFragment : gestureFragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, fragment, null)
                .commitAllowingStateLoss();
    }

    /**
     * Subscribes to the logout result before calling logout() so a result produced during that
     * call is not missed. Errors become true, so the user reaches the login screen either way; all
     * other tracked activities close at once and this one 100 ms later.
     */
    public final void logout3() {
        KKClient.getService(AuthService.class).observerLogoutResult()  // 退出的回调
                .compose(bindToLifecycle())
                .onErrorReturn(new Function<Throwable, Boolean>() {
                    @Override
                    public Boolean apply(Throwable throwable) throws Exception {
                        return true;
                    }
                })
                .map(new LoggingMapper<Boolean>("Onlogout result:"))
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean ret) {
                        LoginActivity.startLoginWithFlags(getApplicationContext(), Intent.FLAG_ACTIVITY_NEW_TASK);
                        ActivityTracker.getInstance().finishActivitiesExcept(GesturePwdActivity.class);
                        finishAfter(100);
                    }
                });
        KKClient.getService(AuthService.class).logout();
    }

    /**
     * Fills the header now and on every update for the own uid, re-reading the self info rather
     * than using the event; updates for other users are ignored.
     */
    public final void refreshUserInfo() {
        KKUserInfo userInfo = KKClient.getService(UserService.class).getSelfUserInfo();
        aivAvatar.setAvatarInfo(userInfo.getmSName(), userInfo.getmSAvatar(), userInfo.getmUlUid());
        tvName.setText(userInfo.getFullName());
        KKClient.getService(UserService.class).observerUserInfoUpdated().compose(bindToLifecycle()).subscribe(new Consumer<KKUserInfo>() {
            @Override
            public void accept(KKUserInfo kkUserInfo) {
                if (kkUserInfo.getmUlUid() == mSelfUid) {
                    KKUserInfo userInfo = KKClient.getService(UserService.class).getSelfUserInfo();
                    aivAvatar.setAvatarInfo(userInfo.getmSName(), userInfo.getmSAvatar(), userInfo.getmUlUid());
                    tvName.setText(userInfo.getFullName());
                }
            }
        });
    }

    /**
     * The label is set from the old flag before switching, so it names the method the next tap
     * goes back to.
     */
    @OnClick(R.id.tv_use_gesture)
    public void changeValidate() {
        if (useGestureValidate) {
            tvUseGesture.setText(R.string.kk_finger_login);
        } else {
            tvUseGesture.setText(R.string.kk_gesture_login);
        }
        switchFragment(!useGestureValidate);
    }

    @OnClick(R.id.tv_pwd_login)
    public void goToLogin() {
        logout3();
    }

    /**
     * Type 0 shows the fingerprint fragment plus the switch link, 1 the fingerprint fragment
     * alone, 2 the gesture fragment alone; any other type leaves fl_fragment empty.
     */
    public final void initView() {
        refreshUserInfo();
        switch (validateType) {
            case 0:
                tvGestureDesc.setText("");
                tvPwdLogin.setVisibility(View.VISIBLE);
                tvUseGesture.setVisibility(View.VISIBLE);
                tvUseGesture.setText(R.string.kk_gesture_login);
                switchFragment(true);
                break;
            case 1:
                tvGestureDesc.setText("");
                tvPwdLogin.setVisibility(View.VISIBLE);
                tvUseGesture.setVisibility(View.GONE);
                switchFragment(true);
                break;
            case 2:
                tvGestureDesc.setText("");
                tvPwdLogin.setVisibility(View.VISIBLE);
                tvUseGesture.setVisibility(View.GONE);
                switchFragment(false);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean canSlideBack() {
        return false;
    }
}
