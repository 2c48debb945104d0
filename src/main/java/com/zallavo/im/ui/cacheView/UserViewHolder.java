/*
 * Base view holder that observes one user, given by getTargetId, and passes matching KKUserInfo
 * updates to showUserInfo. accept admits only user-type data whose uid matches, and dataChange
 * checks the uid again before displaying it.
 */
package com.zallavo.im.ui.cacheView;

import android.view.View;

import com.torlaren.library.adapter.base.BaseViewHolder;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;

import app.chat.model.ContactType;
import app.chat.model.DataObserver;

public abstract class UserViewHolder extends BaseViewHolder implements DataObserver {


    public abstract void showUserInfo(KKUserInfo kkUserInfo);

    public abstract void showDefult(ContactType type);

    public abstract ContactType getType();

    public abstract long getTargetId();

    public UserViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public boolean accept(Object obj, ContactType type) {
        if (type != ContactType.user) {
            return false;
        }
        if (obj instanceof KKUserInfo && ((KKUserInfo) obj).getmUlUid() == getTargetId()) {
            return true;
        }

        return false;
    }

    @Override
    public void dataChange(Object object, ContactType type) {
        // The cast throws ClassCastException for any object that is not a KKUserInfo.
        KKUserInfo userInfo = (KKUserInfo) object;
        if (userInfo.getmUlUid() == getTargetId()) {
            showUserInfo(userInfo);
        }
    }

    @Override
    public String getKey() {
        // The key comes from toString(), not from the user id.
        return toString();
    }
}
