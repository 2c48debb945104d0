/*
 * Holds one conference's state as parsed from server JSON by Gson, and merges later server updates
 * into it. conferenceUpdate applies a ConferenceUpdateInfo in up to three steps under the instance
 * lock: it copies the conference fields, merges the user list through updateUsers, and applies a
 * single user's status change. The shared users list backs the lookup helpers such as getUserById
 * and self, which find the current user through CurrentUser.getCurrentUid. status is copied from
 * incoming conference data, while localStatus is changed only by local setters and stop. isEnd
 * combines the two values.
 */
package com.raldetra.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import conference.status.ConferenceStatus;
import app.common.JsonHelper;
import app.common.SerialUtil;
import app.network2.CurrentUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable is what lets clone hand the whole object to SerialUtil.deepCopy. Everything it
 * holds, including users and the values in tagMap, takes part in that copy.
 */
public class KKConferenceInfo implements Serializable, Cloneable {
    /**
     * Keys inside tagMap, read and written through the ring tag accessors below.
     */
    public static final String START_RING_DO_TAG = "start_ring_do_tag";
    public static final String END_RING_DO_TAG   = "end_ring_do_tag";

    @SerializedName("group_id")
    public long                   group_id;
    public long                   create_time;
    @SerializedName("start_time")
    public long                   start_time;
    @SerializedName("users")
    public List<ConferenceUser>   users;
    @SerializedName("room_id")
    public String                 room_id;

    @SerializedName("status")
    public int                    status;

    /**
     * Known values come from this class: 0 from setNormal, 1 or 2 from setCreating, and 1001 from
     * stop. isEnd treats any value above 10 as ended.
     */
    public int                    localStatus;

    public boolean                shouldRing = true;
    @SerializedName("creator")
    public long                   creator;
    /**
     * ConcurrentHashMap rejects null keys and values, so setKeyTag or the ring tag setters throw
     * NullPointerException when given null.
     */
    public Map<String, Object>    tagMap     = new ConcurrentHashMap<>();

    public long                   targetUid;
    /**
     * Defaults to 1, the only value for which isAudio returns true.
     */
    @SerializedName("media")
    public int                    media      = 1;

    public KKConferenceInfo() {
    }

    /**
     * Returns true only when the existing user u is not connecting, meeting or offline, and the
     * incoming n is in one of those states. For example, u offline and n meeting gives false,
     * while u in none of the three and n connecting gives true.
     */
    private boolean isAddNewUser(ConferenceUser u, ConferenceUser n) {
        if (u.isConnecting()) {
            return false;
        }
        if (u.isMeeting()) {
            return false;
        }
        if (u.isOffline()) {
            return false;
        }

        return n.isOffline() || n.isMeeting() || n.isConnecting();
    }

    public static KKConferenceInfo objectFromData(String json) {
        return JsonHelper.GSON.fromJson(json, KKConferenceInfo.class);
    }

