/*
 * Holds the settings for a choose screen: limits, feature switches, preselected and excluded uids,
 * and two lists of predicates. The nested Builder seeds one default item filter and one default
 * matcher, collects the other settings, and then build() passes everything through the constructor
 * and setters into a new object. The built object keeps references to the builder's lists rather
 * than copies, so later additions to those lists also change the options. matches() is the only
 * real logic here: it reports whether any configured matcher accepts a given object.
 */
package app.choose2;

import app.choose.list.DataFilter;
import app.choose.list.DataPredicate;
import app.filter.status.ContactStatusFilter;
import app.filter.status.DefaultUserStatusFilter;
import app.filter.uid.UidListFilter;
import app.filter.uid.UserStatusFilter;

import java.util.ArrayList;
import java.util.List;

public class ChooseOptions {

    /**
     * 最大选择人数
     */
    public int maxCount = 1000;
    /**
     * 呼叫
     */
    public boolean allowCall;

    /**
     * Not set by the constructor. build() copies it from the builder, where it defaults to false.
     */
    public boolean selectable;
    /**
     * 消息
     */
    public boolean allowMessage;
    /**
     * 是否支持外部人员
     */
    public boolean allowExternal;
    /**
     * 是否支持搜索
     */
    public boolean allowSearch;
    /**
     * 是否支持邀请
     */
    public boolean allowInvite;
    /**
     * 是否支持新建单聊群聊
     */
    public boolean allowCreate;
    /**
     * 单选
     */
    public boolean singleMode;

    /**
     * Like selectable, this is set only through build() or its setter, and it stays false until
     * then.
     */
    public boolean autoFinish;
    /**
     * 是否包含自己
     */
    public boolean includeSelf;

    /**
     * item数据过滤器（非match数据不会显示）（例：非联系人的，不让选）
     */
    public List<DataFilter> itemFilters;
    /**
     * 自动选中的列表(会有锁）
     */
    public List<Long> preselectedUids;

    /**
     * Integer ids passed to the constructor, separate from the Long uids in preselectedUids. They
     * are stored as given and may be null.
     */
    public List<Integer> selectedIds;
    /**
     * 自动选中过滤器（无锁）
     */
    public List<DataPredicate> matchers;
    /**
     * 排除的id
     */
    public List<Long> excludeUids;
    /**
     * 标题
     */
    public String title;

    /**
     * 分页大小
     */
    public int pageSize=0;
    /**
     * The Builder supplies an empty list by default, but a direct setIgnoredIds(null) leaves it
     * null.
     */
    public List<Integer> ignoredIds;
    /**
     * Stored and returned unchanged, and zero when never set.
     */
    public long timeLimit;

    /**
     * Only these ten settings go through the constructor. Every other field keeps its declared
     * default until a setter runs.
     */
    public ChooseOptions(boolean allowCall, boolean allowMessage, boolean allowExternal, boolean allowSearch,
            boolean allowInvite, int maxCount, String title, List<Long> preselectedUids, List<Integer> selectedIds,
            boolean singleMode) {
        this.allowCall = allowCall;
        this.allowMessage = allowMessage;
        this.allowExternal = allowExternal;
        this.allowSearch = allowSearch;
        this.allowInvite = allowInvite;
        // A limit of zero or less keeps the default. Example: 0 or -5 leaves maxCount at 1000,
        // while 50 makes it 50.
        if (maxCount > 0) {
            this.maxCount = maxCount;
        }
        this.title = title;
        this.preselectedUids = preselectedUids;
        this.selectedIds = selectedIds;
        this.singleMode = singleMode;
    }

    public void setAutoFinish(boolean autoFinish) {
        this.autoFinish = autoFinish;
    }
    public void setAllowCreate(boolean allowCreate) {
        this.allowCreate = allowCreate;
    }
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
    /**
     * The only setter on this class that returns this, so it can be chained.
     */
    public ChooseOptions setTitle(String title) {
        this.title = title;
        return this;
    }

