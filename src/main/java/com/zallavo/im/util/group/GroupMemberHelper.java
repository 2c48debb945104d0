/*
 * Builds lists of group members for display in two steps that share the KKGroupUser record.
 * getAllGroupUsers turns the group service's member list into KKGroupUser objects. It copies name,
 * pyString and statuses from the in-memory user cache when the cached entry has a short py string,
 * and leaves the rest with an empty pyString. loadGroupUserInfo then requests user info for the
 * entries whose pyString is null or empty, merges the replies into the same objects by uid, sorts
 * the list by pyString and delivers it on the main thread. KKGroupUser is a mutable, Parcelable
 * holder for one member's ids, type, name, pyString and statuses.
 */
package com.zallavo.im.util.group;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.LongSparseArray;

import androidx.annotation.NonNull;

import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.webSdk.group.GroupService;
import com.zallavo.webSdk.group.model.KKGroupMember;

import app.common.AuthLogger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GroupMemberHelper {

    /**
     * Each member starts with an empty name and pyString and a contact status of 0. The mapping
     * runs on whatever thread the group service emits on, and only the delivery to subscribers is
     * moved to the main thread.
     */
    public static Observable<List<KKGroupUser>> getAllGroupUsers(final long gid) {
        return KKClient.getService(GroupService.class).getGroupMemberLocalAndService(gid)
                .map(new Function<List<KKGroupMember>, List<KKGroupUser>>() {
                    @Override
                    public List<KKGroupUser> apply(List<KKGroupMember> groupMembers) throws Exception {
                        AuthLogger.errorRaw("getAllGroupMember callback: " + groupMembers);
                        List<KKGroupUser> sourceUsers = new ArrayList<>();
                        UserService userService = KKClient.getService(UserService.class);
                        for (KKGroupMember item : groupMembers) {
                            KKGroupUser user = new KKGroupUser(item.getGroupId(), item.getUid(),
                                    item.getUserType(), "", "", 0);
                            // This reads only the memory cache, so no request is made here; users
                            // missing from the cache keep their empty fields.
                            KKUserInfo info = userService.getMemoryCachedUserInfo(item.getUid());
                            // A cached entry whose short py string is null is ignored entirely, so
                            // that user keeps pyString "" and is one of the users
                            // loadGroupUserInfo will fetch.
                            if (info != null && info.getmSNameOfShortPy() != null) {
                                user.setName(info.getmSName());
                                // Stored in upper case; the later sort uses case-sensitive
                                // String.compareTo.
                                user.setPyString(info.getmSNameOfShortPy().toUpperCase());
                                user.setContactStatus(info.getmContactStatus());
                                user.setUserStatus(info.getmUStatus());
                            }
                            sourceUsers.add(user);
                        }
                        return sourceUsers;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The users in the given list are updated in place, and the list object itself is sorted and
     * emitted, so the caller's own list is reordered. Users that already have a pyString are not
     * refetched and keep their values.
     */
    public static Observable<List<KKGroupUser>> loadGroupUserInfo(@NonNull List<KKGroupUser> sourceUsers) {
        UserService userService = KKClient.getService(UserService.class);
        List<Long> uids = new ArrayList<>();
        for (KKGroupUser user : sourceUsers) {
            String pyString = user.getPyString();
            if (TextUtils.isEmpty(pyString)) uids.add(user.getUid());
        }
        AuthLogger.errorRaw("getGroupUserInfo uids size: "+uids.size());
        // With nothing to fetch, the list is emitted as given: unsorted and without the
        // main-thread observeOn, so it arrives synchronously on the subscribing thread.
        if (uids.size() == 0) return Observable.just(sourceUsers);
        // zip pairs the single list emission with the first emission of getUserInfoList. If that
        // source completes without emitting, the result completes empty, and an error from it
        // reaches the subscriber.
        return Observable.zip(Observable.just(sourceUsers),
                userService.getUserInfoList(uids),
                new BiFunction<List<KKGroupUser>, List<KKUserInfo>, List<KKGroupUser>>() {
                    @Override
                    public List<KKGroupUser> apply(List<KKGroupUser> kkGroupUsers, List<KKUserInfo> kkUserInfos) throws Exception {
                        AuthLogger.errorRaw("getGroupUserInfo callback: " + kkUserInfos);
                        if (kkUserInfos != null) {
                            // Indexes users by uid so each reply finds its user in one lookup. If
                            // a uid appears twice in the list, the later entry overwrites the
                            // earlier one here, and only that later object gets updated.
                            LongSparseArray<KKGroupUser> userInfoLongSparseArray = new LongSparseArray<>();
                            for (KKGroupUser user : kkGroupUsers) {
                                userInfoLongSparseArray.put(user.getUid(), user);
                            }
                            for (KKUserInfo item : kkUserInfos) {
                                // Replies for uids not in the list are skipped. Users with no
                                // matching reply keep their empty name and pyString.
                                KKGroupUser user = userInfoLongSparseArray.get(item.getmUlUid());
                                if (user != null) {
                                    user.setName(item.getmSName());
                                    user.setPyString(item.getmSNameOfShortPy());
                                    user.setContactStatus(item.getmContactStatus());
                                    user.setUserStatus(item.getmUStatus());
                                }
                            }
                        }
                        return kkGroupUsers;
                    }
                })
                .map(new Function<List<KKGroupUser>, List<KKGroupUser>>() {
                    @Override
                    public List<KKGroupUser> apply(List<KKGroupUser> userInfos) throws Exception {
                        // Null and empty pyString values both compare as "", so those users sort
                        // first; for example "", "LS", "ZS" in that order.
                        Collections.sort(userInfos, new Comparator<KKGroupUser>() {
                            @Override
                            public int compare(KKGroupUser o1, KKGroupUser o2) {
                                String s1 = o1.getPyString();
                                String s2 = o2.getPyString();
                                s1 = TextUtils.isEmpty(s1) ? "" : s1;
                                s2 = TextUtils.isEmpty(s2) ? "" : s2;
                                return s1.compareTo(s2);
                            }
                        });
                        return userInfos;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * One group member's ids, type, display name, pyString, contact status and user status, all
     * held in public mutable fields.
     */
    public static class KKGroupUser implements Parcelable {

        /**
         * userStatus is not a parameter and starts at 0. The parameter order here differs from the
         * Parcel order, which puts name before pyString.
         */
        public KKGroupUser(long gid, long uid, int uType, String name, String pyString, int contactStatus) {
            this.gid = gid;
            this.uid = uid;
            this.uType = uType;
            this.pyString = pyString;
            this.name = name;
            this.contactStatus = contactStatus;
        }

        public long gid;
        public long uid;
        public int uType;

        public int getContactStatus() {
            return contactStatus;
        }

        public void setContactStatus(int contactStatus) {
            this.contactStatus = contactStatus;
        }

        public int contactStatus;

        public int getUserStatus() {
            return userStatus;
        }

        public void setUserStatus(int userStatus) {
            this.userStatus = userStatus;
        }

        public int userStatus;

        public String pyString;
        public String name;

        public long getGid() {
            return gid;
        }

        public void setGid(long gid) {
            this.gid = gid;
        }

        public long getUid() {
            return uid;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        public int getuType() {
            return uType;
        }

        public void setuType(int uType) {
            this.uType = uType;
        }

        public String getPyString() {
            return pyString;
        }

        public void setPyString(String pyString) {
            this.pyString = pyString;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.gid);
            dest.writeLong(this.uid);
            dest.writeInt(this.uType);
            dest.writeString(this.name);
            dest.writeString(this.pyString);
            dest.writeInt(this.contactStatus);
            dest.writeInt(this.userStatus);
        }

        /**
         * Reads the fields back in exactly the order writeToParcel wrote them.
         */
        public KKGroupUser(Parcel in) {
            this.gid = in.readLong();
            this.uid = in.readLong();
            this.uType = in.readInt();
            this.name = in.readString();
            this.pyString = in.readString();
            this.contactStatus = in.readInt();
            this.userStatus = in.readInt();
        }

        /**
         * Parcelable requires this static CREATOR to rebuild instances and arrays from a Parcel.
         */
        public static final Parcelable.Creator<KKGroupUser> CREATOR = new Parcelable.Creator<KKGroupUser>() {
            @Override
            public KKGroupUser createFromParcel(Parcel source) {
                return new KKGroupUser(source);
            }

            @Override
            public KKGroupUser[] newArray(int size) {
                return new KKGroupUser[size];
            }
        };
    }

}
