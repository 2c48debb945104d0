package com.platform.common.net;

import android.content.Context;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import java.io.IOException;
import java.net.HttpURLConnection;

import app.provider.ServiceLocator;

/**
 * ImageLoader 的图片下载器：已登录时给网络图片请求加上 "Authorization: Bearer &lt;access_token&gt;"
 */
public class AppImageDownloader extends BaseImageDownloader {

    public AppImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
        HttpURLConnection connection = super.createConnection(url, extra);
        ICommonInfoProvider provider = ServiceLocator.findService(ICommonInfoProvider.class);
        if (provider != null && provider.isLogin()) {
            String token = provider.getToken().optString("access_token");
            if (!TextUtils.isEmpty(token)) {
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }
        }
        return connection;
    }
}
