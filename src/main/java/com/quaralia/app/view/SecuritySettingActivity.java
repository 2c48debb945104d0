/*
 * Security settings screen that shows the signed-in user's login id, phone and face binding status
 * and the gesture, fingerprint and device-code controls. The phone and face flags are read from
 * PreferenceStore under keys prefixed with the login id, and the face flag is written back there
 * after face enrolment or deletion requests. onCreate builds the view and listeners before
 * creating the presenter, so listeners read the presenter field only when clicked. The presenter
 * drives the screen back through the SettingsView callbacks such as showSwitch, showVersion,
 * setLoginEnabled and setNotifyEnabled. onActivityResult handles request code 2 itself and passes
 * every OK result on to the presenter.
 */
package com.quaralia.app.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.quaralia.app.R;
import com.quaralia.app.impl.ISecuritySetting$IPresenter;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.google.gson.JsonObject;

import app.home.contract.SettingsView;
import core.modules.app.databinding.ActivitySecuritySettingBinding;
import framework.mobile.app.factory.ModuleFactory;
import app.comingcall.SecurityConfirmListener;
import app.dialog2.ConfirmDialog;
import app.ui.style.DeviceConfig;
import app.fragment.PageNavigator;
import app.net.api.ApiCallback;
import app.common.PreferenceStore;
import app.common.util.NumberUtils;
import app.common.util.ToastUtil;
import app.router2.Router;
import app.provider.ServiceLocator;
import core.modules.ui.style.BackgroundUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 安全设置
 */
@Route(path = "/activity/securitysetting")
public class SecuritySettingActivity extends FrmBaseActivity implements SettingsView {

    public ActivitySecuritySettingBinding binding;
    public ISecuritySetting$IPresenter presenter;
    public final ICommonInfoProvider commonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
    /**
     * Mirrors the stored "<loginId>_isFace" flag; it picks the face dialog's wording and whether
     * toggleFaceBind deletes or registers a face.
     */
    public boolean faceBound = false;
    public boolean phoneBound = false;

    /**
     * Read once in initView and used as the prefix of every per-user preference key, e.g. "u123"
     * gives "u123_isPhone" and "u123_mobile".
     */
    public String loginId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySecuritySettingBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        initView();

        // The presenter is looked up by name from ModuleFactory and receives pageControl plus this
        // activity as its view; start() is what triggers the SettingsView callbacks below.
        presenter = (ISecuritySetting$IPresenter) ModuleFactory.INSTANCE.create("SecuritySettingPresenter", pageControl, this);
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    public void initView() {
        setTitle(getString(R.string.set_account_save));
        loginId = commonInfoProvider.getUserInfo().optString("loginid");
        binding.tvLoginId.setText(loginId);
        // Only the exact string "true" counts as bound; a missing or any other value leaves the
        // flag false and the default status text in place.
        phoneBound = TextUtils.equals(PreferenceStore.INSTANCE.get(loginId + "_isPhone"), "true");
        faceBound = TextUtils.equals(PreferenceStore.INSTANCE.get(loginId + "_isFace"), "true");
        if (phoneBound) {
            binding.tvPhoneStatus.setText(getString(R.string.has_bind));
        }
        if (faceBound) {
            binding.tvFaceStatus.setText(getString(R.string.face_has_bind));
        }
        // The face row is hidden when the "arcface" plugin is not enabled or the global "hasface"
        // preference is exactly "0", so its listener can then never fire.
        if (!commonInfoProvider.pluginEnable("arcface")
                || TextUtils.equals(PreferenceStore.INSTANCE.get("hasface"), "0")) {
            binding.rlFace.setVisibility(View.GONE);
        }

        bindListeners();
    }

