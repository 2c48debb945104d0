/*
 * Search-result item wrapping a schedule reminder: the reminder's title becomes the first
 * base-constructor argument, and its rid serves as the node id.
 */
package com.zallavo.im.ui.search.model;

import com.zallavo.sdk.wrapper.schedule.KKReminder;

public class SearchScheduleNode extends BaseSearchNode {
    public KKReminder reminder;

    /**
     * reminder must not be null, because its title is read before the field is assigned.
     */
    public SearchScheduleNode(KKReminder reminder, String typeStr, int itemType, int dataType) {
        super(reminder.getTitle(), typeStr, itemType, dataType);
        this.reminder = reminder;
    }

    @Override
    public long getId() {
        return reminder.getRid();
    }

    public KKReminder getReminder() {
        return reminder;
    }

    public void setReminder(KKReminder reminder) {
        this.reminder = reminder;
    }

    @Override
    public long getCid() {
        return 0;
    }

    @Override
    public void setCid(long cid) {

    }

    /**
     * Item type is fixed at 7, whatever itemType was passed in.
     */
    @Override
    public int getItemType() {
        return 7;
    }

}
