/*
 * Declares the reminder operations the wrapper offers. Asynchronous calls return RxJava
 * Observables for creating, modifying, fetching, confirming and deleting reminders, and for
 * reading and writing permissions. Synchronous methods read locally held reminders, unconfirmed
 * ids, permissions and day previews. The int constants are the codes carried in confirmation and
 * setting values.
 */
package com.zallavo.sdk.wrapper.schedule;

import androidx.annotation.Keep;

import io.reactivex.Observable;

import java.util.List;

/**
 * Marks the interface so that code shrinking does not remove or rename it.
 */
@Keep
public interface ReminderService {
    /**
     * These three match the confirmType codes in confirmReminder's comment and the values of
     * KKReminderUid.confirm.
     */
    int CONFIRM = 0x01;
    int REFUSE = 0x02;
    int UNCONFIRM = 0x00;
    /**
     * These three carry the same 0, 1, 2 codes as KKReminderUid.reminderSetting.
     */
    int SETTING_NO_REMINDE = 0x00;
    int SETTING_REMINDE = 0x01;
    int SETTING_DELETE = 0x02;
    int REMINDE_CREATOR_INVITER = 0x00;
    int REMINDE_CREATOR = 0x01;
    int REMINDE_INVITER = 0x02;
    int REMINDE_NO_REMINDE = 0x03;

    boolean isSelfInReminder(long createUid, KKReminder kkReminder);

    /**
     * 创建或者修改提醒
     */
    Observable<KKReminder> createReminder(KKReminder reminder);

    /**
     * Takes and emits the same KKReminder type as createReminder.
     */
    Observable<KKReminder> modifyReminder(KKReminder reminder);

    /**
     * 获取提醒
     */
    Observable<List<KKReminder>> getReminder(long startTime,
                                      List<Long> rid);

    List<KKReminder> getLocalReminder(List<Long> rids);

    List<Long> getLocalUnconfirm(long startTime);

    /**
     * 针对rid提醒，设置是否确认或者拒绝
     * confirmType 0表示未确认，1表示确认，2表示拒绝
     */
    Observable<KKReminder> confirmReminder(long rid,
                                    int confirmType);

    /**
     * 删除某一提醒
     */
    Observable<Long> deleteReminder(long rid);

    Observable<Boolean> setSetting(long rid,
                            int setType);

    /**
     * Returns nothing; any result has to be read through the other methods.
     */
    void syncSummary(long startTime);
    /**
     * 返回用户获取提醒者权限以及设置提醒权限
     */
    Observable<KKReminderAuth> getAuth(long uid);

    /**
     * 设置提醒权限
     */
    Observable<KKReminderAuth> setAuth(KKReminderAuth reminderAuth);

    Observable<Long> observeSummaryChange();

    /**
     * Returns a value directly rather than an Observable, unlike getAuth.
     */
    KKReminderAuth getLocalReminderAuth(long uid);

    List<KKReminderPreview> getLocalReminderPreview(
            long uid, long startTime,
            long endTime, int year);
}