    public void bindListeners() {
        binding.rlPhone.setOnClickListener(v -> onPhoneClick());
        // The title and confirm text are chosen at click time from faceBound, so they follow any
        // change made by toggleFaceBind; the confirm action is handed to SecurityConfirmListener
        // with this activity.
        binding.rlFace.setOnClickListener(v -> {
            String title;
            String positive;
            if (faceBound) {
                title = getString(R.string.face_withdraw);
                positive = getString(R.string.withdraw_face);
            } else {
                title = getString(R.string.face_bind);
                positive = getString(R.string.bind_face);
            }
            ConfirmDialog.Builder.newInstance()
                    .setContext(SecuritySettingActivity.this)
                    .setTitle(title)
                    .setConfirm(positive, new SecurityConfirmListener(SecuritySettingActivity.this))
                    .build()
                    .show();
        });
        binding.btnGetCode.setOnClickListener(v -> presenter.getDeviceCode());
        binding.rlChangePwd.setOnClickListener(v -> presenter.changePwd());
        binding.rlResetGesture.setOnClickListener(v -> presenter.resetLockpattern());
        // Passes the switch's current checked state to the presenter, which may answer by calling
        // setLoginEnabled.
        binding.vGestureClick.setOnClickListener(v -> presenter.setLockpattern(binding.sbGesture.isChecked()));
        binding.vFingerprintClick.setOnClickListener(v -> presenter.setLockfinger());
        binding.rlDeviceList.setOnClickListener(v -> PageNavigator.INSTANCE.openApp(SecuritySettingActivity.this, getString(R.string.mini_devicelist), false));
    }

    public void onPhoneClick() {
        // With both device checks enabled, password verification comes first; the stored mobile
        // number is passed as "phone" only when it is non-empty.
        if (DeviceConfig.isPhoneCheckEnabled() && DeviceConfig.isPwdCheckEnabled()) {
            String phoneNumber = PreferenceStore.INSTANCE.get(loginId + "_mobile");
            if (TextUtils.isEmpty(phoneNumber)) {
                PageRouter.getsInstance().build("/activity/checkPwdActivity")
                        .withTransition(R.anim.frm_slide_in_from_bottom, R.anim.frm_slide_out_to_bottom)
                        .navigation(getContext());
            } else {
                PageRouter.getsInstance().build("/activity/checkPwdActivity")
                        .withString("phone", phoneNumber)
                        .withTransition(R.anim.frm_slide_in_from_bottom, R.anim.frm_slide_out_to_bottom)
                        .navigation(getContext());
            }

        } else {
            // Otherwise a confirm dialog leads straight to the edit page; its request code 2 is
            // what onActivityResult looks for to refresh the phone status.
            ConfirmDialog.Builder.newInstance()
                    .setContext(this)
                    .setTitle(getString(R.string.modify_phone))
                    .setConfirm(null, (dialog, which) -> {
                        ToastUtil.show(getString(R.string.pwd_verify_success));
                        //跳转到 手机绑定 页面
                        PageRouter.getsInstance().build("/activity/personalinfoedit")
                                .withString("pageTitle", getString(R.string.phone_bind))
                                .withString("text", PreferenceStore.INSTANCE.get(loginId + "_mobile"))
                                .withString("key", "mobile")
                                .navigation(getContext(), 2);
                    })
                    .build()
                    .show();
        }
    }

