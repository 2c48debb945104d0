/*
 * Full-screen host for the user verification step, reachable through the ARouter path
 * "/act/userVerify". It inflates activity_user_verify, hides the standard title bar and inserts a
 * large themed heading. Back presses and slide-back are both disabled, so the screen closes only
 * through finish(), which is called from elsewhere.
 */
package com.zallavo.im.ui.verify;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quaralia.ccim.R;
import com.zallavo.view.kitActivity.AbsBaseActivity;

import app.common.density.DensityUtil;
import app.theme.ThemeStore;

@Route(path = "/act/userVerify")
public class UserVerifyActivity extends AbsBaseActivity {

    /**
     * Same heading construction as in RegisterVerifyActivity: themed colours, bold 26sp text, top
     * padding equal to the status bar height.
     */
    @NonNull
    public final TextView createTitleView() {

        TextView titleView = new TextView(mContext);
        titleView.setText(R.string.kk_user_verify);
        titleView.setTextColor(ThemeStore.getTextColor(this));
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setBackgroundColor(ThemeStore.getBackgroundColor(this));
        titleView.setTextSize(26);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setPadding(DensityUtil.dip2px(15), DensityUtil.statusBarHeight, 0, 0);

        return titleView;
    }

    /**
     * Only delegates to the base finish.
     */
    @Override
    public void finish() {
        super.finish();
    }

    // 验证页面不允许返回
    @Override
    public void onBackPressed() {

    }

    /**
     * The title bar is hidden before the custom heading is inserted in its place.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_verify);
        mTitleBar.setVisibility(View.GONE);
        setBackIconVisible(false);
        insertTitleView(createTitleView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Disabling slide-back together with the empty onBackPressed leaves finish() as the only exit.
     */
    @Override
    public boolean canSlideBack() {
        return false;
    }
}
