/*
 * Shows one user's detail page: a list of profile rows, add-contact and send-message buttons, a
 * follow star and a MORE entry in the options menu. onCreate builds the presenter and permission
 * helper, and onCreateView binds the views, sets up the list and asks the presenter to load the
 * user in userId. The presenter then calls showContacts, which refills the shared items list and
 * refreshes the buttons, follow state and corp info from presenter.getUserInfo(). Follow state
 * also changes through the star's favorite callback and through follow notices on the bus, and
 * both paths end in updateFollowIcon.
 */
package com.zallavo.im.ui.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.quaralia.ccim.R;
import com.zallavo.im.model.common.UserDeptInfoItem;
import com.zallavo.im.model.common.UserDetailInfoItem;
import com.zallavo.im.model.common.UserDetailItem;
import com.zallavo.im.model.common.UserMomentsItem;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.ui.BaseFragment;
import com.zallavo.im.ui.chat.ChatActivity;
import com.zallavo.im.ui.contact.corpTree.CorpTreeActivity;
import com.zallavo.im.ui.contact.externalContact.ExtContactInviteActivity;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.interprocess.bradge.MPBus;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.corp.CorpService;
import com.zallavo.sdk.wrapper.corp.model.CorpTypeEnum;
import com.zallavo.sdk.wrapper.corp.model.KKCorpInfo;
import com.zallavo.sdk.wrapper.org.model.DeptChainUtil;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKStringPair;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserDept;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.sdk.wrapper.uinfo.model.holder.KKFollowStatusNotice;

import app.recall.FeatureSwitches;
import app.watermark.ScrollWatermarkDecoration;
import app.watermark.WaterMarkHelper;
import app.logging2.PrintErrorConsumer;
import app.contact.adapter.ContactItemDelegate;
import app.contact.drag.ContactDragAdapter;
import app.contact.drag.DelegateRegistry;
import app.helper.SendPermissionChecker;
import app.contact.action.ContactActionDialog;
import app.home.menu.BaseItem;
import app.home.menu.MainMenuHelper;
import app.user.detail.FollowCountConsumer;
import app.user.detail.items.BaseUserDelegate;
import app.user.detail.items.CommonViewDelegate;
import app.user.detail.items.CorpInfoDelegate;
import app.user.detail.items.DeptPosApartDelegate;
import app.user.detail.items.DeptPosMergeDelegate;
import app.user.detail.items.HeadViewDelegate;
import app.user.detail.items.WorkCircleDelegate;
import app.permission2.PermissionPresenterImpl;
import app.permission.contract.PermissionView;
import app.user.setting.UserDetailPresenter2;
import app.user.setting.view.UserSettingView;
import app.common.Logger;
import app.common.LoggingMapper;
import app.widget.iconfont.IconFontDrawable;
import app.theme.ThemeStore;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Acts as the presenter's view, the permission helper's view and the listener for the favorite
 * menu item, so those objects call back into this fragment.
 */
public class UserDetailFragment extends BaseFragment implements UserSettingView, PermissionView, MainMenuHelper.FavoriteListener {

    /**
     * Read when the view is created and when the chat, invite, work-circle, department and
     * relationship screens are launched, so setUserId should run before onCreateView.
     */
    public long userId;

    @BindView(R.id.list)
    public RecyclerView recyclerView;
    /**
     * Built in initRecyclerView around the items list below, so mutating items in place and
     * notifying the adapter is how the rows change.
     */
    public ContactDragAdapter adapter;
    public List<ContactItemEntity> items = new ArrayList<>();
    @BindView(R.id.tvf_add_btn)
    public LinearLayout tvfAddBtn;

    @BindView(R.id.tvf_send_btn)
    public LinearLayout tvfSendBtn;

    /**
     * Shown and hidden together with the send button, but only in the non-contact branch of
     * updateActionButtons.
     */
    @BindView(R.id.view_stub)
    public View viewStub;

