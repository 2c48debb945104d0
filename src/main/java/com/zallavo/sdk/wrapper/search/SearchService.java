package com.zallavo.sdk.wrapper.search;

import androidx.annotation.Keep;

import com.zallavo.sdk.wrapper.schedule.KKReminder;

import io.reactivex.Observable;

import java.util.List;

/**
 * Keyword search for members and schedules. Each search method returns matches for one keyword,
 * and cancel stops the search running on the server.
 */
@Keep
public interface SearchService {

    /**
     * 取消服务端搜索
     */
    void cancel();

    /**
     * 返回跨企业搜索到的成员UID
     *
     * @param content 搜索的关键字
     * @return 搜索到的成员UID
     */
    Observable<List<Long>> searchCrossCloudUser(String content);

    /**
     * 搜索日程
     *
     * @param content 关键字
     * @return 日程列表
     */
    Observable<List<KKReminder>> searchSchedule(String content);

    /**
     * 返回搜索到的成员UID
     *
     * @param content 搜索的关键字
     * @return 搜索到的成员UID
     */
    Observable<List<Long>> searchUser(String content);
}
