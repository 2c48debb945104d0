/*
 * Builds preset ChooseOptions for different choose screens and opens two of them. Each create
 * method starts from a fresh ChooseOptions.Builder, which already holds a default item filter and
 * matcher. It then layers on switches, uid matchers, extra status filters, a limit and a page size
 * before calling build(). Several presets add the signed-in uid, read from AuthService through
 * KKClient, to a uid matcher or to the preselected list. showGroupInvite and showContactPicker
 * pair a preset with a chooser object and hand both to ChooseActivity.startChoose.
 */
package app.choose2;

import android.content.Context;
import android.widget.Toast;

import com.raldetra.model.InitAttachOption;
import com.quaralia.ccim.R;
import com.zallavo.im.ui.choose.ChooseActivity;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;

import app.chat.forward.FollowUserChooser;
import app.chat.forward.GroupInviteChooser;
import app.common.AppGlobals;
import app.conference.ConferenceLimits;
import app.filter.status.ContactStatusFilter;
import app.filter.status.GroupUserTypeFilter;
import app.filter.status.SelfFilter;
import app.filter.uid.StatusListFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建选择配置参数
 */
public class ChooseOptionsFactory {

    /**
     * Enables calling, messaging and invites, but not search or external users. The signed-in uid
     * goes into a uid matcher, a SelfFilter joins the item filters, and includeSelf is set, with a
     * limit of 1000.
     */
    public static ChooseOptions createDefault(){
        long myUid = KKClient.getService(AuthService.class).getUid();
        ArrayList<Long> uidList = new ArrayList<>();
        uidList.add(myUid);
        ChooseOptions.Builder builder = new ChooseOptions.Builder();
        builder.setAllowCall(true);
        builder.setAllowMessage(true);
        builder.addItemFilter(new SelfFilter());
        builder.setIncludeSelf(true);
        builder.setAllowInvite(true);
        builder.addUidMatcher(uidList);
        builder.setMaxCount(1000);
        return builder.build();
    }

    /**
     * The caller's uids are preselected, while the signed-in uid is only put into a uid matcher. A
     * StatusListFilter and a ContactStatusFilter, both built with 101 and 0, join the defaults,
     * and at most 100 may be chosen.
     */
    public static ChooseOptions createPreselected(List<Long> uidList) {
        long myUid = KKClient.getService(AuthService.class).getUid();
        ArrayList<Long> disableUids = new ArrayList<>();
        disableUids.add(myUid);
        ChooseOptions.Builder builder = new ChooseOptions.Builder();
        builder.setAllowCall(true);
        builder.setAllowMessage(false);
        builder.setAllowExternal(false);
        builder.setPreselectedUids(uidList);
        builder.addUidMatcher(disableUids);
        builder.addMatcher(new StatusListFilter(101, 0));
        builder.addItemFilter(new ContactStatusFilter(101, 0));
        builder.setMaxCount(100);
        return builder.build();
    }

    /**
     * The limit comes from ConferenceLimits: the audio cap when InitAttachOption's default is
     * audio, otherwise the video cap. The same number is formatted into the title string.
     */
    public static ChooseOptions createCallInvite() {
        List<Long> uidList = new ArrayList<>();
        uidList.add(KKClient.getService(AuthService.class).getUid());
        int maxCount = InitAttachOption.getDefult().isAudio() ? ConferenceLimits.getMaxUserCount() : ConferenceLimits.getMaxVideoUserCount();
        ChooseOptions.Builder builder = new ChooseOptions.Builder();
        builder.setAllowCall(false);
        builder.addUidMatcher(uidList);
        builder.setPreselectedUids(uidList);
        builder.setAllowSearch(true);
        builder.addMatcher(new StatusListFilter(101, 0));
        // With false, this adds no filter.
        builder.addDefaultFilter(false);
        // uidList holds only the signed-in uid here, so the page size is 1.
        builder.setPageSize(uidList.size());
        builder.setAllowMessage(false);
        builder.setMaxCountAndTitle(maxCount,AppGlobals.appContext.getString(R.string.kk_conference_choose_more_text,maxCount));
        return builder.build();
    }
    /**
     * Uses the same limit and title as createCallInvite, but the caller's uids take the place of
     * the signed-in uid, search is off, and no status matcher is added. uidList must be non-null
     * because its size sets the page size.
     */
    public static ChooseOptions createInviteMore(List<Long> uidList) {
        int maxCount = InitAttachOption.getDefult().isAudio() ? ConferenceLimits.getMaxUserCount() : ConferenceLimits.getMaxVideoUserCount();
        ChooseOptions.Builder builder = new ChooseOptions.Builder();
        builder.setAllowCall(false);
        builder.addUidMatcher(uidList);
        builder.setPreselectedUids(uidList);
        builder.setAllowSearch(false);
        builder.setPageSize(uidList.size());
        builder.setAllowMessage(false);
        builder.setMaxCountAndTitle(maxCount,AppGlobals.appContext.getString(R.string.kk_conference_choose_more_text,maxCount));
        return builder.build();
    }

