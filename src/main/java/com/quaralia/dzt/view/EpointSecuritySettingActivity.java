/*
 * Adds certificate and device management entries to the security settings screen, both handled in
 * onClick. The certificate row is shown only when "equipment-certificate-page-url" is non-empty
 * and starts with "http" or "epth". The click handler reads the URL again and repeats the same
 * check before routing. The device row opens a module found by its title string.
 */
package com.quaralia.dzt.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.quaralia.app.view.SecuritySettingActivity;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.valvirio.epoint.oa.R;

import app.ui.style.AppConfig2;
import app.midevik.shortcut.ModuleRouter;
import app.router2.Router;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/activity/securitysetting/new")
public class EpointSecuritySettingActivity extends SecuritySettingActivity implements View.OnClickListener {

    /**
     * 证书管理入口
     */
    public RelativeLayout certificateLayout;
    public RelativeLayout deviceLayout;

    @Override
    public void initView() {
        super.initView();
        certificateLayout = (RelativeLayout) findViewById(R.id.rl_zsgl);
        certificateLayout.setOnClickListener(this);
        deviceLayout = (RelativeLayout) findViewById(R.id.rl_sbgl);
        deviceLayout.setOnClickListener(this);
        String url = AppConfig2.INSTANCE.getString("equipment-certificate-page-url");
        if(!TextUtils.isEmpty(url)){
            // The "http" prefix also matches "https" URLs.
            if (url.startsWith("http") || url.startsWith("epth")) {
                certificateLayout.setVisibility(View.VISIBLE);
            } else {
                certificateLayout.setVisibility(View.GONE);
            }
        }else {
            certificateLayout.setVisibility(View.GONE);
        }

        // The parent's bottom view is hidden on this screen.
        binding.bottomView.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_zsgl) {
            String pageUrl = AppConfig2.INSTANCE.getString("equipment-certificate-page-url");
            if (!TextUtils.isEmpty(pageUrl) && (pageUrl.startsWith("http") || pageUrl.startsWith("epth"))) {
                Map<String, String> params = new HashMap<>(2);
                params.put("pageurl", pageUrl);
                // Opens the configured page through the router path with the URL under "pageurl"
                // and no result callback.
                Router.getInstance().routeByPath(pageControl.getContext(), "ejs.provider.openNewPage", params, null);
            }
        }
        // The ids are distinct, so at most one branch runs per click.
        if (id == R.id.rl_sbgl) {
            ModuleRouter.openModuleTitle(pageControl.getContext(), pageControl.getActivity().getString(R.string.mini_devicelist), false);
        }
    }
}
