/*
 * Base view holder that observes the data of one group, given by getTargetId, and passes matching
 * KKGroupInfo updates to showGroupInfo. accept admits only group-type data whose group id matches,
 * and dataChange checks the id again before displaying it.
 */
package com.zallavo.im.ui.cacheView;

import android.view.View;

import com.torlaren.library.adapter.base.BaseViewHolder;
import com.zallavo.webSdk.group.model.KKGroupInfo;

import app.chat.model.ContactType;
import app.chat.model.DataObserver;

/**
 * 自动更新View
 */
public abstract class GroupViewHolder extends BaseViewHolder implements DataObserver {

    public abstract void showGroupInfo(KKGroupInfo group);

    public abstract void showDefult(ContactType type);

    public abstract long getTargetId();


    public GroupViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public boolean accept(Object obj, ContactType type) {

        if (type != ContactType.group) {
            return false;
        }
        if (obj instanceof KKGroupInfo && ((KKGroupInfo) obj).getmGroupId() == getTargetId()) {
            return true;
        }

        return false;
    }

    @Override
    public void dataChange(Object object, ContactType type) {
        // The cast throws ClassCastException for any object that is not a KKGroupInfo.
        KKGroupInfo groupInfo = (KKGroupInfo) object;
        if (groupInfo.getmGroupId() == getTargetId()) {
            showGroupInfo(groupInfo);
        }
    }

    @Override
    public String getKey() {
        // The key comes from toString(), not from the group id.
        return toString();
    }

    @Override
    public ContactType getType() {
        return ContactType.group;
    }
}
