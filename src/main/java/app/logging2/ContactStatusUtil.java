package app.logging2;

import com.zallavo.sdk.wrapper.uinfo.model.UserSettingConfig;

import java.util.List;

/**
 * Reads a user's contact status (UserSettingConfig.eContactStatus): 0 an added contact, 1 waiting for
 * the other side to agree, 2 waiting for me to agree, 100 an internal member, 101 an external member.
 */
public class ContactStatusUtil {

    public static boolean isInternalMember(int status) {
        return status == UserSettingConfig.eContactStatus.eContactStatusInternalMember;
    }

    public static boolean isInternal(int status) {
        return isInternalMember(status);
    }

    /**
     * An external person known by a contact relation (added, or a request either way), as opposed to an
     * external member of the organisation or an internal one.
     */
    public static boolean isExternalContact(int status) {
        return status == UserSettingConfig.eContactStatus.eContactStatusContacts
                || status == UserSettingConfig.eContactStatus.eContactStatusWaitOtherAgree
                || status == UserSettingConfig.eContactStatus.eContactStatusWaitMeAgree;
    }

    public static boolean isExtContact(int status) {
        return isExternalContact(status);
    }

    public static boolean isContact(int status) {
        return status == UserSettingConfig.eContactStatus.eContactStatusContacts;
    }

    public static boolean isAdded(int status) {
        return isContact(status);
    }

    public static boolean isInviting(int status) {
        return status == UserSettingConfig.eContactStatus.eContactStatusWaitOtherAgree;
    }

    public static boolean isAgreeing(int status) {
        return status == UserSettingConfig.eContactStatus.eContactStatusWaitMeAgree;
    }

    /**
     * A member that can no longer be reached: neither a member of the organisation (internal or
     * external) nor an added contact.
     */
    public static boolean isDisabled(int status) {
        return !isInternalMember(status)
                && status != UserSettingConfig.eContactStatus.eContactStatusExternalMember
                && !isContact(status);
    }

    public static boolean hasNullUser(List<?> users) {
        if (users == null) {
            return false;
        }
        for (Object user : users) {
            if (user == null) {
                return true;
            }
        }
        return false;
    }
}
