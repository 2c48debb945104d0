/*
 * Holds one shared delegate for each third-party capability (scan, image loading, audio, location,
 * WebSocket, speech) in static fields. initDelegators, called through INSTANCE, fills every field
 * from the provider found by ServiceLocator. The getters then return those fields through
 * requireDelegator, which logs an error for a null delegate but still returns it. Calling a getter
 * before initDelegators therefore yields null and logs.
 */
package app.ec.delegate;

import com.quaralia.ec.R;
import com.quaralia.ec.delegators.IECThirdLibDelegatorServiceProvider;

import app.common.AppContext;
import app.provider.ServiceLocator;
import app.log.LogFormatter;
import app.log.LogTags;
import logging.core.LogManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ThirdLibDelegatorHolder {

    @Nullable
    public static ScanDelegator scanDelegator;
    @Nullable
    public static ImageEngineDelegator imageEngineDelegator;
    @Nullable
    public static AudioDelegator audioDelegator;
    @Nullable
    public static LocationDelegator locationDelegator;
    @Nullable
    public static WebSocketDelegator webSocketDelegator;
    @Nullable
    public static SpeechDelegator speechDelegator;

    @NotNull
    public static final ThirdLibDelegatorHolder INSTANCE = new ThirdLibDelegatorHolder();

    /**
     * 校验{@link IECThirdLibDelegatorServiceProvider}实现类提供的委托对象，为空时记录错误日志
     *
     * @param delegator 委托
     * @param <T>       具体类型
     * @return 委托对象
     */
    public static <T> T requireDelegator(T delegator) {
        // A null delegate is reported, not thrown: the message comes from string resources through
        // AppContext, which must already be available, and callers must still handle the null
        // return.
        if (delegator == null) {
            String message = AppContext.get().getString(R.string.ec_error_bind_delegator);
            LogManager.Logger logger = LogManager.getLogger("EC_ThirdLibDelegator");
            LogTags logTags = LogTags.INSTANCE;
            logger.error(LogFormatter.format(message));
        }
        return delegator;
    }

    /**
     * 初始化委托者（加载服务提供者）
     */
    public final void initDelegators() {
        // With no registered provider, every field is set to null rather than left as before, so a
        // later call can clear earlier delegates.
        final IECThirdLibDelegatorServiceProvider provider = ServiceLocator.get(IECThirdLibDelegatorServiceProvider.class);

        // Each provide method is called once per initDelegators call and its result is stored, so
        // later getters keep returning that same object until the next initialization.
        scanDelegator = provider == null ? null : provider.provideScanDelegator();
        imageEngineDelegator = provider == null ? null : provider.provideImageEngineDelegator();
        audioDelegator = provider == null ? null : provider.provideAudioDelegator();
        locationDelegator = provider == null ? null : provider.provideLocationDelegator();
        webSocketDelegator = provider == null ? null : provider.provideWebSocketDelegator();
        speechDelegator = provider == null ? null : provider.provideSpeechDelegator();
    }

    @Nullable
    public static ScanDelegator getScanDelegator() {
        return requireDelegator(scanDelegator);
    }

    @Nullable
    public static ImageEngineDelegator getImageEngineDelegator() {
        return requireDelegator(imageEngineDelegator);
    }

    @Nullable
    public static AudioDelegator getAudioDelegator() {
        return requireDelegator(audioDelegator);
    }

    @Nullable
    public static LocationDelegator getLocationDelegator() {
        return requireDelegator(locationDelegator);
    }

    @Nullable
    public static WebSocketDelegator getWebSocketDelegator() {
        return requireDelegator(webSocketDelegator);
    }

    @Nullable
    public static SpeechDelegator getSpeechDelegator() {
        return requireDelegator(speechDelegator);
    }
}
