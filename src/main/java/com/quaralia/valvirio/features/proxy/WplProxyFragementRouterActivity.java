/*
 * Hosts a routed fragment inside an activity. The route path comes from the intent extra
 * fragmentRouter, and PageRouter resolves it with all of this intent's extras forwarded as the
 * bundle. A Fragment result is added to fl_container under the tag proxyfragment. A null or empty
 * route finishes the activity at once.
 */
package com.quaralia.valvirio.features.proxy;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.quaralia.base.mvvm.view.BaseMvvmActivity;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;

/**
 * @Description : 代理activity支持route来跳转的fragment
 */
@Route(path = "/activity/proxyfragment")
public final class WplProxyFragementRouterActivity extends BaseMvvmActivity {

    @Override
    public void initView() {
        String fragmentRouter = getIntent().getStringExtra("fragmentRouter");
        if (TextUtils.isEmpty(fragmentRouter)) {
            finish();
            return;
        }
        Object service = PageRouter.getsInstance()
                .build(fragmentRouter)
                .withBundle(getIntent().getExtras())
                .navigation();
        Fragment fragment = null;
        // navigation returns a plain Object; any non-Fragment result is ignored and the container
        // stays empty.
        if (service instanceof Fragment) {
            fragment = (Fragment) service;
        }

        // The tag check stops a second copy from being added when one is already present, such as
        // a fragment the manager restored after recreation; commitNow adds it synchronously.
        if (fragment != null && getSupportFragmentManager().findFragmentByTag("proxyfragment") == null) {

            getSupportFragmentManager()
                    .beginTransaction()
                    .add(com.quaralia.app.R.id.fl_container, fragment, "proxyfragment")
                    .commitNow();
        }
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
    }

}
