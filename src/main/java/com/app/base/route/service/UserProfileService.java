package com.app.base.route.service;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Route service that opens a user's profile (route /act/profile/user_profile) from a web page's biz.util.openLink; the bundle holds the link's
 * query parameters and "fromJs".
 */
public interface UserProfileService extends IProvider {
    void open(Bundle bundle);
}
