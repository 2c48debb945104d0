/*
 * Validates the old, new and confirmation password fields in a fixed order when the right
 * navigation button is pressed. It then sends an editPwd request through the router to the contact
 * server-operation provider. Each failed check shows a message and stops, focusing the offending
 * field where one applies. A success opens a dialog that can't be cancelled, and its button forces
 * a re-login. A failure shows the server's error text, or a default message when none is given.
 */
package com.quaralia.dzt.view;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.quaralia.app.view.ChangePwdActivity;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.valvirio.epoint.oa.R;
import com.google.gson.JsonObject;

import app.net.api.ApiCallback;
import app.router2.Router;
import base.common.ui.widget.dialog.ImageDialog;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/activity/changepwd")
public class EpointChangePwdActivity extends ChangePwdActivity {

    @Override
    public void onNbRight(View v, int id) {
        // Input is trimmed, so a field of only spaces counts as empty and comparisons ignore
        // leading and trailing spaces.
        String oldpwd = binding.etOldPwd.getText().toString().trim();
        String newpwd = binding.etNewPwd.getText().toString().trim();
        String confirmpwd = binding.etConfirmPwd.getText().toString().trim();

        //判断旧密码是否为空
        if (TextUtils.isEmpty(oldpwd)) {
            toast(getString(R.string.pwd_input_old));
            binding.etOldPwd.requestFocus();
            // Focuses the field and puts the cursor at the end of any existing text.
            binding.etOldPwd.setSelection(binding.etOldPwd.getText().length());
            return;
        }


        //判断新密码是否为空
        if (TextUtils.isEmpty(newpwd)) {
            toast(getString(R.string.pwd_input_new));
            binding.etNewPwd.requestFocus();
            binding.etNewPwd.setSelection(binding.etNewPwd.getText().length());
            return;
        }

        //判断确认密码是否为空
        if (TextUtils.isEmpty(confirmpwd)) {
            toast(getString(R.string.pwd_confirm_new));
            binding.etConfirmPwd.requestFocus();
            binding.etConfirmPwd.setSelection(binding.etConfirmPwd.getText().length());
            return;
        }

        //判断两个新密码是否相同
        if (!TextUtils.equals(newpwd, confirmpwd)) {
            toast(getString(R.string.pwd_notsame_error));
            return;
        }

        //判断新旧密码是否能相同
        if (TextUtils.equals(newpwd, oldpwd)) {
            toast(getString(R.string.pwd_same_error));
            return;
        }

        // A false result ends the submit here without a toast from this method.
        if (!checkPasswordRules(newpwd)) {
            return;
        }
        // The loading indicator is hidden in both callbacks below, so every response path clears
        // it.
        showLoading();
        Map<String, String> param = new HashMap<>();
        param.put("method", "editPwd");
        // The new and old passwords are put in the request as trimmed text, beside the encrypttype
        // flag.
        param.put("encrypttype", "1");
        param.put("oldpwd", oldpwd);
        param.put("newpwd", newpwd);
        Router.getInstance().routeByPath(getContext(), "contact.provider.serverOperation", param, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                hideLoading();
                ImageDialog.Builder builder = new ImageDialog.Builder(getContext());
                // With no cancel, the positive button is the only way out, and it always triggers
                // the re-login.
                builder.setCancelable(false);
                builder.setImageResource(com.quaralia.ui.R.mipmap.img_modify_success_pic);
                builder.setTitle(getString(R.string.pwd_change_success));
                builder.setMessage(getString(R.string.pwd_relogin));
                builder.setPositiveButton(getString(R.string.pwd_change_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EpointAppManager.getInstance().reLogin();
                    }
                });
                builder.create().show();
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorData, @Nullable JsonObject proxy) {
                hideLoading();
                // An empty or null errorData falls back to the generic failure string.
                pageControl.toast(TextUtils.isEmpty(errorData) ? getString(R.string.pwd_change_fail) : errorData);
            }
        });
    }
}
