/*
 * Finds the applications that are new since the last stored list for this login. onNext gathers
 * every application guid and name from the response into semicolon-joined strings, then splits
 * them. It stores the guids missing from the old list, and their names, under config keys prefixed
 * with the login id, and posts an AppEvent when any exist. It then saves the current list as the
 * new baseline and caches the full application array. Errors and completion are ignored.
 */
package app.home2;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.quaralia.platform.service.providers.ICommonInfoProvider;

import app.image.util.JsonTextCache;
import app.provider.ServiceLocator;
import app.ui.style.AppConfig2;

import app.event.AppEvent;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class RankSubscriber implements Observer<JsonObject> {

    /**
     * Prefix of every config key read and written here, so each login keeps its own baseline.
     */
    public final String loginId;

    public RankSubscriber(String loginId) {
        this.loginId = loginId;
    }

    @Override
    public void onSubscribe(@NotNull Disposable d) {
        Intrinsics.checkNotNullParameter(d, "d");
    }

    @Override
    public void onNext(@NotNull JsonObject t) {
        String prefix;
        Intrinsics.checkNotNullParameter(t, "t");

        prefix = loginId;

        String last = AppConfig2.INSTANCE.get(Intrinsics.stringPlus(prefix, "LAST_APPLICATION_GUID"));
        // Expected shape: custom is an array of objects, each holding allapplicationranklist with
        // a list array and a count; if any of these fields is missing, the call chain throws.
        JsonArray array = t.get("custom").getAsJsonArray();
        Intrinsics.checkNotNullExpressionValue(array, "asJsonArray");

        String reslutGuids = "";
        String resultName = "";
        JsonArray applications = new JsonArray();
        for (JsonElement element : array) {
            JsonObject asJsonObject =
                    element.getAsJsonObject().get("allapplicationranklist").getAsJsonObject();

            JsonArray asJsonArray = asJsonObject.get("list").getAsJsonArray();
            applications.addAll(asJsonArray);
            asJsonObject.get("count").getAsInt();
            Intrinsics.checkNotNullExpressionValue(asJsonArray, "array");
            for (JsonElement item : asJsonArray) {
                // Guids and names each get a trailing ";" and are appended in the same pass, so
                // apps A and B give "A;B;" and the names stay at matching positions.
                reslutGuids += item.getAsJsonObject().get("applicationguid").getAsString() + ";";
                resultName += item.getAsJsonObject().get("applicationname").getAsString() + ";";
            }
        }

        // Kotlin's Regex.split keeps the trailing empty piece, so "A;B;" splits into "A", "B" and
        // ""; a stored baseline ends the same way, so the empty piece is found there and not
        // counted as new.
        List<String> lastList = new Regex(";").split(last, 0);
        List<String> guidList = new Regex(";").split(reslutGuids, 0);
        List<String> nameList = new Regex(";").split(resultName, 0);
        List<String> diffent = new ArrayList<>();

        for (String item : guidList) {
            if (!lastList.contains(item)) {
                diffent.add(item);
            }
        }

        // An empty baseline, as on the first run for a login, clears both diff keys instead of
        // reporting every app as new.
        if (diffent.isEmpty() || TextUtils.isEmpty(last)) {
            AppConfig2.INSTANCE.set(Intrinsics.stringPlus(prefix, "DIFFENT_APPLICATION_GUID"), "");
            AppConfig2.INSTANCE.set(Intrinsics.stringPlus(prefix, "DIFFENT_APPLICATION_NAME"), "");
        } else {
            JsonArray diffArray = new JsonArray();
            String diffNames = "";
            int index = 0;
            for (String item : diffent) {
                int ii = 0;
                JsonObject diffObj = new JsonObject();
                diffObj.addProperty("applicationguid", item);
                diffArray.add(diffObj);

                // Finds each new guid's position in guidList and takes the name at the same index;
                // names are joined with commas, none after the last new guid, so new guids B and C
                // give "nameB,nameC".
                for (String i : guidList) {
                    if (Intrinsics.areEqual(i, item)) {
                        diffNames += nameList.get(ii) + (index == diffent.size() - 1 ? "" : ",");
                    }
                    ++ii;
                }

                ++index;
            }
            AppConfig2.INSTANCE.set(Intrinsics.stringPlus(prefix, "DIFFENT_APPLICATION_GUID"), diffArray.toString());
            AppConfig2.INSTANCE.set(Intrinsics.stringPlus(prefix, "DIFFENT_APPLICATION_NAME"), diffNames);
            EventBus.getDefault().post(new AppEvent(2022061301));
        }
        // The baseline is saved in both branches, so the next refresh compares against this list.
        AppConfig2.INSTANCE.set(Intrinsics.stringPlus(prefix, "LAST_APPLICATION_GUID"), reslutGuids);
        // the user's applications, under their guid and login id, for the voice robot's "open" command
        String userGuid = ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("userguid");
        JsonTextCache.saveJsonArray(userGuid + loginId, applications);
    }

    @Override
    public void onError(@NotNull Throwable e) {
        Intrinsics.checkNotNullParameter(e, "e");
    }

    @Override
    public void onComplete() {
    }
}
