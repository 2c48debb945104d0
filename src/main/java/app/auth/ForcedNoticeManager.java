/*
 * Keeps the app-wide forced-notice state: a full notice list, the subset shown as floating
 * notices, and a countdown in seconds that hides the floating view. Notices enter through
 * fetchForcedNotices, whose NoticeListCallback replaces noticeList, or through parseForcedNotice,
 * which puts one pushed notice at the front. Both post true to forcedNoticeLiveData, and
 * resetCountdown posts false. All state is static, so every caller shares one pair of lists, one
 * timer and one countdown position. Both entry points do nothing unless the wpl_forcenotice_open
 * resource equals "1".
 */
package app.auth;

import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.quaralia.app.R;
import com.quaralia.base.mvvm.event.SingleLiveData;
import com.quaralia.valvirio.features.notice.bean.WplNoticeInfoBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import app.common.AppContext;
import app.fragment.PageNavigator;
import app.platform.api.NoticeRepository;
import app.auth.network.RxTransformers;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 强制/浮动通知管理单例。
 */
public final class ForcedNoticeManager {

    @NotNull
    public static final ForcedNoticeManager INSTANCE = new ForcedNoticeManager();
    /**
     * A second name for the same object as INSTANCE, not a separate manager.
     */
    @NotNull
    public static final ForcedNoticeManager instance = INSTANCE;

    /**
     * True asks observers to show or refresh the notices; false, posted when the countdown ends or
     * is reset, asks them to hide.
     */
    @NotNull
    public static SingleLiveData<Boolean> forcedNoticeLiveData = new SingleLiveData<>();
    @NotNull
    public static final Gson noticeGson = new Gson();
    /**
     * The full list: fetches replace it, pushed notices go in at index 0, and dismissNotice
     * removes entries.
     */
    @NotNull
    public static final ArrayList<WplNoticeInfoBean> noticeList = new ArrayList<>();
    /**
     * The shown subset of noticeList; dismissNotice refills its third slot from the third entry of
     * noticeList.
     */
    @NotNull
    public static final ArrayList<WplNoticeInfoBean> floatNoticeList = new ArrayList<>();
    /**
     * Last second the countdown emitted; startCountdown resumes from it, and resetCountdown and
     * resetAndStartCountdown set it back to zero.
     */
    public static long countdownStartTime;
    /**
     * The current countdown subscription; startCountdown disposes it before replacing it, so only
     * one timer ticks.
     */
    @Nullable
    public static Disposable noticeTimer;
    @Nullable
    public static String noticeUrl = "";
    /**
     * Computed on first read and then cached for the process, so a later change to the stored time
     * has no effect until restart.
     */
    @NotNull
    public static final Lazy disappearTime = LazyKt.lazy(NoticeDisappearTimeProvider.INSTANCE);

    private ForcedNoticeManager() {
    }

    /**
     * The switch comes from a string resource fixed at build time, not from a server value.
     */
    public final boolean isForcedNoticeOpen() {
        return TextUtils.equals(AppContext.getContext().getString(R.string.wpl_forcenotice_open), "1");
    }

    @NotNull
    public final Gson getGson() {
        return noticeGson;
    }

    @NotNull
    public final SingleLiveData<Boolean> getForcedNoticeLiveData() {
        return forcedNoticeLiveData;
    }

    @NotNull
    public final ArrayList<WplNoticeInfoBean> getNoticeList() {
        return noticeList;
    }

    @NotNull
    public final ArrayList<WplNoticeInfoBean> getFloatNoticeList() {
        return floatNoticeList;
    }

    @Nullable
    public final String getNoticeUrl() {
        return noticeUrl;
    }

    public final void setNoticeUrl(@Nullable String noticeUrl) {
        ForcedNoticeManager.noticeUrl = noticeUrl;
    }

    public static void setCountdownStartTime(long countdownStartTime) {
        ForcedNoticeManager.countdownStartTime = countdownStartTime;
    }

    /**
     * Static so that startCountdown can pass it as a method reference to doOnComplete.
     */
    public static void resetCountdown() {
        countdownStartTime = 0L;
        forcedNoticeLiveData.postValue(false);
    }

    public final int getDisappearTime() {
        return ((Number) disappearTime.getValue()).intValue();
    }

    /**
     * Removes the item from noticeList and keeps floatNoticeList filled when the item was
     * floating, then always opens the item's push target.
     */
    public final void dismissNotice(@NotNull LifecycleOwner lifecycleOwner, @NotNull WplNoticeInfoBean item) {
        noticeList.remove(item);
        if (floatNoticeList.contains(item)) {
            floatNoticeList.remove(item);
            // Example: noticeList [A,B,C,D] and float [A,B,C]; dismissing A leaves noticeList
            // [B,C,D] and float [B,C], then D, the third entry of noticeList, goes to float index
            // 2, giving [B,C,D]. With fewer than three left, nothing is added.
            if (noticeList.size() >= 3) {
                WplNoticeInfoBean wplNoticeInfoBean = noticeList.get(2);
                floatNoticeList.add(2, wplNoticeInfoBean);
            }
            forcedNoticeLiveData.postValue(true);
        }
        // Navigation runs whether or not the item was floating, using the url, entry, url type and
        // params of its pushinfo.
        PageNavigator.INSTANCE.handleNoticeJump(
                lifecycleOwner,
                item.getPushinfo().getUrl(),
                item.getPushinfo().getAndroidenter(),
                item.getPushinfo().getUrltype(),
                item.getPushinfo().getParams()
        );
    }