    /**
     * Returns null when json is not valid JSON or has no string under key, because getString throws
     * JSONException in both cases.
     */
    public static KKConferenceInfo objectFromData(String json, String key) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            return JsonHelper.GSON.fromJson(jsonObject.getString(key), KKConferenceInfo.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Stamps only users whose update time is still 0, so times that are already recorded are kept.
     */
    public void checkStatusUpdateTime() {
        List<ConferenceUser> users = this.users;
        if (users == null) {
            return;
        }
        for (ConferenceUser u : users) {
            if (u.getUpdateStatuTime() == 0) {
                u.setUpdateStatuTime();
            }
        }
    }

    public void checkUserStatus() {
        List<ConferenceUser> users = this.users;
        if (users == null) {
            return;
        }
        for (ConferenceUser u : users) {
            // When the conference status is 10004304, every user gets 1001. Otherwise only users
            // whose room id differs from the conference's get it. TextUtils.equals treats two
            // nulls as equal, so a user with a null room id in a conference with a null room id
            // keeps its status.
            if (status == 10004304) {
                u.setStatus(1001);
                continue;
            }
            if (!TextUtils.equals(getRoom_id(), u.getRoom_id())) {
                u.setStatus(1001);
            }
        }
    }

    /**
     * Merges incoming users by uid. A null list changes nothing. When there is no list yet, the
     * incoming list object itself becomes users. A matched user is updated in place, and
     * isAddNewUser decides whether its remove flag is cleared and whether it counts. Unmatched
     * users are appended and always count. Because getUserById returns null for uid 0, users with
     * uid 0 are always appended.
     */
    private synchronized void updateUsers(List<ConferenceUser> newUserList, ConferenceUpdateInfo build) {
        if (newUserList == null) {
            return;
        }
        if (users != null) {
            List<ConferenceUser> offlineUsers = null;
            for (ConferenceUser newUser : newUserList) {
                ConferenceUser user = getUserById(newUser.getUid());
                boolean isUserInRoom = true;
                if (user != null) {
                    if (isAddNewUser(user, newUser)) {
                        user.setRemoveFlag(false);
                    } else {
                        isUserInRoom = false;
                    }
                    user.update(newUser);
                } else {
                    users.add(newUser);
                }

                // Counted users are gathered only when a build is supplied, and they become that
                // build's conference user list.
                if (build != null && isUserInRoom) {
                    if (offlineUsers == null) {
                        offlineUsers = new ArrayList<>();
                    }
                    offlineUsers.add(newUser);
                }
            }
            // The build's list is replaced only if at least one user counted, so an update where
            // nothing counted leaves it as it was.
            if (offlineUsers != null) {
                build.setConferenceUserList(offlineUsers);
            }

        } else {
            users = newUserList;
        }
    }

    /**
     * Each step runs only when the build's matching flag is set. The steps run in this order, so
     * the user list step sees the merged list from the conference info step, and the status step
     * sees both.
     */
    public synchronized void conferenceUpdate(ConferenceUpdateInfo build) {
        if (build.isUpdateConferenceInfo()) {
            KKConferenceInfo conferenceInfo = build.getConferenceInfo();
            this.group_id = conferenceInfo.group_id;
            this.room_id = conferenceInfo.room_id;
            // The start time is adopted only while ours is unset (0 or negative), so the first
            // start time received is kept afterwards.
            if (start_time <= 0) {
                start_time = conferenceInfo.start_time;
            }
            this.status = conferenceInfo.status;

            // Writes our targetUid onto the incoming object, not the other way round.
            conferenceInfo.setTargetUid(targetUid);

            List<ConferenceUser> newUserList = conferenceInfo.getUsers();
            //更新用户信息
            updateUsers(newUserList, build);

            // Users missing from the incoming list, compared with ConferenceUser.equals, who are
            // still marked in the room get status 6. They stay in the list until one of the filter
            // methods removes them.
            if (users != null && newUserList != null) {
                for (ConferenceUser user : users) {
                    if (!newUserList.contains(user)) {
                        if (user.isUserInRoom()) {
                            user.setStatus(6);
                        }
                    }
                }
            }
        }

        if (build.isUpdateConferenceList()) {
            updateUsers(build.getConferenceUserList(), build);
        }

        if (build.isUpdateUserStatus()) {
            // A missing update info or an unknown uid makes this step a no-op.
            UserStatusUpdateInfo UserStatusUpdateInfo = build.getUserStatuUpdateInfo();
            ConferenceUser u = null;
            if (UserStatusUpdateInfo != null) {
                u = getUserById(UserStatusUpdateInfo.getUid());
            }
            if (u != null) {
                u.updateStatus(UserStatusUpdateInfo);
            }
        }
    }

    /**
     * Removal goes through the iterator so the list can shrink while it is walked. users must be
     * non-null here.
     */
    public synchronized void filterAllLeaveUser() {
        Iterator<ConferenceUser> iterator = users.iterator();
        while (iterator.hasNext()) {
            ConferenceUser next = iterator.next();
            if (ConferenceStatus.shouldRemoveUser(next)) {
                iterator.remove();
            }
        }
    }

    /**
     * Removes only the first user whose uid matches, then stops.
     */
    public synchronized void filterLeaveUser(ConferenceUser conferenceUser) {
        Iterator<ConferenceUser> iterator = users.iterator();
        while (iterator.hasNext()) {
            ConferenceUser temp = iterator.next();
            if (temp.getUid() == conferenceUser.getUid()) {
                iterator.remove();
                break;
            }
        }
    }

    public long getCreate_time() {
        return create_time;
    }

    public long getCreator() {
        return creator;
    }

    public Object getKeyTag(String key) {
        return tagMap.get(key);
    }

    public Object getStartRingDoTag() {
        return tagMap.get(START_RING_DO_TAG);
    }

    public Object getEndRingDoTag() {
        return tagMap.get(END_RING_DO_TAG);
    }

    public long getGroup_id() {
        return group_id;
    }

    public int getLocalStatus() {
        return localStatus;
    }

    public int getMedia() {
        return media;
    }

    /**
     * Returns the first user flagged as originator, or null when the list is null or none is
     * flagged.
     */
    public ConferenceUser getOriginator() {
        List<ConferenceUser> users = this.users;
        if (users == null) {
            return null;
        }
        for (ConferenceUser u : users) {
            if (u.isOriginator()) {
                return u;
            }
        }
        return null;
    }

    public String getRoom_id() {
        return room_id;
    }

    /**
     * When the current user created the conference, returns the uid of the first other user.
     * Otherwise the loop returns on its first pass with the first user's inviter. An empty or null
     * list gives 0.
     */
    public long getSingleChatUser() {
        List<ConferenceUser> users = this.users;
        if (users == null) {
            return 0;
        }
        for (ConferenceUser user : users) {
            //自己
            if (isSelfCreate()) {
                if (user.getUid() != CurrentUser.getCurrentUid()) {
                    return user.getUid();
                }
            } else {
                return user.getInviter();
            }
        }
        return 0;
    }

    public long getStart_time() {
        return start_time;
    }

    public int getStatus() {
        return status;
    }

    public long getTargetUid() {
        return targetUid;
    }

    /**
     * uid 0 is never looked up and always yields null.
     */
    public ConferenceUser getUserById(long id) {
        if (id == 0) {
            return null;
        }
        List<ConferenceUser> users = this.users;
        if (users == null) {
            return null;
        }
        for (ConferenceUser u : users) {
            if (u.getUid() == id) {
                return u;
            }
        }
        return null;
    }

    public List<ConferenceUser> getUsers() {
        return users;
    }

    /**
     * True for a null or empty list, and when the current user is the only member. Any other user
     * who is not connecting makes it false.
     */
    public boolean isAllUserConnecting() {
        long currentUid = CurrentUser.getCurrentUid();

        boolean isAllUserConnecting = true;
        List<ConferenceUser> users = this.users;
        if (users == null) {
            return isAllUserConnecting;
        }
        for (ConferenceUser user : users) {
            if (user.getUid() == currentUid) {
                continue;
            }
            if (user.isConnecting()) {
                continue;
            }
            isAllUserConnecting = false;
        }

        return isAllUserConnecting;
    }

    public boolean isAudio() {
        return media == 1;
    }

    public boolean isCreating() {
        return localStatus == 2;
    }

    /**
     * Traced cases: localStatus 1 to 9 gives false, and above 10 gives true (1001 after stop). A
     * negative localStatus also gives false. For 0 or exactly 10, the result falls through to the
     * server status, which ends the call unless it equals 1.
     */
    public boolean isEnd() {
        if (localStatus != 0 && localStatus < 10) {
            return false;
        }
        if (localStatus > 10) {
            return true;
        }
        //服务器返回状态为end 时
        return status != 1;
    }

    public boolean isGroup() {
        return group_id != 0;
    }

    public boolean isLocalNormal() {
        return localStatus == 0;
    }

    public boolean isNotdialing() {
        return status == 5;
    }

    public boolean isSelfCreate() {
        return creator == CurrentUser.getCurrentUid();
    }

    public boolean isSelfCreateThisDev() {
        ConferenceUser user = getOriginator();
        if (user == null) {
            return false;
        }
        return user.isThisDev();
    }

    /**
     * Offline still counts as being in the meeting here and in isSelfInMeetingThisDev.
     */
    public boolean isSelfInMeeting() {
        ConferenceUser self = self();
        if (self == null) {
            return false;
        }

        return self.isMeeting() || self.isOffline();
    }

    public boolean isSelfInMeetingThisDev() {
        ConferenceUser self = self();
        if (self == null) {
            return false;
        }
        if (!self.isThisDev()) {
            return false;
        }

        return self.isMeeting() || self.isOffline();
    }

    public boolean isSelfInviter() {
        ConferenceUser self = self();
        if (self == null) {
            return false;
        }
        return self.getInviter() == CurrentUser.getCurrentUid();
    }

    public boolean isSelfOffline() {
        ConferenceUser self = self();
        if (self == null) {
            return false;
        }
        return self.isOffline();
    }

    public boolean isSelfThisDev() {
        ConferenceUser self = self();
        if (self == null) {
            return false;
        }
        return self.isThisDev();
    }

    public boolean isShouldRing() {
        return shouldRing;
    }

    public boolean isStart() {
        return start_time > 0;
    }

    /**
     * Shown only while the current user is connecting. It is suppressed when the current user
     * created the conference and also invited themselves.
     */
    public boolean needShowInvite() {

        ConferenceUser self = self();
        if (self == null) {
            return false;
        }

        if (!self.isConnecting()) {
            return false;
        }

        if (isSelfCreate() && self.getInviter() == self.getUid()) {
            return false;
        }

        return true;
    }

    public ConferenceUser self() {
        long currentUid = CurrentUser.getCurrentUid();
        return getUserById(currentUid);
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    /**
     * false sets 1 rather than 0, so isLocalNormal stays false after either call.
     */
    public void setCreating(boolean isCreating) {
        localStatus = isCreating ? 2 : 1;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }

    public void setKeyTag(String key, Object o) {
        tagMap.put(key, o);
    }

    public void setStartRingDoTag(Object o) {
        tagMap.put(START_RING_DO_TAG, o);
    }

    public void setEndRingDoTag(Object o) {
        tagMap.put(END_RING_DO_TAG, o);
    }

    public void setGroup_id(long groupId) {
        this.group_id = groupId;
    }

    public void setLocalStatus(int status) {
        this.localStatus = status;
    }

    public void setMedia(int media) {
        this.media = media;
    }

    public void setNormal() {
        this.localStatus = 0;
    }

    public void setRoom_id(String roomId) {
        this.room_id = roomId;
    }

    public void setShouldRing(boolean shouldRing) {
        this.shouldRing = shouldRing;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTargetUid(long targetUid) {
        this.targetUid = targetUid;
    }

    public void setUsers(List<ConferenceUser> users) {
        this.users = users;
    }

    /**
     * Only values below 10 are raised to 1001, so a localStatus of 10 or more is kept. Either way,
     * isEnd returns true afterwards only if the kept value exceeds 10.
     */
    public void stop() {
        if (localStatus < 10) {
            localStatus = 1001;
        }
    }

    @Override
    public String toString() {
        return "KKConferenceInfo{"
                + "room_id='" + room_id + '\''
                + ", group_id=" + group_id
                + ", start_time=" + start_time
                + ", status=" + status
                + ", users=" + users
                + '}';
    }

    @Override
    public KKConferenceInfo clone() throws CloneNotSupportedException {
        return SerialUtil.deepCopy(this);
    }
}
