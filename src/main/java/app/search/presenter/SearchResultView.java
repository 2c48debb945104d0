/*
 * Result view contract extending Lifecycle2, with one entry point per result category. Users,
 * groups and type results arrive as a SearchScope; names, messages, apps, schedules, applications
 * and cross-cloud contacts arrive as totals with keyword, time, action or size details.
 * getResultCount returns a count for a node type, source, sub type and size.
 */
package app.search.presenter;

import app.presenter.Lifecycle2;
import app.calendar.search.model.SearchScope;

public interface SearchResultView extends Lifecycle2 {
    void showUserResult(SearchScope scope);

    void showGroupResult(SearchScope scope);

    void showNameResult(long total, String keyword);

    void showMessageResult(long total, long typeId, long time, String typeName, int subType, int aggsSubSize);

    void showAppResult(long total, String keyword, int action, int size);

    void showScheduleResult(long total, String keyword, int action, int size);

    void showApplyResult(long total, long time, int action, int range);

    void showTypeResult(String typeName, SearchScope scope);

    void showCrossCloudResult(long cloudId, long sendTime, long total, String keyword,
                              int action, int size);

    int getResultCount(int nodeType, String source, int subType, int size);
}
