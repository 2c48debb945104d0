/*
 * Handles the forced-notice list response from fetchForcedNotices: it replaces
 * ForcedNoticeManager's full list with the "infolist" array and posts true.
 */
package app.auth;

import com.quaralia.valvirio.features.notice.bean.WplNoticeInfoBean;
import com.google.gson.JsonObject;

import app.auth2.callback.ApiResultCallback;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** 处理强制通知列表接口返回结果。 */
public final class NoticeListCallback extends ApiResultCallback<JsonObject> {
    public NoticeListCallback() {
    }

    @Override
    public void onSuccess(@Nullable JsonObject st) {
        // A null response passes Gson a null element, which yields null, so the list stays as it
        // was.
        ArrayList<WplNoticeInfoBean> list = ForcedNoticeManager.INSTANCE.getGson()
                .fromJson(
                        st == null ? null : st.get("infolist"),
                        (new NoticeListTypeToken()).getType()
                );

        // An empty or missing list also keeps the old notices. A non-empty one replaces them all
        // rather than merging, and floatNoticeList is not touched here.
        if (list != null && !list.isEmpty()) {
            ForcedNoticeManager.INSTANCE.getNoticeList().clear();
            ForcedNoticeManager.INSTANCE.getNoticeList().addAll(list);
            ForcedNoticeManager.INSTANCE.getForcedNoticeLiveData().postValue(true);
        }
    }

    /**
     * Failures are ignored, so the current list stays.
     */
    @Override
    public void onFailure(int errorCode, @NotNull String errorMessage, @NotNull JsonObject response) {
    }
}
