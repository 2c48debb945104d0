package com.platform.common.net;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.liulishuo.okdownload.DownloadMonitor;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.provider.ServiceLocator;

/**
 * 下载鉴权：每个带请求头的下载任务开始前，若已登录且任务没有 Authorization 头，加上
 * "Bearer &lt;access_token&gt;"（没有请求头的任务不加）
 */
public class AuthInterceptor implements DownloadMonitor {

    @Override
    public void taskStart(DownloadTask task) {
        ICommonInfoProvider provider = ServiceLocator.findService(ICommonInfoProvider.class);
        if (provider == null || !provider.isLogin()) {
            return;
        }
        String token = provider.getToken().optString("access_token");
        Map<String, List<String>> headers = task.getHeaderMapFields();
        if (TextUtils.isEmpty(token) || headers == null || headers.containsKey("Authorization")) {
            return;
        }
        headers.put("Authorization", Collections.singletonList("Bearer " + token));
    }

    @Override
    public void taskDownloadFromBreakpoint(@NonNull DownloadTask task, @NonNull BreakpointInfo info) {
    }

    @Override
    public void taskDownloadFromBeginning(@NonNull DownloadTask task, @NonNull BreakpointInfo info,
                                          @Nullable ResumeFailedCause cause) {
    }

    @Override
    public void taskEnd(DownloadTask task, EndCause cause, @Nullable Exception realCause) {
    }
}
