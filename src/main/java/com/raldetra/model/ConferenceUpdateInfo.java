/*
 * A change record for one room. Each setter stores its payload, if any, and sets one bit in the
 * mask kept by BaseUpdateInfo. Each isUpdate query tests that bit, so a receiver reads only the
 * parts that were set. Setters return this so calls chain:
 * newInstance(id).setConferenceInfo(info).setConferenceStop() sets bits 0x1 and 0x10, giving a
 * mask of 0x11.
 */
package com.raldetra.model;

import com.zallavo.libs.utils.model.BaseUpdateInfo;

import conference.status.ConferenceErrorCodeHolder;

import java.util.List;

public class ConferenceUpdateInfo extends BaseUpdateInfo {
    /**
     * Distinct powers of two (1, 2, 4, 8, 16, 32), so flags combine with OR without clashing; 0
     * means no part changed.
     */
    public static final int UPDATE_NOTHING = 0;
    public static final int UPDATE_CONFERENCE_INFO = 0x1;
    public static final int UPDATE_USER = 0x1 << 1;
    public static final int UPDATE_CONFERENCE_USER_LIST = 0x1 << 2;
    public static final int UPDATE_ERR_CODE_HOLDER = 0x1 << 3;
    public static final int UPDATE_CONFERENCE_STOP = 0x1 << 4;
    public static final int UPDATE_SPEAKER_INFO = 0x1 << 5;
    public String room_id;
    public KKConferenceInfo conferenceInfo;
    public UserStatusUpdateInfo userStatusUpdateInfo;
    public List<ConferenceUser> conferenceUserList;
    public ConferenceErrorCodeHolder errorCodeHolder;

    public ConferenceUpdateInfo(String room_id) {
        this.room_id = room_id;
    }

    public static ConferenceUpdateInfo newInstance(String room_id) {
        return new ConferenceUpdateInfo(room_id);
    }

    /**
     * Passing null still sets the bit, so a receiver checking the flag must also handle a null
     * payload.
     */
    public ConferenceUpdateInfo setConferenceInfo(KKConferenceInfo conferenceInfo) {
        this.conferenceInfo = conferenceInfo;
        addMask(UPDATE_CONFERENCE_INFO);
        return this;
    }

    /**
     * Speaker and stop updates carry no payload; the bit alone is the message.
     */
    public ConferenceUpdateInfo setSpeakerStatus() {
        addMask(UPDATE_SPEAKER_INFO);
        return this;
    }

    public ConferenceUpdateInfo setUserStatuUpdateInfo(UserStatusUpdateInfo userStatusUpdateInfo) {
        this.userStatusUpdateInfo = userStatusUpdateInfo;
        addMask(UPDATE_USER);
        return this;
    }

    /**
     * The list reference is stored as given, so later changes to the caller's list show through
     * this record.
     */
    public ConferenceUpdateInfo setConferenceUserList(List<ConferenceUser> conferenceUserList) {
        this.conferenceUserList = conferenceUserList;
        addMask(UPDATE_CONFERENCE_USER_LIST);
        return this;
    }

    public ConferenceUpdateInfo setErrorCodeHolder(ConferenceErrorCodeHolder errorCodeHolder) {
        this.errorCodeHolder = errorCodeHolder;
        addMask(UPDATE_ERR_CODE_HOLDER);
        return this;
    }

    public ConferenceUpdateInfo setConferenceStop() {
        addMask(UPDATE_CONFERENCE_STOP);
        return this;
    }

    /**
     * Each query only tests its bit; the getters below return the payload whether or not the bit
     * was set.
     */
    public boolean isUpdateConferenceInfo() {
        return hasValidMask(UPDATE_CONFERENCE_INFO);
    }

    public boolean isUpdateStop() {
        return hasValidMask(UPDATE_CONFERENCE_STOP);
    }

    public boolean isUpdateUserStatus() {
        return hasValidMask(UPDATE_USER);
    }

    public boolean isUpdateConferenceList() {
        return hasValidMask(UPDATE_CONFERENCE_USER_LIST);
    }


    public boolean isUpdateErrCodeHolder() {
        return hasValidMask(UPDATE_ERR_CODE_HOLDER);
    }

    public KKConferenceInfo getConferenceInfo() {
        return conferenceInfo;
    }

    public List<ConferenceUser> getConferenceUserList() {
        return conferenceUserList;
    }

    public ConferenceErrorCodeHolder getErrorCodeHolder() {
        return errorCodeHolder;
    }

    public UserStatusUpdateInfo getUserStatuUpdateInfo() {
        return userStatusUpdateInfo;
    }
}
