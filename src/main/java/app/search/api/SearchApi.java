/*
 * Declares the search feature's data contract: a nullable list of ApplicationBean and a set of
 * asynchronous loaders that report through Kotlin function callbacks instead of return values.
 * Most loaders take a keyword and a page size as strings. Those loaders hand the callback both the
 * raw JsonObject response and rows already flattened into string maps, so callers can read either
 * form.
 */
package app.search.api;

import com.quaralia.app.bean.ApplicationBean;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SearchApi {
    /**
     * May return null, so callers must check it before iterating.
     */
    @Nullable List<ApplicationBean> getApps();

    /**
     * The callback receives an Integer, a String and the rows, in that order, and gets no
     * JsonObject.
     */
    void searchResults(@NotNull String pageSize,
                       @NotNull Function3<? super Integer, ? super String, ? super List<Map<String, String>>, Unit> callback);

    void loadMailTasks(@NotNull String keyWord,
                       @NotNull String size,
                       @NotNull Function2<? super JsonObject, ? super List<Map<String, String>>, Unit> callback);

    /**
     * Its callback gets only the list of string maps, with no raw response.
     */
    void loadCategoryItems(@NotNull String name,
                           @NotNull Function1<? super List<? extends Map<String, String>>, Unit> callback);

    void loadUnhandledList(@NotNull String keyWord,
                           @NotNull String pageSize,
                           @NotNull Function2<? super JsonObject, ? super List<Map<String, String>>, Unit> callback);

    /**
     * Takes no input, and the reply arrives as a single String through the callback.
     */
    void requestChatReply(@NotNull Function1<? super String, Unit> callback);

    void loadClassifiedApps(@NotNull String keyWord,
                            @NotNull String pageSize,
                            @NotNull Function2<? super JsonObject, ? super List<Map<String, String>>, Unit> callback);

    /**
     * The question text goes in, and one String answer comes back through the callback.
     */
    void requestAnswer(@NotNull String question, @NotNull Function1<? super String, Unit> callback);

    void loadWebInfo(@NotNull String keyWord,
                     @NotNull String size,
                     @NotNull Function2<? super JsonObject, ? super List<Map<String, String>>, Unit> callback);

    void loadMailList(@NotNull String keyWord,
                      @NotNull String size,
                      @NotNull Function2<? super JsonObject, ? super List<Map<String, String>>, Unit> callback);

    void loadFullSearch(@NotNull String keyWord,
                        @NotNull String size,
                        @NotNull Function2<? super JsonObject, ? super List<Map<String, String>>, Unit> callback);

    void loadSearchPage(@NotNull String keyWord,
                        @NotNull String pageSize,
                        @NotNull Function2<? super JsonObject, ? super List<Map<String, String>>, Unit> callback);
}
