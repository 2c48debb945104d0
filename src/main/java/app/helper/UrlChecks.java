/*
 * Recognizes special schedule, task and mail pages by plain substring tests on a URL, and matches
 * app ids against constants in ChatPluginManager. The static shortcut forwards to one shared
 * Checker instance.
 */
package app.helper;

import com.zallavo.im.manager.ChatPluginManager;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

public final class UrlChecks {
    public static final Checker checker = new Checker();

    public final static boolean isCreateScheduleUrl(@NotNull String url) {
        return checker.isCreateScheduleUrl(url);
    }


    public static final class Checker {

        public final boolean isEnterpriseMailUrl(@NotNull String url) {
            // With ignoreCase set to false, matching is case-sensitive: "enterprisemail" would not
            // match.
            return StringsKt.contains(url, "enterpriseMail", false);
        }

        public final boolean isCreateScheduleUrl(@NotNull String url) {
            return StringsKt.contains(url, "schedule/create_schedule", false);
        }

        public final boolean isWebTaskCreateUrl(@NotNull String url) {
            // Both tests must pass. For example, ".../fed/web-task/x/create/true" matches, but
            // adding a trailing slash after "true" makes the end test fail.
            return StringsKt.contains(url, "/fed/web-task", false) && StringsKt.endsWith(url, "/create/true", false);
        }

        public final boolean isScheduleAppId(long appId) {
            return ChatPluginManager.SCHEDULE_APP_ID == appId;
        }

        public final boolean isScheduleListUrl(@NotNull String url) {
            return StringsKt.contains(url, "schedule/schedule_list", false);
        }

        public final boolean isTaskAppId(long appId) {
            String str = ChatPluginManager.TASK_APP_ID;
            // The task id is held as a string and parsed on every call. A non-numeric value would
            // throw NumberFormatException instead of returning false.
            return Long.parseLong(str) == appId;
        }

        public final boolean isWebTaskUrl(@NotNull String url) {
            return StringsKt.contains(url, "/fed/web-task", false);
        }

        public final boolean isUnifiedToDoAppId(long appId) {
            return ChatPluginManager.UNIFIED_TO_DO_APP_ID == appId;
        }

    }
}