    /**
     * Sends either a "deleteface" or a "registerface" request to the "arcface.provider.operation"
     * route, depending on faceBound. Local state changes only on a non-null response, which sets
     * faceBound, persists "<loginid>_isFace" and updates the label. A null response leaves
     * everything unchanged and shows nothing, while onFailure only shows a toast.
     */
    public void toggleFaceBind() {
        Map<String, String> map;
        if (faceBound) {
            map = new HashMap<>();
            map.put("method", "deleteface");
            map.put("version", "8.2.0");
            // The uuid is read from the user info again rather than from the loginId field,
            // although both use the same "loginid" key.
            map.put("uuid", commonInfoProvider.getUserInfo().optString("loginid"));
            Router.getInstance()
                    .routeByPath(pageControl.getContext(), "arcface.provider.operation", map, new ApiCallback<JsonObject>() {
                        @Override
                        public void onResponse(@Nullable JsonObject response) {
                            if (response != null) {
                                faceBound = false;
                                PreferenceStore.INSTANCE.put(commonInfoProvider.getUserInfo().optString("loginid") + "_isFace", "false");
                                binding.tvFaceStatus.setText(getString(R.string.face_not_bind));
                                ToastUtil.show(getString(R.string.withdraw_face_success));
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, @Nullable String message, @Nullable JsonObject exception) {
                            ToastUtil.show(getString(R.string.withdraw_face_fail));
                        }
                    });

        } else {
            Map<String, String> jsContent = new HashMap<>(3);
            jsContent.put("method", "registerface");
            jsContent.put("uuid", commonInfoProvider.getUserInfo().optString("loginid"));
            jsContent.put("name", commonInfoProvider.getUserInfo().optString("displayname"));
            jsContent.put("version", "8.2.0");
            Router.getInstance()
                    .routeByPath(pageControl.getContext(), "arcface.provider.operation", jsContent, new ApiCallback<JsonObject>() {
                        @Override
                        public void onResponse(@Nullable JsonObject response) {
                            if (response != null) {
                                faceBound = true;
                                PreferenceStore.INSTANCE.put(commonInfoProvider.getUserInfo().optString("loginid") + "_isFace", "true");
                                binding.tvFaceStatus.setText(getString(R.string.face_has_bind));
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, @Nullable String message, @Nullable JsonObject exception) {
                            toast(getString(R.string.wpl_main_face_add_error));
                        }
                    });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Non-OK results stop here, so the presenter never sees cancelled results.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 2) {
            // After the edit page returns, phoneBound is true whenever the stored mobile is
            // anything other than the exact empty string.
            phoneBound = !TextUtils.equals(PreferenceStore.INSTANCE.get(loginId + "_mobile"), "");
            setPhoneBound(phoneBound);
        }
        presenter.onActivityResult(requestCode, data);
    }

    @Override
    public void setLoginEnabled(boolean isAlive) {
        binding.sbGesture.setChecked(isAlive);
        binding.rlResetGesture.setVisibility(isAlive ? View.VISIBLE : View.GONE);
    }

    /**
     * The parameter shadows the binding field, so the view binding must be reached through
     * this.binding.
     */
    public void setPhoneBound(boolean binding) {
        this.binding.tvPhoneStatus.setText(getString(binding ? R.string.has_bind : R.string.not_bind));
    }

    @Override
    public void setNotifyEnabled(boolean enabled) {
        // The fingerprint row starts hidden or not from the layout and is made visible only once
        // the presenter reports a state here.
        binding.llFingerprint.setVisibility(View.VISIBLE);
        binding.sbFingerprint.setChecked(enabled);
    }

    @Override
    public void showVersion(String deviceCode) {
        // An empty code uses INVISIBLE rather than GONE, so the row keeps its height.
        if (TextUtils.isEmpty(deviceCode)) {
            binding.tvDeviceCode.setVisibility(View.INVISIBLE);
        } else {
            binding.tvDeviceCode.setVisibility(View.VISIBLE);
            setMaskedText(binding.tvDeviceCode, deviceCode);
        }
    }

    /**
     * While switchAlive is true the button is disabled and shows a countdown: time "60" is parsed
     * and shown as "60s" in the normal color on white. Otherwise time is shown as given, in white
     * on the normal color, and the button is clickable again.
     */
    @Override
    public void showSwitch(boolean switchAlive, String time) {
        binding.btnGetCode.setEnabled(!switchAlive);
        int normalColor = ContextCompat.getColor(getContext(), R.color.blue_2E6CE5);
        if (switchAlive) {
            int timeInt = NumberUtils.parseInt(time);
            binding.btnGetCode.setText(NumberUtils.valueOf(timeInt) + "s");
            BackgroundUtil.setColor(binding.btnGetCode, Color.WHITE);
            binding.btnGetCode.setTextColor(normalColor);
        } else {
            binding.btnGetCode.setText(time);
            binding.btnGetCode.setTextColor(Color.WHITE);
            BackgroundUtil.setColor(binding.btnGetCode, normalColor);
        }
    }

    /**
     * Builds a leading space and then, for each character, a highlighted block of space, character
     * and space, with one plain space between blocks. For "AB" the text is " " + " A " + " " + " B
     * ", with spans (1,4) and (5,8). An empty string yields empty text.
     */
    public void setMaskedText(TextView version, String text) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        List<Pair<Integer, Integer>> spans = new ArrayList<>(text.length());

        // Every character is padded with spaces and gets its own highlighted block
        for (int i = 0; i < text.length() * 2; i++) {
            if (i % 2 == 0) {
                spannableStringBuilder.append(" ");
            } else {
                int spanStart = spannableStringBuilder.length();
                spannableStringBuilder.append(" ");
                spannableStringBuilder.append(text.charAt(i / 2));
                spannableStringBuilder.append(" ");
                int spanEnd = spannableStringBuilder.length();
                spans.add(new Pair<>(spanStart, spanEnd));
            }
        }
        int color = Color.parseColor("#DCE6FF");

        for (Pair<Integer, Integer> span : spans) {
            // INCLUSIVE_INCLUSIVE spans would also cover text later inserted at their edges; here
            // the builder is finished before setText.
            spannableStringBuilder.setSpan(new BackgroundColorSpan(color), span.first, span.second, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        version.setText(spannableStringBuilder);
    }
}
