/*
 * Base model that holds a bound target (type and id), a fallback name and avatar, and a random
 * per-instance key used by the observer registry. Binding stores the target and, unless the model
 * is lazy, immediately registers with ContactDataController, which delivers the current value.
 * Later updates come through dataChange and are routed by type to the show methods, which are
 * empty here for subclasses to fill.
 */
package app.chat.model;

import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserStatus;
import com.zallavo.sdk.wrapper.webapp.KKAppInfo;
import com.zallavo.webSdk.group.model.KKGroupInfo;

import java.util.UUID;

public class ContactViewModel implements InfoView {


    public long targetId;
    public ContactType type;
    public String name = "";
    public String avatarUrl = "";
    /**
     * Random per instance, so two models bound to the same target register separately.
     */
    public String key = UUID.randomUUID().toString();
    public boolean memoryCache;

    public void refresh()
    {
        subscribe2(this);
    }
    @Override
    public boolean accept(Object data, ContactType dataType) {
        // The stored memoryCache flag lets matching skip the type comparison; see
        // ContactViews.matchesTarget.
        return ContactViews.matchesTarget(type, targetId, data, dataType, memoryCache);

    }

    /**
     * Registration triggers one dispatch of the target's own type. Memory-cache user targets also
     * get a second, user-status dispatch to the same observer.
     */
    public void subscribe2(DataObserver dataObserver) {
        ContactDataController.getInstance().register(dataObserver);
        if (memoryCache && this.type == ContactType.user)
            ContactDataController.getInstance().dispatchData(ContactType.userStatus, this.targetId,
                    dataObserver);
    }

    public String getAvatarUrl() {

        return avatarUrl;
    }

    public String getName() {
        return name;
    }


    @Override
    public void dataChange(Object o, ContactType type) {
        ContactViews.showData(this, o, type);
    }



    public boolean lazy;

    public ContactViewModel() {

    }

    public ContactViewModel(boolean lazy) {
        this.lazy = lazy;

    }

    public boolean isLazy() {
        return lazy;
    }

    public void bind(ContactType type, long targetId) {
        bindTarget(type, targetId, false);
    }

    public void bindTarget(ContactType type, long targetId, boolean memoryCache) {
        this.type = type;
        this.targetId = targetId;
        this.memoryCache = memoryCache;
        // Lazy models store the target but only register when refresh is called.
        if (!isLazy()) {
            refresh();
        }
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public long getTargetId() {
        return targetId;
    }

    @Override
    public ContactType getType() {
        return type;
    }



    public void setNameAndAvatar(String name, String avatarUrl) {
        this.name = name;
        this.avatarUrl = avatarUrl;
    }

    // Shows the fallback name and avatar when no typed data is available.
    public void showNameAndAvatar(String name, String avatarUrl) {

    }


    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }

    @Override
    public void showAppInfo(KKAppInfo data) {
    }

    /**
     * Fallback for missing data: user, group and app go to their show method with null, and other
     * types show the stored name and avatar.
     */
    @Override
    public void showDefult(ContactType dataType) {
        if (dataType == ContactType.user)
            showUser(null);
        else if (dataType == ContactType.group) {
            showGroup(null);
        } else if (dataType == ContactType.app) {
            showAppInfo(null);
        } else {
            showNameAndAvatar(name, avatarUrl);
        }


    }


    @Override
    public void showGroup(KKGroupInfo data) {
    }

    @Override
    public void showUser(KKUserInfo data) {
    }

    @Override
    public void showUserStatus(KKUserStatus userStatus) {
    }
}