    public void setIgnoredIds(List<Integer> ignoredIds) {
        this.ignoredIds = ignoredIds;
    }

    /**
     * Checks the matchers in list order and returns true at the first one that accepts obj. A null
     * or empty list yields false. Options made by the Builder start with a UserStatusFilter here,
     * so that filter alone can make the result true.
     */
    public boolean matches(Object obj) {
        if (matchers == null){
            return false;
        }
        for (DataPredicate matcher : matchers) {
            if (matcher.test(obj)){
                return true;
            }
        }
        return false;
    }


    public void setIncludeSelf(boolean includeSelf) {
        this.includeSelf = includeSelf;
    }

    public void setAllowMessage(boolean message) {
        allowMessage = message;
    }
    public void setTimeLimit(long timeLimit) {
        this.timeLimit = timeLimit;
    }

    public boolean isSingleMode() {
        return singleMode;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public List<Long> getPreselectedUids() {
        return preselectedUids;
    }

    public List<Integer> getSelectedIds() {
        return selectedIds;
    }

    public List<Long> getExcludeUids() {
        return excludeUids;
    }

    public List<DataPredicate> getMatchers() {
        return matchers;
    }

    public List<DataFilter> getItemFilters() {
        return itemFilters;
    }

    public int getPageSize() {
        return pageSize;
    }

    public String getTitle() {
        return title;
    }

    public List<Integer> getIgnoredIds() {
        return ignoredIds;
    }

    public long getTimeLimit() {
        return timeLimit;
    }

    public boolean isAllowExternal() {
        return allowExternal;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isAutoFinish() {
        return autoFinish;
    }

    public boolean isAllowCreate() {
        return allowCreate;
    }

    public boolean isAllowInvite() {
        return allowInvite;
    }

    public boolean isAllowSearch() {
        return allowSearch;
    }

    public boolean isIncludeSelf() {
        return includeSelf;
    }

    public boolean isAllowCall() {
        return allowCall;
    }

    public boolean isAllowMessage() {
        return allowMessage;
    }
    /**
     * Unlike the constructor, this has no positivity check, so setMaxCount(0) stores 0.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setExcludeUids(List<Long> excludeUids) {
        this.excludeUids = excludeUids;
    }

    /**
     * Replaces the whole list. Passing null makes matches() return false for every object.
     */
    public void setMatchers(List<DataPredicate> matchers) {
        this.matchers = matchers;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Replaces the item filters as a whole, including the DefaultUserStatusFilter that the Builder
     * seeds.
     */
    public void setItemFilters(List<DataFilter> itemFilters) {
        this.itemFilters = itemFilters;
    }



    /**
     * Collects settings in public fields with chainable setters. Its defaults differ from those of
     * a bare ChooseOptions: single mode is on and both predicate lists start non-empty.
     */
    public static class Builder {
        /**
         * Every feature switch starts off until its setter is called.
         */
        public boolean allowCall = false, allowMessage = false, allowExternal = false, allowSearch = false,allowCreate=false, selectable = false;
        public String title;
        public int maxCount=1000;

        public boolean autoFinish;
        //默认单选
        public boolean singleMode=true,includeSelf;
        public List<Integer> selectedIds;
        public List<DataFilter> itemFilters = new ArrayList<>();
        public List<DataPredicate> matchers = new ArrayList<>();
        /**
         * Starts empty so a built object gets a non-null list unless setIgnoredIds(null) is
         * called.
         */
        public List<Integer> ignoredIds = new ArrayList<>();

        public List<Long> preselectedUids;
        public List<Long> excludeUids;
        public long timeLimit;
        public int pageSize=0;
        public boolean allowInvite = false;

        /**
         * Seeds each list, so every built object carries a DefaultUserStatusFilter item filter and
         * a UserStatusFilter matcher ahead of anything added later.
         */
        public Builder() {
            itemFilters.add(new DefaultUserStatusFilter());
            matchers.add(new UserStatusFilter());
        }

        /**
         * The constructor takes the basic switches and setters copy the rest. The lists are handed
         * over by reference, so two build() calls on one builder give two options that share the
         * same filter, matcher and ignored-id lists.
         */
        public ChooseOptions build() {
            // A builder maxCount of zero or less reaches the constructor here and falls back to
            // 1000.
            ChooseOptions options = new ChooseOptions(allowCall, allowMessage, allowExternal, allowSearch, allowInvite,maxCount,title,preselectedUids,selectedIds,singleMode);
            options.setExcludeUids(excludeUids);
            options.setIncludeSelf(includeSelf);
            options.setItemFilters(itemFilters);
            options.setMatchers(matchers);
            options.setSelectable(selectable);
            options.setPageSize(pageSize);
            options.setTimeLimit(timeLimit);
            options.setAllowCreate(allowCreate);
            options.setIgnoredIds(ignoredIds);
            options.setAutoFinish(autoFinish);

            return options;
        }
        public Builder setSingleMode(boolean singleMode) {
            this.singleMode = singleMode;
            return this;
        }

        public Builder setMaxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }
        /**
         * Sets both values in one chained call. The count is not checked until build().
         */
        public Builder setMaxCountAndTitle(int maxCount,String title) {
            this.maxCount = maxCount;
            this.title=title;
            return this;
        }

        public Builder setPreselectedUids(List<Long> preselectedUids) {
            this.preselectedUids = preselectedUids;
            return this;
        }

        public Builder setSelectedIds(List<Integer> selectedIds) {
            this.selectedIds = selectedIds;
            return this;
        }

        public Builder setExcludeUids(List<Long> excludeUids) {
            this.excludeUids = excludeUids;
            return this;
        }

        public Builder setAllowExternal(boolean allowExternal) {
            this.allowExternal = allowExternal;
            return this;
        }

        /**
         * Each call appends another UidListFilter and leaves earlier matchers in place. matches()
         * then accepts an object if any of them does.
         */
        public Builder addUidMatcher(List<Long> uids) {
            UidListFilter uidListFilter = new UidListFilter(uids);
            matchers.add(uidListFilter);
            return this;
        }
        public Builder addMatcher(DataPredicate matcher) {
            matchers.add(matcher);
            return this;
        }

        public Builder setSelectable(boolean selectable) {
            this.selectable = selectable;
            return this;
        }

        /**
         * Adds a ContactStatusFilter built with 101 only when the flag is true. With false,
         * nothing is added but the builder is still returned for chaining.
         */
        public Builder addDefaultFilter(boolean allowExternalFiter) {
            if (allowExternalFiter){
                itemFilters.add(new ContactStatusFilter(101));
            }
            return this;
        }
        public Builder addItemFilter(DataFilter filter) {
            itemFilters.add(filter);
            return this;
        }
        public Builder setAutoFinish(boolean autoFinish) {
            this.autoFinish = autoFinish;
            return this;
        }
        public Builder setAllowCreate(boolean allowCreate) {
            this.allowCreate = allowCreate;
            return this;
        }

        public Builder setPageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }
        /**
         * Replaces the default empty list. Passing null here makes the built object's ignoredIds
         * null.
         */
        public Builder setIgnoredIds(List<Integer> ignoredIds) {
            this.ignoredIds = ignoredIds;
            return this;
        }
        /**
         * The argument sets allowInvite only. The builder's allowSearch is not changed.
         */
        public Builder setAllowInvite(boolean allowSearch) {
            this.allowInvite = allowSearch;
            return this;
        }
        public Builder setAllowSearch(boolean allowSearch) {
            this.allowSearch = allowSearch;
            return this;
        }
        public Builder setIncludeSelf(boolean includeSelf) {
            this.includeSelf = includeSelf;
            return this;
        }
        public Builder setAllowCall(boolean allowCall) {
            this.allowCall = allowCall;
            return this;
        }
        public Builder setAllowMessage(boolean allowMessage) {
            this.allowMessage = allowMessage;
            return this;
        }
        public Builder setTimeLimit(long timeLimit) {
            this.timeLimit = timeLimit;
            return this;
        }

    }

}