    /** Opening a notice from the list dismisses it the same way as from the single notice page. */
    public final void openNotice(@NotNull LifecycleOwner lifecycleOwner, @NotNull WplNoticeInfoBean item) {
        dismissNotice(lifecycleOwner, item);
    }

    public final String getNoticePageUrl() {
        return getNoticeUrl();
    }

    /** Hides the floating notice: the countdown stops and observers get false. */
    public final void dismiss() {
        // Stopping first keeps a pending tick from writing countdownStartTime again after the
        // reset sets it to zero.
        stopCountdown();
        resetCountdown();
    }

    public final void startCountdown() {
        if (noticeTimer != null && !noticeTimer.isDisposed()) {
            noticeTimer.dispose();
        }
        // count = disappearTime − countdownStartTime, one tick per second from countdownStartTime.
        // Example: 5 − 2 emits 2, 3, 4, then resets the counter and posts false. The count must not
        // be negative, or intervalRange throws.
        Observable<Long> ob = Observable.intervalRange(countdownStartTime, getDisappearTime() - countdownStartTime, 0L,
                        1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(ForcedNoticeManager::setCountdownStartTime)
                .doOnComplete(ForcedNoticeManager::resetCountdown);
        // The subscription is tied to the process-wide lifecycle through AutoDispose, not to any
        // screen.
        noticeTimer = ob.as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(ProcessLifecycleOwner.get())))
                .subscribe();
    }

    /**
     * Disposing keeps countdownStartTime, so restartCountdown continues where it stopped: ticks 2
     * and 3 leave it at 3, and a restart emits 3 and 4.
     */
    public final void stopCountdown() {
        if (noticeTimer != null) {
            noticeTimer.dispose();
        }
    }

    public final void restartCountdown() {
        startCountdown();
    }

    /**
     * Clears the position first, so the countdown runs the full getDisappearTime seconds.
     */
    public final void resetAndStartCountdown() {
        countdownStartTime = 0L;
        startCountdown();
    }

    public final void fetchForcedNotices() {
        if (!isForcedNoticeOpen()) {
            return;
        }
        // Requests page 1 with 10 entries; a null observable skips the request.
        @Nullable Observable ob = NoticeRepository.INSTANCE.getNoticeList(1, 10);
        Observable composed = ob != null ? ob.compose(RxTransformers.defaultTransformer()) : null;
        if (composed != null) {
            composed.subscribe(new NoticeListCallback());
        }
    }

    /**
     * Returns true only when the payload has customContent with forcenotice "1" and the notice was
     * added. A payload that is not a JSON object throws from the parse before the try.
     */
    public final boolean parseForcedNotice(@NotNull String noteStr) {
        boolean result = false;
        if (!isForcedNoticeOpen()) {
            return false;
        }
        WplNoticeInfoBean noticeInfo = new WplNoticeInfoBean();
        // title and content are read outside the try, each only when its key is present.
        JsonObject noteObj = JsonParser.parseString(noteStr).getAsJsonObject();

        if (noteObj.has("title") && !noteObj.get("title").isJsonNull()) {
            noticeInfo.setTypename(noteObj.get("title").getAsString());
        }
        if (noteObj.has("content") && !noteObj.get("content").isJsonNull()) {
            noticeInfo.getPushinfo().setTitle(noteObj.get("content").getAsString());
        }
        try {
            // 判断customContent是否存在
            if (noteObj.has("customContent")
                    && !noteObj.get("customContent").isJsonNull()) {
                JsonObject customContent = noteObj.get("customContent").getAsJsonObject();
                // A missing forcenotice, messageguid, urltype or url key makes get return null;
                // the resulting exception is swallowed, nothing is added and false is returned.
                if (TextUtils.equals(customContent.get("forcenotice").getAsString(), "1")) {
                    noticeInfo.setMessageguid(customContent.get("messageguid").getAsString());
                    noticeInfo.getPushinfo().setUrltype(customContent.get("urltype").getAsString());
                    noticeInfo.getPushinfo().setUrl(customContent.get("url").getAsString());
                    // Index 0 puts the newest pushed notice ahead of the fetched ones.
                    noticeList.add(0, noticeInfo);
                    forcedNoticeLiveData.postValue(true);
                    result = true;
                }
            }
        } catch (Exception ignored) {
        }
        return result;
    }
}