    public static ChooseOptions createMultiSelect(List<Long> uidList,boolean single) {
        return createGroupSelect(uidList, single,false);
    }
    /**
     * Puts the signed-in uid first, followed by each non-null, non-zero uid from uidList, into one
     * list that is both preselected and matched. A null uidList is allowed. Example: own uid 5 and
     * uidList [0, 7, null, 9] give [5, 7, 9].
     */
    public static ChooseOptions createGroupSelect(List<Long> uidList,boolean single, boolean allowCreate) {
        long myUid = KKClient.getService(AuthService.class).getUid();
        ArrayList<Long> userIds = new ArrayList<>();
        userIds.add(myUid);
        if (uidList != null) {
            for (Long uid : uidList) {
                // The comparison with 0 unboxes the Long, so the null check before it keeps a null
                // entry from throwing.
                if (uid != null && uid != 0) {
                    userIds.add(uid);
                }
            }
        }
        int disableSize = userIds.size();
        // This value feeds only the page size: 1 when single is set, otherwise the number of
        // collected uids (3 in the example above). The selection limit is set separately to 1000,
        // and the Builder's single-mode default is unchanged whatever single is.
        int maxCount = single? 1 :disableSize;

        ChooseOptions.Builder builder = new ChooseOptions.Builder();
        builder.setAllowCreate(allowCreate);
        builder.setAllowCall(false);
        builder.setAllowSearch(true);
        builder.setAllowExternal(true);
        builder.setAllowMessage(false);
        builder.setPreselectedUids(userIds);
        builder.setPageSize(maxCount);
        builder.addUidMatcher(userIds);
        builder.setMaxCount(1000);
        return builder.build();
    }
    /**
     * Returns the builder without building it, so callers can add more before build(). It switches
     * to multi-select, adds the status matcher and contact filter built with 101 and 0, and caps
     * the selection at 100.
     */
    public static ChooseOptions.Builder createBuilder() {
        ChooseOptions.Builder builder = new ChooseOptions.Builder();
        builder.setSingleMode(false);
        builder.setAllowCall(false);
        builder.addMatcher(new StatusListFilter(101, 0));
        builder.addItemFilter(new ContactStatusFilter(101, 0));
        builder.setAllowMessage(false);
        builder.setMaxCount(100);
        return builder;
    }

    /**
     * Keeps the Builder's single-mode default and its 1000 limit, allows messaging, and adds the
     * given uids as a matcher. addDefaultFilter(false) adds nothing.
     */
    public static ChooseOptions createSingleSelect(List<Long> uidList) {
        ChooseOptions.Builder builder = new ChooseOptions.Builder();
        builder.setAllowCall(false);
        builder.setAllowSearch(false);
        builder.setAllowExternal(false);
        builder.setAllowMessage(true);
        builder.addDefaultFilter(false);
        builder.addUidMatcher(uidList);
        return builder.build();
    }

    /**
     * Adds the signed-in uid as a matcher and sets includeSelf. It also adds the status matcher
     * and contact filter built with 101 and 0, and allows search with a limit of 1000.
     */
    public static ChooseOptions createDefaultCall() {
        List<Long> uidList = new ArrayList<>();
        uidList.add(KKClient.getService(AuthService.class).getUid());
        ChooseOptions.Builder builder = new ChooseOptions.Builder();
        builder.setAllowCall(false);
        builder.addUidMatcher(uidList);
        builder.setAllowSearch(true);
        builder.addDefaultFilter(false);
        builder.setIncludeSelf(true);
        builder.addItemFilter(new ContactStatusFilter(101, 0));
        builder.addMatcher(new StatusListFilter(101, 0));
        builder.setAllowMessage(false);
        builder.setMaxCount(1000);
        return builder.build();
    }

    /**
     * maxCount is passed through unchecked. build() hands it to the constructor, which falls back
     * to 1000 for zero or less.
     */
    public static ChooseOptions createLimited(List<Long> uidList,int maxCount) {
        ChooseOptions.Builder builder = new ChooseOptions.Builder();
        builder.setAllowCall(false);
        builder.setAllowMessage(false);
        builder.setAllowSearch(false);
        builder.setAllowExternal(false);
        builder.addUidMatcher(uidList);
        builder.setMaxCount(maxCount);
        return builder.build();
    }

