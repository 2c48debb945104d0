/*
 * Shows a group's members as expandable sections with a letter side bar, an in-page search overlay
 * and a role-dependent options menu for inviting, removing and promoting members. The activity is
 * the view of a GroupMemberPresenter, which loads members and calls back setState with the user's
 * role, showItems with the section heads and onResult when a request ends. setState decides which
 * of four menu items are visible; since it can run before the menu exists, the values are kept in
 * menuVisibility and applied in onCreateOptionsMenu. A group-change stream closes the screen when
 * the group is dismissed, left or disabled, with a confirm dialog first if the screen is in front.
 */
package com.zallavo.im.ui.chat.setting;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.torlaren.library.adapter.base.entity.MultiItemEntity;
import com.torlaren.library.adapter.base.listener.OnItemClickListener;
import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.im.ui.choose.ChooseActivity;
import com.zallavo.im.ui.common.UserDetailActivity;
import com.zallavo.im.ui.search.fragment.SearchGroupMemberFragment;
import com.zallavo.im.ui.search.model.BaseSearchNode;
import com.zallavo.im.util.group.GroupMemberHelper;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.view.sidebar.EasyRecyclerViewSidebar;
import com.zallavo.webSdk.group.GroupService;
import com.zallavo.webSdk.group.model.KKGroupInfo;

