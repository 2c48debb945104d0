package app.helper;

import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.misc.model.Metadata;

import app.cloud.service.CloudService;

/**
 * Counts a link opened from the workbench as a usage event of the IM core (the work-table codes of
 * {@link Metadata}): a link of a card message counts as "via card", one opened without a message
 * (a shortcut) as "via shortcut", by the app it belongs to (mail, task, schedule, to-do). A link of
 * any other app is not counted.
 */
public final class LinkOpenTracker {

    private LinkOpenTracker() {
    }

    /** A link opened from a card message. */
    public static void trackWithMsg(String url, long appId) {
        UrlChecks.Checker checker = UrlChecks.checker;
        String link = url == null ? "" : url;
        if (checker.isEnterpriseMailUrl(link)) {
            report(Metadata.WorkTableEnterEnterpriseEmailViaCard);
        } else if (checker.isCreateScheduleUrl(link)) {
            report(Metadata.WorkTableCreateScheduleViaCard);
        } else if (checker.isWebTaskCreateUrl(link)) {
            report(Metadata.DashboardCreateTaskViaCard);
        } else if (checker.isTaskAppId(appId) || checker.isWebTaskUrl(link)) {
            report(Metadata.WorkTableViewDetailOfTaskViaCard);
        } else if (checker.isScheduleAppId(appId) || checker.isUnifiedToDoAppId(appId)) {
            report(Metadata.WorkTableEnterTODOViaCard);
        }
    }

    /** A link opened without a message: a shortcut of the workbench. */
    public static void trackWithoutMsg(String url, long appId) {
        UrlChecks.Checker checker = UrlChecks.checker;
        String link = url == null ? "" : url;
        if (checker.isEnterpriseMailUrl(link)) {
            report(Metadata.WorkTableEnterEnterpriseEmailViaShortcut);
        } else if (checker.isScheduleListUrl(link) || checker.isScheduleAppId(appId)) {
            report(Metadata.WorkTableEnterScheduleViaShortcut);
        } else if (checker.isTaskAppId(appId) || checker.isWebTaskUrl(link)) {
            report(Metadata.WorkTableEnterMytaskViaShortcut);
        } else if (checker.isUnifiedToDoAppId(appId)) {
            report(Metadata.WorkTableEnterTODOViaShortcut);
        }
    }

    private static void report(String code) {
        CloudService service = KKClient.getService(CloudService.class);
        if (service != null) {
            service.reportData(code);
        }
    }
}