    /**
     * Produces a selectable, searchable list with a GroupUserTypeFilter on top of the default item
     * filter. It preselects uidList and allows up to 50 choices.
     */
    public static ChooseOptions createSearchList(List<Long> uidList) {
        long myUid = KKClient.getService(AuthService.class).getUid();
        ArrayList<Long> disableUids = new ArrayList<>();
        disableUids.add(myUid);
        ChooseOptions.Builder builder = new ChooseOptions.Builder();
        builder.setAllowCall(false);
        builder.setAllowSearch(true);
        builder.setAllowExternal(false);
        builder.setAllowMessage(false);
        builder.addDefaultFilter(false);
        builder.setMaxCount(50);
        builder.addItemFilter(new GroupUserTypeFilter());

        builder.setSelectable(true);
        builder.setPreselectedUids(uidList);
        builder.setMaxCount(50);
        return builder.build();
    }

    /**
     * The limit shrinks by the number of given uids, so those uids plus new picks total at most
     * 1000. Example: 980 uids leave room for 20. addDefaultFilter(true) adds the
     * ContactStatusFilter built with 101.
     */
    public static ChooseOptions createExcluding(List<Long> uidList,List<Integer> ignoredIds) {
        ChooseOptions.Builder builder = new ChooseOptions.Builder();
        builder.setAllowCall(false);
        builder.setAllowMessage(false);
        builder.setAllowSearch(true);
        builder.setAllowExternal(true);
        builder.addDefaultFilter(true);
        builder.setIgnoredIds(ignoredIds);
        builder.addUidMatcher(uidList);
        builder.setMaxCount(1000-uidList.size());
        return builder.build();
    }

    /**
     * Only messaging is enabled. Everything else keeps the Builder defaults, including single mode
     * and the two seeded predicates.
     */
    public static ChooseOptions createEmpty() {
        ChooseOptions.Builder builder = new ChooseOptions.Builder();
        builder.setAllowCall(false);
        builder.setAllowMessage(true);
        return builder.build();
    }
    /**
     * Allows messaging without search or external users. The signed-in uid goes into a uid
     * matcher, alongside the status matcher built with 101 and 0.
     */
    public static ChooseOptions createMessageOnly(){
        long myUid = KKClient.getService(AuthService.class).getUid();
        ArrayList<Long> disableUids = new ArrayList<>();
        disableUids.add(myUid);
        ChooseOptions.Builder builder = new ChooseOptions.Builder();
        builder.setAllowCall(false);
        builder.setAllowSearch(false);
        builder.setAllowExternal(false);
        builder.setAllowMessage(true);
        builder.addDefaultFilter(false);
        builder.addUidMatcher(disableUids);
        builder.addMatcher(new StatusListFilter(101, 0));
        return builder.build();
    }

    /**
     * Turns on search and external users with the 1000 limit, and adds no matcher or filter beyond
     * the Builder's defaults.
     */
    public static ChooseOptions createSelectOnly() {
        ChooseOptions.Builder builder = new ChooseOptions.Builder();
        builder.setAllowCall(false);
        builder.setAllowSearch(true);
        builder.setAllowExternal(true);
        builder.setAllowMessage(false);
        builder.setMaxCount(1000);
        return builder.build();
    }

    /**
     * With 1000 or more disabled uids, a toast reports the limit and no screen opens. Otherwise
     * createExcluding gets a limit of at least 1; for example, 999 uids allow one more pick.
     * addFriend sets allowCreate and is also passed to the GroupInviteChooser.
     */
    public static void showGroupInvite(Context context, long grpId, List<Long> disabledUids, boolean addFriend, List<Integer> ignoredIds, GroupInviteChooser.InviteCallback callback) {
        if (disabledUids.size() >= 1000){
            Toast.makeText(context, String.format(context.getString(R.string.group_invite_limit_out), 1000), Toast.LENGTH_SHORT).show();
        }else {
            ChooseOptions groupInviteOptions = ChooseOptionsFactory.createExcluding(disabledUids,  ignoredIds);
            groupInviteOptions.setAllowCreate(addFriend);
            GroupInviteChooser chooser = new GroupInviteChooser(grpId,addFriend, callback);
            ChooseActivity.startChoose(context, chooser, groupInviteOptions);
        }
    }
    public static void showContactPicker(Context context, List<Long> lists, FollowUserChooser.FollowResultCallback callback) {
        // This adds the signed-in uid to the caller's own list before the options are built, so
        // the list must be mutable and the caller sees the change.
        lists.add(KKClient.getService(AuthService.class).getUid());
        FollowUserChooser useContactChooser = new FollowUserChooser(callback);
        ChooseActivity.startChoose(context, useContactChooser, ChooseOptionsFactory.createSingleSelect(lists));
    }
}