import chat.group.member.GroupMemberAdapter;
import app.group.members.GroupMemberPresenter;
import app.chat.forward.GroupMemberPickSource;
import app.chat.forward.GroupMemberSelectSource;
import app.chat.forward.GroupInviteChooser;
import app.chat.forward.GroupMemberChooser;
import app.search.presenter.SearchInputView;
import app.activity.tracker.ActivityTracker;
import app.common.Logger;
import app.chat.view.BaseView;
import app.widget.iconfont.IconFontDrawable;
import app.dialog2.DialogUtils;
import app.chat.plus.model.IconItem;
import app.chat.plus.model.TextItem;
import app.choose2.ChooseOptions;
import app.choose2.ChooseOptionsFactory;
import app.cloud.service.CloudService;
import app.calendar.search.model.SearchScope;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxrelay2.BehaviorRelay;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class GroupMembersActivity extends BaseActivity implements BaseView<GroupMemberAdapter.GroupHeadItem>, GroupInviteChooser.InviteCallback, SearchInputView {

    @BindView(R.id.rv_group_member)
    public RecyclerView rvGroupMember;

    @BindView(R.id.search_content)
    public FrameLayout searchContent;

    /**
     * Found by id in initSearchInput, since it carries no binding annotation.
     */
    public EditText searchInput;

    public KKGroupInfo groupInfo;
    /**
     * Cross ids from the starting intent, passed on unchanged to the invite chooser.
     */
    public List<Integer> crossIdList;
    /**
     * Created once by the group-change handler and then reused, so repeated change events never
     * stack dialogs.
     */
    public AppCompatDialog dialog;

    /**
     * Holds the latest debounced search text; as a BehaviorRelay it hands a new subscriber of
     * keywordObservable the current keyword at once.
     */
    public BehaviorRelay<CharSequence> searchSubject = BehaviorRelay.create();

    /**
     * Backing list of the member adapter, holding the GroupHeadItem sections; showItems refills it
     * in place.
     */
    public List<MultiItemEntity> entities = new ArrayList<>();

    public GroupMemberAdapter memberAdapter;
    @BindView(R.id.side_bar)
    public EasyRecyclerViewSidebar sideBar;


    public GroupMemberPresenter memberHelper;
    /**
     * Last role code given to setState; the remove-member action reads it.
     */
    public int memberRole;

    public MenuItem inviteItem;
    public MenuItem removeMemberItem;
    public MenuItem setAdminItem;
    public MenuItem removeAdminItem;

    /**
     * Upper bound on admins used by the set-admin and remove-admin actions.
     */
    public int maxManagerCount = 10;

    /**
     * Pending visibility of the four menu items, for setter calls that arrive before
     * onCreateOptionsMenu has created them.
     */
    public HashMap<String, Boolean> menuVisibility = new HashMap<>();
    public String addMemberKey = "add_member";
    public String removeMemberKey = "remove_member";
    public String addAdminKey = "add_admin";
    public String removeAdminKey = "remove_admin";


    /**
     * Packs the group and cross ids under the keys that readIntent reads back.
     */
    public static void start(Activity activity, KKGroupInfo group, ArrayList<Integer> crossIds) {
        Intent intent = new Intent(activity, GroupMembersActivity.class);
        intent.putExtra("gid", group);
        intent.putIntegerArrayListExtra("peer_cross_id_list", crossIds);
        activity.startActivity(intent);
    }

    /**
     * Subscribes for the activity's lifecycle to group changes; null events and events for other
     * groups are ignored.
     */
    public final void GroupChangeObservable() {
        KKClient.getService(GroupService.class).getGroupChangeObservable().compose(bindToLifecycle()).subscribe(new Consumer<KKGroupInfo>() {

            @Override
            public void accept(KKGroupInfo kkGroupInfo) throws Exception {
                if (kkGroupInfo == null) {
                    return;
                }
                if (kkGroupInfo.getmGroupId() != groupInfo.getmGroupId()) {
                    return;
                }
                // Only these three states end the screen; any other change to this group is
                // ignored here.
                if (kkGroupInfo.isNull() || kkGroupInfo.isLeaveGroup() || kkGroupInfo.isExtDisable()) {
                    // Only prompt while this screen is in front; otherwise just close it
                    if (ActivityTracker.getInstance().getCurrentActivity() instanceof GroupMembersActivity) {
                        // The tip follows the first matching state in order dismissed, left,
                        // disabled; for example a group both left and disabled shows the left
                        // message.
                        String tip = "";
                        if (kkGroupInfo.isNull()) {
                            tip = GroupMembersActivity.this.getString(R.string.group_dismissed);
                        } else if (kkGroupInfo.isLeaveGroup()) {
                            tip = GroupMembersActivity.this.getString(R.string.group_leaved_message);
                        } else if (kkGroupInfo.isExtDisable()) {
                            tip = GroupMembersActivity.this.getString(R.string.err_connect_cluster);
                        }
                        if (GroupMembersActivity.this.dialog == null) {
                            GroupMembersActivity.this.dialog = DialogUtils.showConfirmDialog(GroupMembersActivity.this.getContext(), null, tip, GroupMembersActivity.this.getString(R.string.confirm), null, new DialogUtils.ClickCallback() {

                                @Override
                                public void onClick(DialogInterface dialog) {
                                    // Both buttons close the screen and delete the group's
                                    // conversation.
                                    GroupMembersActivity.this.finish();
                                    KKClient.getService(MsgService.class).deleteConversation(EConvType.ECONV_TYPE_GROUP, groupInfo.getmGroupId());
                                }
                            }, new DialogUtils.ClickCallback() {

                                @Override
                                public void onClick(DialogInterface dialog) {
                                    GroupMembersActivity.this.finish();
                                    KKClient.getService(MsgService.class).deleteConversation(EConvType.ECONV_TYPE_GROUP, groupInfo.getmGroupId());
                                }
                            }, false);
                        }
                        if (GroupMembersActivity.this.dialog != null && !GroupMembersActivity.this.dialog.isShowing()) {
                            GroupMembersActivity.this.dialog.show();
                            return;
                        }
                        return;
                    }
                    // When another screen is in front, this one closes without asking.
                    GroupMembersActivity.this.finish();
                }
            }
        });
    }

    @Override
    public void clearSearch() {
    }

    @Override
    public Observable<CharSequence> keywordObservable() {
        // Exposes the debounced input to the search fragment, which is given this activity as its
        // controller in initSearchFragment.
        return this.searchSubject;
    }

    @Override
    public String getKeyword() {
        return this.searchInput.getText().toString();
    }

    @Override
    public void setKeyword(String keyword) {
    }

    @Override
    public void showSuggestion(String keyword) {
        this.searchInput.setText(keyword);
    }

    @Override
    public void showHistory(String keyword) {
    }

    /**
     * Collects the ids of admins and the host across all sections with sub-items; the
     * remove-member action adds them to the ids it hands the chooser for role 109. A member listed
     * in two sections appears twice.
     */
    public final List<Long> getSelectableUids() {
        List<Long> uids = new ArrayList<>();
        for (MultiItemEntity entry : entities) {
            List<GroupMemberAdapter.GroupMemberItem> subItems;
            if ((entry instanceof GroupMemberAdapter.GroupHeadItem) && (subItems = ((GroupMemberAdapter.GroupHeadItem) entry).getSubItems()) != null && !subItems.isEmpty()) {
                for (GroupMemberAdapter.GroupMemberItem item : subItems) {
                    if (item.isAdmin() || item.isHost()) {
                        uids.add(item.getId());
                    }
                }
            }
        }
        return uids;
    }

    /**
     * Same walk as getSelectableUids but keeps admins only, so the host is not counted; the list
     * size is the current admin count.
     */
    public final List<Long> getManagerIds() {
        List<Long> uids = new ArrayList<>();
        for (MultiItemEntity entry : entities) {
            List<GroupMemberAdapter.GroupMemberItem> subItems;
            if ((entry instanceof GroupMemberAdapter.GroupHeadItem) && (subItems = ((GroupMemberAdapter.GroupHeadItem) entry).getSubItems()) != null && !subItems.isEmpty()) {
                for (GroupMemberAdapter.GroupMemberItem item : subItems) {
                    if (item.isAdmin()) {
                        uids.add(item.getId());
                    }
                }
            }
        }
        return uids;
    }

    public final void readIntent() {
        // Both may be null when the activity was not started through start; onCreate finishes on a
        // null group.
        groupInfo = getIntent().getParcelableExtra("gid");
        crossIdList = getIntent().getIntegerArrayListExtra("peer_cross_id_list");
    }

    /**
     * Builds the adapter over entities so showItems only has to refill that list; taps on head
     * rows do nothing.
     */
    public final void initMemberList() {
        memberAdapter = new GroupMemberAdapter(entities);
        rvGroupMember.setLayoutManager(new LinearLayoutManager(this));
        rvGroupMember.setAdapter(memberAdapter);
        rvGroupMember.addOnItemTouchListener(new OnItemClickListener() {

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                MultiItemEntity entity = GroupMembersActivity.this.memberAdapter.getItem(position);
                // item type 2 is a member row
                if (entity.getItemType() == 2) {
                    UserDetailActivity.launch(GroupMembersActivity.this.mContext, ((GroupMemberAdapter.GroupMemberItem) entity).getId());
                }
            }
        });
    }

    /**
     * Puts the group-member search page into searchContent with the group id and name as
     * arguments; commitAllowingStateLoss lets the transaction run even after state was saved.
     */
    public final void initSearchFragment() {
        SearchGroupMemberFragment fragment = new SearchGroupMemberFragment();
        fragment.setController(this);
        Bundle bundle = new Bundle();
        bundle.putLong("id", groupInfo.getmGroupId());
        bundle.putString("name", groupInfo.getmName());
        fragment.setArguments(bundle);
        fragment.setCategory(SearchScope.GROUP_MEMBER);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.search_content, fragment, null);
        transaction.addToBackStack(fragment.getName());
        transaction.commitAllowingStateLoss();
    }

    public final void initSearchInput() {
        this.searchInput = findViewById(R.id.et_search);
        // Waits 300 ms after the last change before passing the text on, so typing three letters
        // quickly yields one search; results are observed on the main thread because the container
        // visibility is changed there.
        RxTextView.textChanges(this.searchInput).debounce((long) 300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<CharSequence>() {

            @Override
            public void accept(CharSequence charSequence) {
                GroupMembersActivity.this.searchSubject.accept(charSequence);
                // The search overlay is shown only for non-empty text.
                searchContent.setVisibility(TextUtils.isEmpty(charSequence) ? View.GONE : View.VISIBLE);
            }
        });
        this.searchInput.setHint(R.string.search);
        this.searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true only for an Enter key event, consuming it; editor actions without a
                // key event are not consumed.
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
        // Moves focus off the search box onto the list.
        this.rvGroupMember.requestFocus();
    }

    /**
     * The labels come from showItems, one per non-manager section, each equal to that head's
     * getAvatarUrl value.
     */
    public final void initSideBar(List<TextItem> sections) {
        this.sideBar.setSections(sections);
        this.sideBar.setOnTouchSectionListener(new EasyRecyclerViewSidebar.OnTouchSectionListener() {

            @Override
            public void onTouchIconSection(int position, IconItem iconItem) {
            }

            @Override
            public void onTouchTextSection(int position, TextItem textItem) {
                // The first label always scrolls to the very top, whatever its text.
                if (position == 0) {
                    GroupMembersActivity groupMembersActivity = GroupMembersActivity.this;
                    groupMembersActivity.doScrollToPosition(0);
                    return;
                }
                // Otherwise scans adapter rows for the head whose getAvatarUrl equals the label
                // and scrolls to the first match; a label with no match does nothing.
                for (int i = 0; i < memberAdapter.getItemCount(); i++) {
                    MultiItemEntity item = GroupMembersActivity.this.memberAdapter.getItem(i);
                    if ((item instanceof GroupMemberAdapter.GroupHeadItem) && TextUtils.equals(((GroupMemberAdapter.GroupHeadItem) item).getAvatarUrl(), textItem.text)) {
                        GroupMembersActivity.this.doScrollToPosition(i);
                        return;
                    }
                }
            }
        });
    }

    @Override
    public void dismissLoading() {
        finish();
    }

    /**
     * Offset 0 puts the row at the top edge of the list; the cast holds because initMemberList
     * installs a LinearLayoutManager.
     */
    public final void doScrollToPosition(int position) {
        Logger.debugRaw("scrollToPosition: position ---> " + position);
        ((LinearLayoutManager) this.rvGroupMember.getLayoutManager()).scrollToPositionWithOffset(position, 0);
    }

    @Override
    public void openNode(BaseSearchNode node) {
    }

    @Override
    public void openSearchPage(int pageType, Bundle params) {
    }

    /**
     * Each of the four setters changes the live item once the menu exists, and otherwise records
     * the value for onCreateOptionsMenu to apply.
     */
    public void setAdminMenuVisible(boolean visible) {
        if (setAdminItem != null) {
            setAdminItem.setVisible(visible);
        } else {
            menuVisibility.put(addAdminKey, visible);
        }
    }

    public void setAddMemberMenuVisible(boolean visible) {
        if (inviteItem != null) {
            inviteItem.setVisible(visible);
        } else {
            menuVisibility.put(addMemberKey, visible);
        }
    }

    public void setRemoveMemberMenuVisible(boolean visible) {
        if (removeMemberItem != null) {
            removeMemberItem.setVisible(visible);
        } else {
            menuVisibility.put(removeMemberKey, visible);
        }
    }

    public void setRemoveAdminMenuVisible(boolean visible) {
        if (removeAdminItem != null) {
            removeAdminItem.setVisible(visible);
        } else {
            menuVisibility.put(removeAdminKey, visible);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters: views are bound before the init calls use them, and memberHelper must
        // exist before onResultWithState starts the first load.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_members);
        ButterKnife.bind(this);
        readIntent();
        setTitle(R.string.group_members);
        // Without a group nothing else is set up and memberHelper stays null, which onDestroy
        // checks for.
        if (groupInfo == null) {
            finish();
            return;
        }
        // Defaults for every key, so the get calls in onCreateOptionsMenu never unbox null even if
        // setState has not run yet.
        menuVisibility.put(addAdminKey, false);
        menuVisibility.put(removeMemberKey, false);
        menuVisibility.put(addMemberKey, false);
        menuVisibility.put(removeAdminKey, false);
        memberHelper = new GroupMemberPresenter(this);
        memberHelper.watchGroupChange(groupInfo.getmGroupId());
        initMemberList();
        initSearchInput();
        initSearchFragment();
        // Starts the first member load through the same path as later results.
        onResultWithState(true, 0);
        GroupChangeObservable();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Gathers the uids of all loaded members and the group's cloud flag, where the string "1"
        // counts as true, and hands them with crossIdList to the invite chooser, with this
        // activity as its InviteCallback.
        inviteItem = menu.add(getString(R.string.invite_new_member)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                List<Long> ids = new ArrayList<>();
                for (GroupMemberHelper.KKGroupUser member : memberHelper.getMembers()) {
                    ids.add(member.getUid());
                }
                String cloudInfo = KKClient.getService(CloudService.class).IsCloudGroup(groupInfo.getmGroupId());
                ChooseOptionsFactory.showGroupInvite(GroupMembersActivity.this, groupInfo.getmGroupId(), ids, "1".equals(cloudInfo),
                        crossIdList, GroupMembersActivity.this);
                // Each handler returns false, leaving the click unconsumed for the menu framework.
                return false;
            }
        });
        removeMemberItem = menu.add(getString(R.string.remove_group_member)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                if (groupInfo == null) {
                    return false;
                }
                // The current user is always in the list handed to the chooser, which is capped at
                // 1000 picks.
                long currentUid = memberHelper.getCurrentUid();
                List<Long> selectedIds = new ArrayList<Long>();
                selectedIds.add(currentUid);
                // role 109 may not remove other admins or the host
                if (memberRole == 109) {
                    selectedIds.addAll(getSelectableUids());
                }
                ChooseActivity.startChoose(
                        GroupMembersActivity.this,
                        new GroupMemberChooser(groupInfo.getmGroupId(), memberHelper),
                        ChooseOptionsFactory.createLimited(selectedIds, 1000));
                return false;
            }
        });
        setAdminItem = menu.add(getString(R.string.set_group_admin)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                if (groupInfo == null) {
                    return false;
                }
                // Current admins; with maxManagerCount already set, the action stops with a toast.
                List<Long> selectedIds = getManagerIds();
                if (GroupMembersActivity.this.maxManagerCount == selectedIds.size()) {

                    DialogUtils.showStatusToast(GroupMembersActivity.this.getBaseContext(), getString(R.string.group_manager_count_max), false);
                    return false;
                }
                long currentUid = memberHelper.getCurrentUid();
                // A set, because the current user, the admins and the disabled members can
                // overlap.
                Set<Long> uids = new HashSet<>();
                uids.add(currentUid);
                uids.addAll(selectedIds);
                // Members missing from getFilteredMembers are added to the set as well.
                for (GroupMemberHelper.KKGroupUser member : memberHelper.getMembers()) {
                    if (!memberHelper.getFilteredMembers().contains(member)) {
                        uids.add(member.getUid());
                    }
                }
                // The pick limit is the room left: for example 7 admins leave 10 - 7 = 3 picks.
                ChooseOptions options = ChooseOptionsFactory.createLimited(new ArrayList<>(uids),
                        GroupMembersActivity.this.maxManagerCount - selectedIds.size());
                ChooseActivity.startChoose(
                        GroupMembersActivity.this,
                        new GroupMemberSelectSource(groupInfo.getmGroupId(), memberHelper),
                        options
                );
                return false;
            }
        });
        removeAdminItem = menu.add(getString(R.string.remove_group_admin)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (groupInfo == null) {
                    return false;
                }
                // Only the current user goes into the list here, with up to maxManagerCount picks.
                long currentUid = memberHelper.getCurrentUid();
                List<Long> uids = new ArrayList<Long>();
                uids.add(currentUid);
                ChooseActivity.startChoose(
                        GroupMembersActivity.this,
                        new GroupMemberPickSource(groupInfo.getmGroupId(), memberHelper),
                        ChooseOptionsFactory.createLimited(uids, maxManagerCount));
                return false;
            }
        });
        // Applies what setState recorded before the menu existed; from here on the setters change
        // the items directly.
        removeAdminItem.setVisible(menuVisibility.get(removeAdminKey));
        setAdminItem.setVisible(menuVisibility.get(addAdminKey));
        inviteItem.setVisible(menuVisibility.get(addMemberKey));
        removeMemberItem.setVisible(menuVisibility.get(removeMemberKey));

        // Only the invite item is pinned to the bar with a 24 dp icon; the others go to the
        // overflow, whose icon is replaced.
        inviteItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        IconFontDrawable drawable = new IconFontDrawable(this, getString(R.string.icon_nav_addpersonal));
        drawable.setIconSizeDp(24);
        inviteItem.setIcon(drawable);
        IconFontDrawable settingDrawable = new IconFontDrawable(this, getString(R.string.icon_nav_groupsettings));
        settingDrawable.setIconSizeDp(24);
        getTitleBar().setOverflowIcon(settingDrawable);

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // memberHelper is null when onCreate returned early for a missing group.
        if (this.memberHelper != null) {
            this.memberHelper.stop();
        }
    }

    @Override
    public void onResult(boolean success, int errCode) {
        onResultWithState(success, errCode);
    }

    @Override
    public void setState(int state) {
        // Role codes not handled below leave every menu item as it was.
        memberRole = state;
        switch (state) {
            // 104: may manage members and admins
            case 104:
                setAddMemberMenuVisible(true);
                setRemoveMemberMenuVisible(true);
                setAdminMenuVisible(true);
                setRemoveAdminMenuVisible(true);
                break;
            // 109: may manage members only
            case 109:
                setAddMemberMenuVisible(true);
                setRemoveMemberMenuVisible(true);
                setAdminMenuVisible(false);
                setRemoveAdminMenuVisible(false);
                break;
            // 110: may only invite, and only when the group's validate setting is not 2
            case 110:
                if (groupInfo != null && groupInfo.getmValidateSetting() != 2) {
                    setAddMemberMenuVisible(true);
                } else {
                    setAddMemberMenuVisible(false);
                }
                setRemoveMemberMenuVisible(false);
                setAdminMenuVisible(false);
                setRemoveAdminMenuVisible(false);
                break;
        }
    }

    @Override
    public void onResultWithState(boolean success, int errCode) {
        // Success reloads members for the group; success with no group does nothing.
        if (success) {
            KKGroupInfo info = groupInfo;
            if (info != null) {
                memberHelper.loadMembers(info.getmGroupId());
                return;
            }
        }
        if (!success) {
            // runOnUiThread lets this callback arrive on any thread, since a toast needs the main
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 10021003: the cross-cloud conversation is frozen
                    if (errCode == 10021003) {
                        Toast.makeText(GroupMembersActivity.this,
                                getString(R.string.chat_tips_crosscloud_conversation_in_frozen), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Every other error code gets the generic request failure message.
                    Toast.makeText(GroupMembersActivity.this, R.string.err_http_failed, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void showItems(List<GroupMemberAdapter.GroupHeadItem> items) {
        // Replaces the sections, redraws, expands every head so member rows show, and rebuilds the
        // side bar from non-manager heads; for example heads tagged manager, A and B give two
        // labels, from A and B.
        if (items != null) {
            this.entities.clear();
            this.entities.addAll(items);
            this.memberAdapter.notifyDataSetChanged();
            this.memberAdapter.expandAll();
            List<TextItem> textItems = new ArrayList<>();
            for (GroupMemberAdapter.GroupHeadItem item : items) {
                if (!TextUtils.equals("manager", item.getTag())) {
                    textItems.add(new TextItem(item.getAvatarUrl()));
                }
            }
            initSideBar(textItems);
            return;
        }
        // A null list keeps the current rows and only shows a toast.
        Toast.makeText(this, "result is null", Toast.LENGTH_SHORT).show();
    }
}
