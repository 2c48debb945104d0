/*
 * Maps system-app ids, given as longs, to Android string resource ids so their names can be shown
 * from local resources. Lookups go to a single shared instance created by the nested Companion,
 * and instance, INSTANCE and AppNameLookup all lead to it. getStringId returns null for an id that
 * is not listed.
 */
package app.common;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import com.quaralia.ccim.R;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class KvStringMapping {

    /**
     * This is the map that getStringId reads. Its ten keys are boxed Longs, so a lookup hits only
     * on an exact numeric match.
     */
    public final Map<Long, Integer> kvMap = MapsKt.mapOf(
        TuplesKt.to(4563402869L, R.string.kv_task),
        TuplesKt.to(4563402863L, R.string.kv_group_notification),
        TuplesKt.to(4563402963L, R.string.kv_notice),
        TuplesKt.to(17660905607789L, R.string.kv_apply_notification),
        TuplesKt.to(17660905607766L, R.string.kv_email),
        TuplesKt.to(17660905607758L, R.string.kv_team_scheduler),
        TuplesKt.to(17660905657083L, R.string.kv_force_call),
        TuplesKt.to(17660905657022L, R.string.kv_todo),
        TuplesKt.to(17660905657093L, R.string.kv_sensitive_notification),
        TuplesKt.to(17660905656631L, R.string.kv_system_notification)
    );

    /**
     * Both names refer to the object created in Companion, so all callers share one map.
     */
    @NotNull
    public static final KvStringMapping instance = Companion.getInstance();
    public static final KvStringMapping INSTANCE = instance;

    /** The local name of a system app by its app id, or null when it has none. */
    public static final class AppNameLookup {
        @Nullable
        public static Integer getAppNameRes(long appId) {
            return instance.getStringId(appId);
        }
    }

    public KvStringMapping() {
        MapsKt.mapOf(
            TuplesKt.to(4563402869L, R.string.kv_workpotral_task),
            TuplesKt.to(4563402863L, R.string.kv_workpotral_group_notification),
            TuplesKt.to(4563402963L, R.string.kv_workpotral_notice),
            TuplesKt.to(17660905607789L, R.string.kv_workpotral_apply_notification),
            TuplesKt.to(17660905607766L, R.string.kv_workpotral_email),
            TuplesKt.to(17660905607758L, R.string.kv_workpotral_team_scheduler),
            TuplesKt.to(17660905657083L, R.string.kv_workpotral_force_call),
            TuplesKt.to(17660905657022L, R.string.kv_workpotral_todo),
            TuplesKt.to(17660905657093L, R.string.kv_workpotral_sensitive_notification),
            TuplesKt.to(17660905656631L, R.string.kv_system_notification)
        );
    }

    /**
     * The argument is ignored; the call only delegates to the no-argument constructor.
     */
    public KvStringMapping(Object marker) {
        this();
    }

    /**
     * Returns null, not a default resource, when the id is absent. For example, 17660905656631
     * yields R.string.kv_system_notification.
     */
    @Nullable
    public final Integer getStringId(long kvId) {
        return kvMap.get(kvId);
    }

    /**
     * Builds the one instance when the class is first loaded, and every public accessor returns
     * it.
     */
    public static final class Companion {
        @NotNull
        public static final KvStringMapping INSTANCE = new KvStringMapping(null);

        @NotNull
        public static final KvStringMapping getInstance() {
            return INSTANCE;
        }

        public Companion() {
        }
    }
}
