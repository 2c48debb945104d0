/*
 * Supplies the floating notice's display time in seconds for ForcedNoticeManager's lazy
 * disappearTime, from the stored "notice-disappear-time" value with 5 as the fallback.
 */
package app.auth;

import app.common.PreferenceStore;
import app.common.util.NumberUtils;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

/** 强制通知消失时间提供者，默认 5。 */
public final class NoticeDisappearTimeProvider extends Lambda<Integer> implements Function0<Integer> {
    public static final NoticeDisappearTimeProvider INSTANCE = new NoticeDisappearTimeProvider();

    public NoticeDisappearTimeProvider() {
        super(0);
    }

    @NotNull
    @Override
    public final Integer invoke() {
        // Reads the preference on each invoke, but the lazy wrapper calls this only once per
        // process.
        return NumberUtils.parseInt(PreferenceStore.INSTANCE.getString("notice-disappear-time"), 5);
    }
}
