/*
 * Quick start and message data contract with two styles of loading. loadQuickObservable and
 * loadMessageObservable return RxJava Observables of map lists, while loadQuickStart, syncQuick,
 * clearQuick and the per-entry calls report a JSON result through ApiCallback. Each per-entry call
 * (update, add, remove, sort, pin, unpin) takes one non-null map that describes the entry. The
 * quick start and cached getters may return null, while getMessageTypes and getTypePair are marked
 * non-null.
 */
package app.home.contract;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.bean.QuickBean;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import app.net.api.ApiCallback;
import io.reactivex.Observable;

public interface QuickStartRepository {
    @Nullable
    List<Map<String, Object>> getQuickStarts();

    void updateQuick(@NonNull Map<String, Object> data, ApiCallback<JsonObject> callback);

    void addQuickStart(@NonNull Map<String, Object> data, ApiCallback<JsonObject> callback);

    Observable<List<Map<String, Object>>> loadQuickObservable();

    void syncQuick(Context context, ApiCallback<JsonObject> callback);

    void removeQuickStart(@NonNull Map<String, Object> data, ApiCallback<JsonObject> callback);

    void sortQuick(@NonNull Map<String, Object> data, ApiCallback<JsonObject> callback);

    Observable<List<Map<String, Object>>> loadMessageObservable();

    void pinQuick(@NonNull Map<String, Object> data, ApiCallback<JsonObject> callback);

    void clearQuick(Context context, ApiCallback<JsonObject> callback);

    @NonNull
    List<Pair<Integer, String>> getMessageTypes();

    @Nullable
    List<Map<String, Object>> getCachedQuick();

    @Nullable
    List<QuickBean> getAppQuickStart();

    void setQuickVisible(boolean visible, ApiCallback callback);

    /**
     * Maps one int type to a pair of Integer and String; the result is marked non-null.
     */
    @NonNull
    Pair<Integer, String> getTypePair(int type);

    void loadQuickStart(Context context, ApiCallback<JsonObject> callback);

    void unpinQuick(@NonNull Map<String, Object> data, ApiCallback<JsonObject> callback);
}