    /**
     * Source of the loaded KKUserInfo that every refresh method reads; it stays null until a load
     * succeeds.
     */
    public UserDetailPresenter2 presenter;
    public PermissionPresenterImpl helper;
    /**
     * Set from the corp info's short name once loadCorpInfo gets a non-null result.
     */
    public String shortName;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    // Item view delegates, indexed by item type.
    public static class DetailItemProvider extends DelegateRegistry {
        /**
         * Static, so the list is built once when the class loads and every provider instance
         * returns the same list; the number passed to each delegate is its item type, not its
         * position in the list.
         */
        public static List<ContactItemDelegate> delegates;

        static {
            delegates = new ArrayList<>();
            delegates.add(new HeadViewDelegate(0));
            delegates.add(new WorkCircleDelegate(2));
            delegates.add(new BaseUserDelegate(1));
            delegates.add(new CorpInfoDelegate(3));
            delegates.add(new CommonViewDelegate(4));
            delegates.add(new DeptPosMergeDelegate(5));
            delegates.add(new DeptPosApartDelegate(6));
        }

        @Override
        public List<ContactItemDelegate> createTypes() {
            return delegates;
        }
    }

    /**
     * Sets the add and send buttons from the send-permission check and the user's relation to us;
     * nothing changes if user info is absent or the check returns null.
     */
    @SuppressLint("CheckResult")
    public void updateActionButtons() {
        final KKUserInfo userInfo = presenter.getUserInfo();
        if (null == userInfo) {
            return;
        }
        Observable<SendPermissionChecker.PermissionResult> result = SendPermissionChecker.checkSendPermission(getActivity(), userInfo.getmUlUid(), userInfo.getmUCid());
        if (result != null) {
            result.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<SendPermissionChecker.PermissionResult>() {
                @Override
                public void accept(SendPermissionChecker.PermissionResult permissionResult) throws Exception {
                    // Permission denied hides both buttons, as the outer else below shows.
                    if (permissionResult.allowed) {

                        int crossCloudId = userInfo.getCrossCloudId();
                        // The add path applies only to a non-contact in our own cloud
                        // (crossCloudId zero or below, or equal to mSelfCloudId) who is not an
                        // internal member and not disabled.
                        if (!userInfo.isContact() && (crossCloudId <= 0 || crossCloudId == mSelfCloudId) && !userInfo.isInternalMember() && !userInfo.isDisable()) {
                            // The corp type looked up is that of our own cid from AuthService, not
                            // the viewed user's; the add button shows only for the normal corp
                            // type.
                            KKClient.getService(CorpService.class).getLocationCorpType(KKClient.getService(AuthService.class).getCid()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                                @Override
                                public void accept(Integer corpType) throws Exception {
                                    if (corpType == CorpTypeEnum.eCorpTypeNormal.getCode()) {
                                        tvfAddBtn.setVisibility(View.VISIBLE);
                                    } else {
                                        tvfAddBtn.setVisibility(View.GONE);
                                    }
                                }
                            });

                            // A chat flag of 1 hides both the send button and viewStub; any other
                            // value shows them.
                            tvfSendBtn.setVisibility(userInfo.getmChatFlag() == 1 ? View.GONE : View.VISIBLE);
                            viewStub.setVisibility(userInfo.getmChatFlag() == 1 ? View.GONE : View.VISIBLE);
                        } else {
                            tvfAddBtn.setVisibility(View.GONE);
                            tvfSendBtn.setVisibility(View.VISIBLE);
                        }

                    } else {
                        tvfAddBtn.setVisibility(View.GONE);
                        tvfSendBtn.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @OnClick({R.id.tvf_add_btn})
    public void addContact(View v) {
        ExtContactInviteActivity.launch(getActivity(), userId);
    }

    @Override
    public void showContacts(List<ContactItemEntity> contacts) {

        // Clear and add rather than reassigning, because the adapter holds this same list object.
        items.clear();
        items.addAll(contacts);
        adapter.expandAll();
        adapter.notifyDataSetChanged();

        // These run after the rows are in place and each reads the freshly loaded user info from
        // the presenter.
        updateActionButtons();
        checkFollowStatus();
        loadCorpInfo();
    }

    /**
     * The star is shown only for a same-cloud user who is not ourselves, in our corp or with no
     * corp, and whose contact status is 100; every other case, and any error, hides it through
     * updateFollowIcon(null).
     */
    public final void checkFollowStatus() {
        final KKUserInfo userInfo = presenter.getUserInfo();
        if (userInfo == null) {
            updateFollowIcon(null);
            return;
        }
        long cid = KKClient.getService(AuthService.class).getCid();
        long myUid = KKClient.getService(AuthService.class).getUid();
        if (userInfo.getCrossCloudId() == mSelfCloudId && userInfo.getmUlUid() != myUid && (userInfo.getmUCid() == 0 || userInfo.getmUCid() == cid) && userInfo.getmContactStatus() == 100) {
            // A zero user cid falls back to our own: with mUCid 0 and our cid 5, the query uses 5.
            long cId = userInfo.getmUCid() != 0 ? userInfo.getmUCid() : cid;
            KKClient.getService(UserService.class).isMyFollow(cId, userInfo.getmUlUid()).compose(bindToLifecycle()).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean follow) throws Exception {
                    updateFollowIcon(follow);
                    Logger.debugRaw("isMyFollow " + "结果 " + follow);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable e) throws Exception {
                    updateFollowIcon(null);
                }
            });
        } else {
            updateFollowIcon(null);
        }
    }

    /**
     * Set only when a non-null corp info arrives, so a null result leaves it false and the next
     * showContacts asks again.
     */
    public final AtomicBoolean corpInfoLoaded = new AtomicBoolean(false);

    public final void loadCorpInfo() {
        final KKUserInfo userInfo = presenter.getUserInfo();
        if (userInfo != null && !corpInfoLoaded.get()) {
            KKClient.getService(CorpService.class).getCorpInfo(userInfo.getmUCid()).compose(bindToLifecycle()).subscribe(new Consumer<KKCorpInfo>() {
                @Override
                public void accept(KKCorpInfo info) throws Exception {
                    if (info != null) {
                        corpInfoLoaded.set(true);

                        shortName = info.getmSName();
                    }
                }
            }, new PrintErrorConsumer("UserDetailFragment"));
        }
    }

    /**
     * Called by the permission helper after initRecyclerView requests permission, so recyclerView
     * is already set up when the watermark decoration is added.
     */
    @Override
    public void onPermissionGranted() {
        if (getContext() != null) {
            if (WaterMarkHelper.INSTANCE.applyWaterMarkOptionTwo(getActivity())) {
                ScrollWatermarkDecoration itemDecoration = new ScrollWatermarkDecoration(getContext());
                recyclerView.addItemDecoration(itemDecoration);
            }
        }
    }

    /**
     * Null hides the star, true fills it in the attention color, false draws the outline in the
     * nav title color; it returns early when no favorite item was created or the fragment is
     * detached.
     */
    public final void updateFollowIcon(Boolean follow) {
        if (iconProvider == null || getContext() == null) {
            return;
        }
        if (follow == null) {
            followMenuItem.setVisible(false);
            return;
        } else {
            followMenuItem.setVisible(true);
        }

        Drawable icon = iconProvider.getIcon();
        if (icon instanceof IconFontDrawable) {
            IconFontDrawable iconFontDrawable = (IconFontDrawable) icon;
            // The glyph is swapped only when the drawable currently shows one of the two star
            // glyphs, leaving any other icon untouched.
            if (iconFontDrawable.getText().equals(getString(R.string.icon_star))|| iconFontDrawable.getText().equals(getString(R.string.icon_star_fill))) {
                if (follow) {
                    // Context.getColor needs API 23 (M); older devices use the Resources call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        iconFontDrawable.setText(R.string.icon_star_fill, getContext().getColor(R.color.specialAttentionColor));
                    } else {
                        iconFontDrawable.setText(R.string.icon_star_fill,getContext().getResources().getColor(R.color.specialAttentionColor));
                    }
                } else {
                    iconFontDrawable.setText(R.string.icon_star,  ThemeStore.getNavTitleTextColor(getContext()));
                }
            }
        }
    }

