package app.ec.delegate;

import androidx.lifecycle.LifecycleOwner;

import com.quaralia.base.mvvm.event.SingleLiveData;
import com.google.gson.JsonObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 基于业务扩展的第三方定位SDK委托
 */
public interface LocationDelegator {

    /**
     * 定位服务状态
     */
    @NotNull
    SingleLiveData<ServiceState> getStateLiveData();

    /**
     * 开启定位服务
     *
     * @param owner    {@link LifecycleOwner}
     * @param param    参数
     * @param callback 定位回调
     */
    void startLocating(@NotNull LifecycleOwner owner, @Nullable JsonObject param, @Nullable Function1<? super JsonObject, Unit> callback);

    /**
     * 关闭定位服务
     *
     * @param owner    {@link LifecycleOwner}
     * @param param    参数
     * @param callback 定位回调
     */
    void stopLocating(@NotNull LifecycleOwner owner, @Nullable JsonObject param, @Nullable Function1<? super JsonObject, Unit> callback);

    /**
     * 根据给定的参数进行定位
     *
     * @param owner    {@link LifecycleOwner}
     * @param param    {@link JsonObject}
     * @param callback 定位回调
     */
    void locate(@NotNull LifecycleOwner owner, @Nullable JsonObject param, @Nullable Function1<? super JsonObject, Unit> callback);
}
