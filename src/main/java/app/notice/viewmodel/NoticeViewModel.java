/*
 * Pages through notices for a list screen: the first call publishes ForcedNoticeManager's cached
 * list, and each later call fetches page pageIndex from NoticeRepository and posts the parsed
 * infolist with a has-more flag. pageIndex advances only after a page is published, so a failed
 * fetch leaves the same page to be requested on the next call. Separately it marks a notice read
 * through the router's message provider and postpones a notice, turning a one-day delay into
 * minutes until a configured hour tomorrow.
 */
package app.notice.viewmodel;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import app.auth.ForcedNoticeManager;
import app.auth.callback.JsonCallback;
import app.auth.network.RxTransformers;
import app.common.AppContext;
import app.common.util.NumberUtils;
import app.platform.api.NoticeRepository;
import app.router2.Router;

import com.quaralia.app.R;
import com.quaralia.base.mvvm.event.SingleLiveData;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.valvirio.features.notice.bean.WplNoticeInfoBean;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.uber.autodispose.AutoDispose;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import ui.viewmodel.LoadingViewModel;

/**
 * NoticeViewModel：公告列表 ViewModel。
 *
 * 该类用于公告列表页面的数据加载与状态管理，包括：
 * - 首屏加载：读取 ForcedNoticeManager 的本地公告列表作为初始数据。
 * - 分页加载：从远端拉取公告列表，并根据返回数量判断是否还有更多。
 * - 公告提醒：调用提醒接口，支持“明天指定时刻提醒”的本地计算。
 * - 已读回写：把 status=1 同步到消息中心。
 */
public final class NoticeViewModel extends LoadingViewModel {

    public final int pageSize = 10; // 分页大小
    @NotNull
    public SingleLiveData<ArrayList<WplNoticeInfoBean>> noticeListLiveData = new SingleLiveData();
    @NotNull
    public SingleLiveData<Boolean> hasMoreLiveData = new SingleLiveData();
    public int pageIndex = 1; // 从第 1 页开始

    public NoticeViewModel() {
    }

    @NotNull // 首屏/分页的公告列表输出
    public final SingleLiveData<ArrayList<WplNoticeInfoBean>> getNoticeListLiveData() {
        return this.noticeListLiveData;
    }

    @NotNull // 是否还有更多数据的信号
    public final SingleLiveData<Boolean> getHasMoreLiveData() {
        return this.hasMoreLiveData;
    }

    /** 首屏取本地公告，后续页走服务。 */
    public final void loadNotices() {
        // Page 1 comes only from local data: with 10 cached notices hasMore is true and with 9 it
        // is false, and the next call asks the repository for page 2.
        if (pageIndex == 1) {
            noticeListLiveData.postValue(ForcedNoticeManager.instance.getNoticeList());
            hasMoreLiveData.postValue(ForcedNoticeManager.instance.getNoticeList().size() >= pageSize);
            pageIndex++;
            return;
        }
        Observable<BaseData<JsonObject>> observable = NoticeRepository.INSTANCE.getNoticeList(pageIndex, pageSize);
        // A null observable returns without posting anything or moving pageIndex.
        if (observable == null) return;
        observable.compose(RxTransformers.defaultTransformer()).as(AutoDispose.autoDisposable(this)).subscribe(new JsonCallback<JsonObject>() {
            @Override
            public void onSuccess(@Nullable JsonObject jsonObject) {
                // A null body passes a null element to fromJson, which yields null, so no list is
                // posted and hasMore becomes false.
                ArrayList<WplNoticeInfoBean> data = ForcedNoticeManager.instance.getGson().fromJson(
                        jsonObject == null ? null : jsonObject.get("infolist"),
                        new TypeToken<ArrayList<WplNoticeInfoBean>>(){}.getType());
                if (data != null) {
                    noticeListLiveData.postValue(data);
                }
                // A full page signals more data; a shorter page or a null parse ends paging.
                hasMoreLiveData.postValue(data != null && data.size() >= pageSize);
                pageIndex++;
            }

            @Override
            public void onError(int code, @NotNull String errorMsg, @NotNull JsonObject info) {
            }
        });
    }

    /**
     * markNoticeRead：把某条公告在消息中心中标记为已读。
     *
     * @param notice 需要标记已读的公告。
     */
    public final void markNoticeRead(@NotNull WplNoticeInfoBean notice) {
        // A missing guid is sent as an empty string rather than skipping the call.
        String messageid = notice.getMessageguid();
        if (messageid == null) {
            messageid = "";
        }
        Map<String, String> params = new HashMap<>();
        params.put("method", "setStatusByMessageguid");
        params.put("messageguid", messageid);
        params.put("status", "1");
        // Sends method, messageguid and status=1 as string parameters to the
        // message.provider.serverOperation route; nothing here reads a result.
        Router.getInstance().routeByPath(AppContext.getApplication(), "message.provider.serverOperation", params, null);
    }

    /**
     * remindNotice：提醒接口封装。
     *
     * 当 remindTime=1440 且配置了 wpl_notice_remind_time 时，改为计算到明天该时刻（解析失败时为 8 点）的分钟数。
     *
     * @param notice 公告信息。
     * @param remindTime 提醒分钟数。
     */
    @SuppressLint({"AutoDispose"})
    public final void remindNotice(@NotNull WplNoticeInfoBean notice, int remindTime) {
        // Only the 1440-minute choice is rewritten, and only when the remind-time resource is
        // non-empty; any other remindTime is sent unchanged.
        if (remindTime == 1440 && !TextUtils.isEmpty(AppContext.getApplication().getString(R.string.wpl_notice_remind_time))) {
            long timeInMillis = System.currentTimeMillis();
            Calendar instance = Calendar.getInstance();
            // Together these give tomorrow at the configured hour, HH:00:00.000.
            instance.add(Calendar.DAY_OF_YEAR, 1);
            instance.set(Calendar.HOUR_OF_DAY, NumberUtils.parseInt(AppContext.getApplication().getString(R.string.wpl_notice_remind_time), 8));
            instance.set(Calendar.SECOND, 0);
            instance.set(Calendar.MINUTE, 0);
            instance.set(Calendar.MILLISECOND, 0);

            // Example: at 21:30 with hour 8 the target is tomorrow 08:00, 630 minutes ahead;
            // integer division drops leftover seconds, so 21:30:40 gives 629.
            remindTime = NumberUtils.toIntMinutes((instance.getTimeInMillis() - timeInMillis) / 60000);
        }
        String messageguid = notice.getMessageguid();
        Observable<BaseData<JsonObject>> observable = NoticeRepository.INSTANCE.postponeNotice(messageguid == null ? "" : messageguid, remindTime);
        if (observable == null) return;
        // Unlike loadNotices, this subscription is not bound with AutoDispose, which is why the
        // lint check is suppressed above, and both outcomes are ignored.
        observable.compose(RxTransformers.defaultTransformer()).subscribe(new JsonCallback<JsonObject>() {
            @Override
            public void onSuccess(@Nullable JsonObject jsonObject) {
            }

            @Override
            public void onError(int code, @NotNull String errorMsg, @NotNull JsonObject info) {
            }
        });
    }
}
