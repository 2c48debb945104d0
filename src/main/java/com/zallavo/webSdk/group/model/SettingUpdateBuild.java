/*
 * Wraps a KKGroupInfo and builds up a bitmask of the group fields that have changed. Each update*
 * method writes one value into the wrapped info, ORs in bit 1 << ordinal of the matching
 * EGroupInfoUpdateMask constant, and returns this so calls can be chained. getUpdataMask then
 * reports the bits collected so far. updateGroupByMask works the other way, copying the fields
 * named by a given mask from another info into the wrapped one. @Keep keeps the class through code
 * shrinking.
 */
package com.zallavo.webSdk.group.model;

import androidx.annotation.Keep;

import com.zallavo.sdk.api.EGroupInfoUpdateMask;

@Keep
public class SettingUpdateBuild {
    /**
     * The setters change this instance in place, so the caller who passed it in sees every update.
     */
    public KKGroupInfo kkGroupInfo;
    /**
     * Bits are only ORed in and never cleared, so calling the same update twice leaves the mask
     * unchanged.
     */
    public int mask = 0;

    public SettingUpdateBuild(KKGroupInfo kkGroupInfo) {
        this.kkGroupInfo = kkGroupInfo;
    }

    public KKGroupInfo getKKGroupInfo() {
        return kkGroupInfo;
    }

    public int getUpdataMask() {
        return mask;
    }

    /**
     * If the ALL bit is set, the wrapped reference is replaced by currentGroupInfo itself, not a
     * copy, and nothing else runs. Otherwise each set bit copies one field. Because << binds
     * tighter than &, each test is (1 << ordinal) & mark. For example, with ordinals 1 and 8 for
     * the name and icon constants, mark 258 (2 | 256) copies only the name and the icon. This
     * method does not change this.mask.
     */
    public void updateGroupByMask(int mark, KKGroupInfo currentGroupInfo) {
        if ((1 << EGroupInfoUpdateMask.EGROUPINFOUPDATEMASKALL.ordinal() & mark) > 0) {
            kkGroupInfo = currentGroupInfo;
            return;
        }
        if ((1 << EGroupInfoUpdateMask.EGROUPINFOUPDATEMASKGROUPNAME.ordinal() & mark) > 0) {
            kkGroupInfo.setmName(currentGroupInfo.getmName());
        }
        if ((1 << EGroupInfoUpdateMask.EGROUPINFOUPDATEMASKGROUPNICKNAME.ordinal() & mark) > 0) {
            kkGroupInfo.setmGroupNickName(currentGroupInfo.getmGroupNickName());
        }
        if ((1 << EGroupInfoUpdateMask.EGROUPINFOUPDATEMASKANNOUNCEMENT.ordinal() & mark) > 0) {
            kkGroupInfo.setmAnnouncement(currentGroupInfo.getmAnnouncement());
        }
        if ((1 << EGroupInfoUpdateMask.EGROUPINFOUPDATEMASKMEMBERNUMLIMIT.ordinal() & mark) > 0) {
            kkGroupInfo.setmMemNumLimit(currentGroupInfo.getmMemNumLimit());
        }
        if ((1 << EGroupInfoUpdateMask.EGROUPINFOUPDATEMASKHISTORYSETTING.ordinal() & mark) > 0) {
            kkGroupInfo.setmHistorySetting(currentGroupInfo.getmHistorySetting());
        }
        if ((1 << EGroupInfoUpdateMask.EGROUPINFOUPDATEMASKINVITESETTING.ordinal() & mark) > 0) {
            kkGroupInfo.setmInviteSetting(currentGroupInfo.getmInviteSetting());
        }
        if ((1 << EGroupInfoUpdateMask.EGROUPINFOUPDATEMASKVALIDATESETTING.ordinal() & mark) > 0) {
            kkGroupInfo.setmValidateSetting(currentGroupInfo.getmValidateSetting());
        }
        if ((1 << EGroupInfoUpdateMask.EGROUPINFOUPDATEMASKICON.ordinal() & mark) > 0) {
            kkGroupInfo.setmIcon(currentGroupInfo.getmIcon());
        }
        if ((1 << EGroupInfoUpdateMask.EGROUPINFOUPDATEMASKMEMBERCOUNT.ordinal() & mark) > 0) {
            kkGroupInfo.setmMemberCount(currentGroupInfo.getmMemberCount());
        }
        if ((1 << EGroupInfoUpdateMask.EGROUPINFOUPDATEMASKCOUNT.ordinal() & mark) > 0) {
            kkGroupInfo.setmMemberCount(kkGroupInfo.getmMemberCount());
        }
    }

    public SettingUpdateBuild updateHistorySetting(int historySetting) {
        kkGroupInfo.setmHistorySetting(historySetting);
        // Example: if the history constant's ordinal is 4 and mask is 2, the result is 2 | 16 =
        // 18.
        mask = mask | 1 << EGroupInfoUpdateMask.EGROUPINFOUPDATEMASKHISTORYSETTING.ordinal();
        return this;
    }

    public SettingUpdateBuild updateInviteSetting(int inviteSetting) {
        kkGroupInfo.setmInviteSetting(inviteSetting);
        mask = mask | 1 << EGroupInfoUpdateMask.EGROUPINFOUPDATEMASKINVITESETTING.ordinal();
        return this;
    }

    public SettingUpdateBuild updateMemNumLimit(int memNumLimit) {
        kkGroupInfo.setmMemNumLimit(memNumLimit);
        mask = mask | 1 << EGroupInfoUpdateMask.EGROUPINFOUPDATEMASKMEMBERNUMLIMIT.ordinal();
        return this;
    }

    public SettingUpdateBuild updateMemberCount(int memberCount) {
        kkGroupInfo.setmMemberCount(memberCount);
        mask = mask | 1 << EGroupInfoUpdateMask.EGROUPINFOUPDATEMASKMEMBERCOUNT.ordinal();
        return this;
    }

    public SettingUpdateBuild updateName(String name) {
        kkGroupInfo.setmName(name);
        mask = mask | 1 << EGroupInfoUpdateMask.EGROUPINFOUPDATEMASKGROUPNAME.ordinal();
        return this;
    }

    public SettingUpdateBuild updateNickName(String groupNickName) {
        kkGroupInfo.setmGroupNickName(groupNickName);
        mask = mask | 1 << EGroupInfoUpdateMask.EGROUPINFOUPDATEMASKGROUPNICKNAME.ordinal();
        return this;
    }

    public SettingUpdateBuild updateNotice(String announcement) {
        kkGroupInfo.setmAnnouncement(announcement);
        mask = mask | 1 << EGroupInfoUpdateMask.EGROUPINFOUPDATEMASKANNOUNCEMENT.ordinal();
        return this;
    }

    /**
     * The value goes into mStickLimit, not mStickySetting, under the stick-limit bit.
     */
    public SettingUpdateBuild updateStickMsg(int stickSetting) {
        kkGroupInfo.setmStickLimit(stickSetting);
        mask = mask | 1 << EGroupInfoUpdateMask.EGROUPINFOUPDATEMASKSTICKLIMIT.ordinal();
        return this;
    }

    public SettingUpdateBuild updateValidateSetting(int validateSetting) {
        kkGroupInfo.setmValidateSetting(validateSetting);
        mask = mask | 1 << EGroupInfoUpdateMask.EGROUPINFOUPDATEMASKVALIDATESETTING.ordinal();
        return this;
    }
}
