package com.quaralia.app.view;

import android.os.Bundle;

import com.quaralia.app.R;
import com.quaralia.app.databinding.WplAboutActivityBinding;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import app.common.util.ActivityUtils;

/**
 * The about page: the app's version and the copyright line. A customised page gives its own layout
 * by overriding {@link #setLayout(int)}; it holds the views that {@link WplAboutActivityBinding} binds.
 */
public class AboutActivity extends FrmBaseActivity {

    public WplAboutActivityBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_about_activity);
        binding = WplAboutActivityBinding.bind(pageControl.getContentView());
        setTitle(getString(R.string.about_title));
        binding.tvVersion.setText("V" + ActivityUtils.getVersionName(this));
    }
}