    /**
     * Called with the new favorite value from the star item; true sends a follow request and false
     * cancels one.
     */
    @Override
    public void onFavoriteChanged(boolean favorite) {
        final KKUserInfo userInfo = presenter.getUserInfo();
        // Handed to FollowCountConsumer along with this fragment when a follow request reports no
        // success.
        final AtomicBoolean requesting = new AtomicBoolean(true);
        if (favorite) {
            KKClient.getService(UserService.class).setFollow(userInfo.getmUCid(), userInfo.getmUlUid()).compose(bindToLifecycle())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(follows -> {
                if (getContext() != null) {
                    // A reply that is not successful reloads the local follow list instead of
                    // showing a toast; success shows the follow-success toast.
                    if (!follows.isSuccess()) {
                        KKClient.getService(UserService.class).getLocalFollows().compose(this.bindToLifecycle())
                                .subscribe(new FollowCountConsumer(UserDetailFragment.this, requesting), new PrintErrorConsumer("UserDetailFragment"));
                    } else {
                        Toast.makeText(getContext(), getString(R.string.follow_success), Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable follows) throws Exception {
                    if (getContext() != null) {
                        // Inside the follow branch favorite is true, so this shows the follow-fail
                        // text and redraws the star as not followed.
                        Toast.makeText(getContext(), getString(favorite ? R.string.follow_fail : R.string.follow_cancel_follow_fail), Toast.LENGTH_SHORT).show();
                        updateFollowIcon(!favorite);
                    }
                }
            });

        } else {
            KKClient.getService(UserService.class).cancelFollow(userInfo.getmUCid(), userInfo.getmUlUid()).compose(bindToLifecycle())
                    .subscribe(follows -> {
                if (getContext() != null) {
                    Toast.makeText(getContext(), getString(follows ? R.string.follow_cancel_follow_success : R.string.follow_cancel_follow_fail), Toast.LENGTH_SHORT).show();
                    // A false cancel result restores the filled star, since the cancel did not
                    // take effect.
                    if (!follows) {
                        updateFollowIcon(true);
                    }
                }
            }, follows -> {
                // Inside the cancel branch favorite is false, so this shows the cancel-fail text
                // and redraws the star as followed.
                if (getContext() != null) {
                    Toast.makeText(getContext(), getString(favorite ? R.string.follow_fail : R.string.follow_cancel_follow_fail), Toast.LENGTH_SHORT).show();
                    updateFollowIcon(!favorite);
                }
            });

        }
    }

    /**
     * Both stay null when the follow feature switch is on, and updateFollowIcon then does nothing.
     */
    public BaseItem iconProvider;
    public MenuItem followMenuItem;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so that onCreateView, which calls into both, finds them ready.
        presenter = new UserDetailPresenter2(this);
        helper = new PermissionPresenterImpl(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (getActivity() != null) {
            // The star item is added only when isFuncFollow is false, and it starts hidden until
            // checkFollowStatus decides.
            if (!FeatureSwitches.isFuncFollow()) {
                iconProvider = MainMenuHelper.addFavoriteMenuItem(getActivity(), menu, false, this);
                followMenuItem = menu.findItem(R.id.menuitem_follow_id);
                if (followMenuItem != null) {
                    followMenuItem.setVisible(false);
                }
            }
            // If the presenter has no user info yet when the menu is built, the MORE item is
            // skipped.
            KKUserInfo userInfo = presenter.getUserInfo();
            if (userInfo != null) {
                int crossCloudId = userInfo.getCrossCloudId();
                // MORE appears for a user with crossCloudId 0 or our own cloud id and opens
                // RelationshipChangeActivity with the user id under the "uid" extra.
                if (crossCloudId == 0 || crossCloudId == mSelfCloudId) {
                    MenuItem item = menu.add("MORE");
                    Drawable navMore = new IconFontDrawable(getActivity(), R.string.icon_menu_more);
                    item.setIcon(navMore)
                            .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
                            .setOnMenuItemClickListener(
                                    menuItem -> {
                                        startActivity(new Intent(getActivity(), RelationshipChangeActivity.class).putExtra("uid", userId));
                                        return true;
                                    });
                }
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout params come from the layout file's root alone.
        View view = inflater.inflate(R.layout.fragment_user_detail, null);
        ButterKnife.bind(this, view);

        // The list must exist before the presenter can deliver rows through showContacts.
        initRecyclerView();

        setHasOptionsMenu(true);

        // Both presenter calls take 0 and the user id; the load result comes back through
        // showContacts.
        presenter.onDetailUpdated(0, userId);
        presenter.loadUserDetail(0, userId);

        // Follow changes made elsewhere arrive on this bus topic; the subscription ends with the
        // fragment's lifecycle and is observed on the main thread.
        MPBus.get().toObservable("follow_notice_change", KKFollowStatusNotice.class).compose(bindToLifecycle())
                .map(new LoggingMapper<>("UserDetailFragment FOLLOW_STATUS_NOTICE "))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<KKFollowStatusNotice>() {
            @Override
            public void accept(KKFollowStatusNotice notice) throws Exception {
                if (notice != null) {
                    // Only notices for the shown user count; a cancel notice draws the outline
                    // star, any other draws the filled one.
                    if (userId == notice.getUid()) {
                        updateFollowIcon(!notice.isCancel());
                    }
                }
            }
        }, new PrintErrorConsumer("UserDetailFragment"));
        return view;
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
    }

    @OnClick({R.id.tvf_send_btn})
    public void sendMessage() {
        // Opens a single-chat conversation with this user, passing an empty string and the fixed
        // launch flag value unchanged.
        ChatActivity.startWithFlags(getActivity(), userId, EConvType.ECONV_TYPE_SINGLE, "", 335544320);
    }

    /**
     * Wires the adapter to the items list and the delegate registry, routes row taps by row class,
     * and finally asks for the permission that leads to onPermissionGranted.
     */
    public final void initRecyclerView() {

        DetailItemProvider typeProvider = new DetailItemProvider();
        adapter = new ContactDragAdapter(items, typeProvider);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ContactItemEntity item = items.get(position);
                if (item instanceof UserDetailItem) {
                    UserDetailItem userItem = (UserDetailItem) item;
                    String tagList = userItem.getKey();
                    String contractType = userItem.getActionType();
                    List<KKStringPair> pairs = userItem.getStringPairs();
                    // All value parts are joined with no separator, so pairs "138" and "0000" give
                    // "1380000"; a contact menu appears only if the result counts as an email or a
                    // phone for that action type.
                    StringBuffer sbuffer = new StringBuffer();
                    for (KKStringPair pair : pairs) {
                        sbuffer.append(pair.getValue());
                    }
                    String contractContent = sbuffer.toString();
                    if ((ContactActionDialog.isEmail(contractType, contractContent) || ContactActionDialog.isPhone(contractType, contractContent))) {
                        ContactActionDialog.showContactMenu(getActivity(), tagList, contractType, contractContent);
                    }
                } else if (item instanceof UserMomentsItem) {
                    // Any moments row opens the user's work circle with FLAG_ACTIVITY_CLEAR_TOP.
                    UserWorkCircleActivity.startWithFlags(getActivity(), userId, Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else if (item instanceof UserDeptInfoItem) {
                    // With the "user_dept_clickable" switch enabled, a department tap does
                    // nothing; a department without a corp id (cid 0) is ignored too.
                    if (FeatureSwitches.isSwitchEnabled("user_dept_clickable")) {
                        return;
                    }
                    UserDeptInfoItem deptItem = (UserDeptInfoItem) item;
                    long cid = deptItem.getCid();
                    if (cid == 0) {
                        return;
                    }
                    // When the department chain parses, only its last department is passed on to
                    // the corp tree; an empty chain falls back to opening the tree by department
                    // name.
                    LinkedList<KKUserDept.Dept> depts = DeptChainUtil.parseDeptChain(deptItem.getdTree(), deptItem.getDid());
                    if (!depts.isEmpty()) {
                        KKUserDept.Dept last = depts.getLast();
                        LinkedList<KKUserDept.Dept> lastDepts = new LinkedList<>();
                        lastDepts.add(last);
                        CorpTreeActivity.startWithDepts(getActivity(), cid, lastDepts);
                    } else {
                        CorpTreeActivity.startWithDeptName(getActivity(), cid, deptItem.getdName());
                    }
                } else if (item instanceof UserDetailInfoItem) {
                }
            }
        });

        helper.requestPermission();
    }

    /**
     * Returns the default locale's language code.
     */
    @Override
    public String getUid3() {
        return Locale.getDefault().getLanguage();
    }

}
