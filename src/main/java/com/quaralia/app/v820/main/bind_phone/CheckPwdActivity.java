package com.quaralia.app.v820.main.bind_phone;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.quaralia.app.R;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import app.auth.ServerConfig;
import app.auth.network.RxTransformers;
import app.auth.remote.AppRemoteService;
import app.core.basic.rx.observer.ResponseObserver;
import app.net.api.ApiRequests;
import app.provider.ServiceLocator;

/**
 * The password check before the phone number is changed ("/activity/checkPwdActivity", which the
 * security settings' phone row opens when the platform asks for both checks, with the bound "phone"
 * when there is one): the password is checked on the backend (mobilelogin/checkpassword), then the
 * bind page opens with it ("pwd"), which sends it with the new number.
 */
@Route(path = "/activity/checkPwdActivity")
public class CheckPwdActivity extends FrmBaseActivity {

    public EditText etPassword;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.check_pwd_activity);
        setTitle(getString(R.string.modify_phone));
        String phone = getIntent().getStringExtra("phone");
        TextView tvPhone = findViewById(R.id.tv_phone);
        tvPhone.setText(phone);
        tvPhone.setVisibility(TextUtils.isEmpty(phone) ? View.GONE : View.VISIBLE);
        etPassword = findViewById(R.id.et_password);
        findViewById(R.id.btn_next).setOnClickListener(v -> checkPassword());
    }

    public void checkPassword() {
        String pwd = etPassword.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            toast(getString(R.string.pwd_input_old));
            return;
        }
        AppRemoteService service = ApiRequests.getLocal(ServerConfig.INSTANCE.getBaseUrl(), AppRemoteService.class);
        if (service == null) {
            return;
        }
        JsonObject params = new JsonObject();
        params.addProperty("loginid", ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("loginid"));
        params.addProperty("password", pwd);
        showLoading();
        service.checkPassword(params.toString()).compose(RxTransformers.defaultTransformer()).subscribe(new ResponseObserver<JsonObject>() {
            @Override
            public void onSuccess(@Nullable JsonObject result) {
                hideLoading();
                toast(getString(R.string.pwd_verify_success));
                PageRouter.getsInstance().build("/activity/bindPhoneActivity").withString("pwd", pwd).navigation(getContext());
                finish();
            }

            @Override
            public void onFailure(int code, @Nullable String message, @Nullable JsonObject info) {
                hideLoading();
                toast(message);
            }
        });
    }
}
