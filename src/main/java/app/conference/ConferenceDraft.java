/*
 * Holds the invitee list and group id for a conference about to be created. fromConferenceInfo
 * rebuilds a draft from an existing conference's users. toConferenceInfo turns a draft into a new
 * KKConferenceInfo marked as creating, with the current user as creator and as every user's
 * inviter. The setters return this, so they can be chained after create().
 */
package app.conference;

import com.raldetra.model.ConferenceUser;
import com.raldetra.model.InitAttachOption;
import com.raldetra.model.KKConferenceInfo;
import com.zallavo.sdk.api.EDevType;
import com.zallavo.sdk.wrapper.msg.model.KKIdUser;

import app.network2.CurrentUser;

import java.util.ArrayList;
import java.util.List;

public class ConferenceDraft {

    public List<KKIdUser> users;
    public long groupId;


    /**
     * Copies only the uid and cid of each user; all other per-user state is dropped.
     */
    public static ConferenceDraft fromConferenceInfo(KKConferenceInfo conferenceInfo) {
        List<ConferenceUser> users = conferenceInfo.getUsers();
        ArrayList<KKIdUser> kkIdUsers = new ArrayList<>();
        for (ConferenceUser user : users) {
            kkIdUsers.add(new KKIdUser(user.getUid(),user.getCid()));
        }
        return ConferenceDraft.create()
                .setGroupId(conferenceInfo.getGroup_id())
                .setUsers(kkIdUsers);
    }

    public static ConferenceDraft create() {
        return new ConferenceDraft();
    }


    public long getGroupId() {
        return groupId;
    }

    public List<KKIdUser> getUsers() {
        return users;
    }

    public ConferenceDraft setUsers(List<KKIdUser> users) {
        this.users = users;
        return this;
    }

    public ConferenceDraft setGroupId(long groupId) {
        this.groupId = groupId;
        return this;
    }

    public KKConferenceInfo toConferenceInfo() {
        List<ConferenceUser> users = new ArrayList<>();
        long currentUid = CurrentUser.getCurrentUid();
        // users must be set first; a null list throws NullPointerException when this loop starts.
        for (KKIdUser user : this.users) {
            ConferenceUser conferenceUser = ConferenceUser.createDefult(user.getUid(), user.getCid());
            // Only the entry whose uid matches the current user gets type 1 and the Android device
            // type.
            if (conferenceUser.getUid() == currentUid) {
                conferenceUser.setType(1);
                conferenceUser.setDev_type(EDevType.EDEVTYPEANDROID.ordinal());
            }
            conferenceUser.setInviter(currentUid);
            users.add(conferenceUser);
        }
        KKConferenceInfo conferenceInfo = new KKConferenceInfo();
        conferenceInfo.setCreating(true);
        conferenceInfo.setGroup_id(groupId);
        conferenceInfo.setCreator(currentUid);
        conferenceInfo.setUsers(users);
        // 1 = audio only, 2 = video
        if (InitAttachOption.getDefult().isAudio()) {
            conferenceInfo.setMedia(1);
        } else {
            conferenceInfo.setMedia(2);
        }
        return conferenceInfo;
    }
}
