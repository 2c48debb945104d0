/*
 * Replaces the new-device code screen's setup without calling the base initView. The back arrow
 * becomes an exit image that closes the page with result 101. The tip text shows a coloured menu
 * path. A completed code entry is passed to presenter.addReliableDevice.
 */
package com.quaralia.dzt.view;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.quaralia.app.view.LoginDeviceCodeActivity;
import com.quaralia.app.widget.verifycode.VerifyCodeView;
import com.quaralia.ejs.R;
import com.quaralia.pagerouter.annotation.Route;

import app.common.AppContext;

/**
 * 登录界面：新设备验证码界面
 */

@Route(path = "/activity/logindevicecode")
public class EpointLoginDeviceCodeActivity extends LoginDeviceCodeActivity {

    @Override
    public void initView() {
        pageControl.getNavBar().hideBack();
        pageControl.getNavBar().getViewHolder().leftImage.setVisibility(View.VISIBLE);
        pageControl.getNavBar().getViewHolder().leftImage.setImageResource(R.mipmap.img_exit_nav_btn);
        pageControl.getNavBar().getViewHolder().leftImage.setOnClickListener(view -> {
            setResult(101);
            finish();
        });

        binding.tvErrorTip.setVisibility(View.GONE);

        // The prefix is 6 characters long (five Chinese characters and a quote), and the menu path
        // appended next is 15 characters. So span 6 to 21 colours exactly the path, leaving both
        // quotes and the trailing text in the default colour.
        SpannableStringBuilder spannableString = new SpannableStringBuilder("请在原设备\"");
        spannableString.append("用户中心-账号与安全-设备管理");
        spannableString.append("\"获取设备验证码授权");
        spannableString.setSpan(
                new ForegroundColorSpan(
                        ContextCompat.getColor(
                                AppContext.getContext(),
                                com.quaralia.ui.R.color.blue_408ff7
                        )
                ),
                6,
                21,
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
        );
        binding.tvTip.setText(spannableString);

        // Only a non-empty code is submitted. The error tip is hidden before the request so an
        // earlier failure message is not left on screen while loading.
        binding.verifyCodeView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void onInputComplete() {
                String code = binding.verifyCodeView.getEditContent();
                if (!TextUtils.isEmpty(code)) {
                    binding.tvErrorTip.setVisibility(View.GONE);
                    showLoading();
                    presenter.addReliableDevice(code);
                }
            }

            @Override
            public void onContentChange() {
            }
        });
    }

}
