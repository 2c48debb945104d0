/*
 * Lets the user change the login password. The three fields are checked for emptiness, for a
 * match, and for a difference from the old password, then against a complexity rule from the user
 * info, before an editPwd request is routed to the server. On success, a non-cancellable dialog
 * offers a single button that logs out. On failure, the server message or a default text is
 * toasted. With is_force_modify_pwd set, the cancel button, back key and swipe-to-close are all
 * disabled.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;

import com.quaralia.app.R;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.google.gson.JsonObject;

import base.common.app.databinding.ChangePwdBinding;
import app.ui.style.AppConfig2;
import app.net.api.ApiCallback;
import app.common.util.ToastUtil;
import app.provider.ServiceLocator;
import app.router2.Router;
import app.lifecycle.BaseView;
import base.common.ui.widget.dialog.ImageDialog;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/activity/changepwd")
public class ChangePwdActivity extends FrmBaseActivity implements BaseView {

	public ChangePwdBinding binding;

	public boolean forceModify;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		binding = ChangePwdBinding.inflate(LayoutInflater.from(this));
		setLayout(binding.getRoot());
		setTitle(getString(R.string.pwd_change_title));

		initView();
		// initData runs after initView so that forced mode can hide the cancel button that
		// initView has just made visible.
		initData();
	}

	public void initData() {
		forceModify = getIntent().getBooleanExtra("is_force_modify_pwd", false);
		if (forceModify) {
			pageControl.setBackEnabled(Boolean.FALSE);
			getNbViewHolder().nbLeft.setVisibility(View.GONE);
		}
	}

	public void initView() {
		pageControl.getNbBar().show();
		getNbViewHolder().nbLeft.setText(getString(R.string.cancel));
		getNbViewHolder().nbLeft.setVisibility(View.VISIBLE);
		getNbViewHolder().nbRight[0].setText(getString(R.string.save));
		getNbViewHolder().nbRight[0].setVisibility(View.VISIBLE);
	}

	@Override
	public void onNbRight(View view, int right_index) {
		super.onNbRight(view, right_index);
		String oldpws = binding.oldPwdEdit.getText().toString().trim();
		String newpws = binding.newPwdEdit.getText().toString().trim();
		String renewpws = binding.confirmPwdEdit.getText().toString().trim();
		if (TextUtils.isEmpty(oldpws)) {
			toast(getString(R.string.pwd_input_old));
			binding.oldPwdEdit.requestFocus();
			binding.oldPwdEdit.setSelection(binding.oldPwdEdit.getText().length());
			return;
		}

		if (TextUtils.isEmpty(newpws)) {
			toast(getString(R.string.pwd_input_new));
			binding.newPwdEdit.requestFocus();
			binding.newPwdEdit.setSelection(binding.newPwdEdit.getText().length());
			return;
		}

		if (TextUtils.isEmpty(renewpws)) {
			toast(getString(R.string.pwd_confirm_new));
			binding.confirmPwdEdit.requestFocus();
			binding.confirmPwdEdit.setSelection(binding.confirmPwdEdit.getText().length());
			return;
		}

		if (!TextUtils.equals(newpws, renewpws)) {
			toast(getString(R.string.pwd_notsame_error));
			return;
		}

		if (TextUtils.equals(newpws, oldpws)) {
			toast(getString(R.string.pwd_same_error));
			return;
		}

		// Complexity is checked last, so a mismatch or a reused password is reported before any
		// complexity message.
		boolean result = checkPasswordRules(newpws);
		if (!result) {
			return;
		}
		// The loading indicator is hidden in both callbacks, so every request outcome clears it.
		showLoading();
		Map<String, String> params = new HashMap<>();
		params.put("method", "editPwd");
		params.put("encrypttype", "2");
		params.put("oldpwd", oldpws);
		params.put("newpwd", newpws);

		Router.getInstance().routeByPath(getContext(), "contact.provider.serverOperation", params, new ApiCallback<JsonObject>() {
			@Override
			public void onResponse(JsonObject jsonObject) {
				hideLoading();

				ImageDialog.Builder builder = new ImageDialog.Builder(getContext());
				builder.setCancelable(false);
				builder.setImage(R.mipmap.img_modify_success_pic);
				builder.setTitle(getString(R.string.pwd_change_success));
				builder.setMessage(getString(R.string.pwd_relogin));
				// Logout is the only way out of this dialog, which forces a new login with the new
				// password.
				builder.setButton(getString(R.string.pwd_change_confirm), (dialog, buttonIndex) -> EpointAppManager.getInstance().logout());
				builder.build().show();
			}

			@Override
			public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject exception) {
				hideLoading();
				pageControl.toast((TextUtils.isEmpty(errorMsg)
						? getString(R.string.pwd_change_fail)
						: errorMsg));
			}
		});
	}

	/**
	 * 按密码复杂度类型校验：0不校验，1只校验长度，2至少包含两类字符，3至少包含三类字符，其他值作为正则表达式匹配。
	 *
	 */
	public boolean checkPasswordRules(String password) {
		// A missing or empty complexPasswordType falls back to "0", meaning no rule applies. Any
		// value other than 0 to 3 is used as a regular expression that must match the whole
		// password. For example, "[a-z]{6,}" accepts "abcdefg" but rejects "abc", which shows the
		// complexpasswordmsg text.
		String type = TextUtils.isEmpty(ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString(AppConfig2.complexPasswordType)) ? "0" :
				ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString(AppConfig2.complexPasswordType);
		switch (type) {
			case "0":
				return true;
			case "1":
				return isLengthValid(password);
			case "2":
				if (countComplexity(password) < 2) {
					ToastUtil.show(getString(R.string.wpl_warn_psw_complexity1));
					return false;
				} else {
					return true;
				}
			case "3":
				if (countComplexity(password) < 3) {
					ToastUtil.show(getString(R.string.wpl_warn_psw_complexity2));
					return false;
				} else {
					return true;
				}
			default:
				if (password.matches(type)) {
					return true;
				} else {
					ToastUtil.show(ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("complexpasswordmsg"));
					return false;
				}

		}
	}

	/**
	 * 判断密码长度是否不少于8位
	 *
	 */
	public boolean isLengthValid(String password) {
		// This method shows its own toast, so a short password under types 2 and 3 shows this
		// warning and then the complexity warning as well.
		if (password.length() < 8) {
			ToastUtil.show(getString(R.string.wpl_warn_psw_length));
			return false;
		}
		return true;
	}

	/**
	 * 计算密码复杂度
	 */
	public int countComplexity(String password) {
		// A password shorter than 8 characters scores 0 and always fails types 2 and 3.
		if (!isLengthValid(password)) {
			return 0;
		}
		int type = 0;
		if (password.matches(".*[0-9].*")) {
			type++; // 包含数字
		}
		if (password.matches(".*[a-z].*")) {
			type++; // 包含小写字母
		}
		if (password.matches(".*[A-Z].*")) {
			type++; // 包含大写字母
		}
		if (password.matches(".*[\\x21-\\x2f\\x3a-\\x40\\x5b-\\x60\\x7B-\\x7F].*")) {
			type++; // 包含特殊字符
		}
		// Each of the four classes counts once, however many matching characters appear. For
		// example, "abcdef12" scores 2, so it passes type 2 and fails type 3.
		return type;
	}

	@Override
	public void onNbLeft(View view) {
		super.onNbLeft(view);
		// In forced mode the cancel button does nothing, matching the disabled back key and swipe
		// close.
		if (!forceModify) {
			finish();
		}
	}

	@Override
	public boolean enableSlidClose() {
		return !forceModify;
	}

	@Override
	public void onBackPressed() {
		if (!forceModify) {
			super.onBackPressed();
		}
	}


}
