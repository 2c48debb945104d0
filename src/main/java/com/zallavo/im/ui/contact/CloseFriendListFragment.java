/*
 * Shows the current user's close friends as a list. It asks CloudService for the user's senior
 * executive info and takes its white list of uids. It then fetches their user info on an IO thread
 * and turns each into a ContactUser row whose sub text is the bracketed cached status. The rows go
 * to a ContactMemberAdapter on the main thread, with an empty view when none come back. onCreate
 * inflates and binds the layout itself and builds the adapter before loading; it then listens for
 * user status changes and rewrites the sub text of the matching row in place. The contacts field
 * and the adapter are the state these callbacks share.
 */
package com.zallavo.im.ui.contact;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.quaralia.ccim.R;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.model.contact.ContactUser;
import com.zallavo.im.ui.BaseFragment;
import com.zallavo.im.ui.common.UserDetailActivity;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.KKResult;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.misc.model.KKSeniorExecutiveInfo;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserStatus;

import app.cloud.service.CloudService;
import app.contact.adapter.ContactMemberAdapter;
import app.choose.list.ItemViewSource;
import app.permission.contract.PermissionPresenter;
import app.permission.contract.PermissionView;
import app.permission2.PermissionPresenterImpl;
import app.userstatus.UserStatusText;
import app.watermark.ScrollWatermarkDecoration;
import app.watermark.WaterMarkHelper;
import app.logging2.PrintErrorConsumer;
import im.contact.select.contract.ContactListCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts both as the contact list callback (showContacts, showError, finish) and as the permission
 * view whose grant adds the scrolling watermark.
 */
public class CloseFriendListFragment extends BaseFragment implements ContactListCallback, PermissionView {
    /**
     * Created in setupViews and asked for permission there; the grant arrives in
     * onPermissionGranted.
     */
    public PermissionPresenter presenter;
    @BindView(R.id.list)
    public RecyclerView list;

    /**
     * Inflated in onCreate and returned as is by onCreateView, so the views exist and are bound
     * before any loading starts.
     */
    public View rootView;
    /**
     * Last list delivered by loadCloseFriends; indexOfUser searches it to find the row a status
     * update belongs to. It is null until the first load completes.
     */
    public List<ContactItemEntity> contacts;
    /**
     * Supplies the empty view used by showContacts; loadCloseFriends builds its own with
     * createEmptyView instead.
     */
    public ItemViewSource emptyViewProvider;
    public ContactMemberAdapter adapter;
    /**
     * Optional extra listener, told about every row click after the row's own click listener has
     * run.
     */
    public BaseQuickAdapter.OnItemClickListener itemClickListener;

    /**
     * Does nothing, so footer views passed in by the caller are not added to this list.
     */
    @Override
    public void addFooterViews(List<View> footerViews) {

    }


    /**
     * Re-runs the full fetch; each call starts a new request chain that replaces the adapter data
     * when it completes.
     */
    public void reload() {
        loadCloseFriends();
    }


    /**
     * Two nested streams: the outer one gets the senior executive info, and the inner one turns
     * its white list into rows. Failures in either are only logged through PrintErrorConsumer,
     * which leaves the current rows as they are.
     */
    public final void loadCloseFriends() {
        // Close friends are the white list of the current user's senior executive info
        KKClient.getService(CloudService.class).GetSeniorExecutiveInfo(KKClient.getService(AuthService.class).getUid())
                .compose(bindToLifecycle())
                .subscribe(new Consumer<KKResult>() {
                    @Override
                    public void accept(KKResult kkResult) throws Exception {
                        // Nothing happens unless the call succeeded and carried a
                        // KKSeniorExecutiveInfo; the instanceof check also rules out null data.
                        if (kkResult.isbSuccess()) {
                            if (kkResult.getData() instanceof KKSeniorExecutiveInfo) {
                                KKSeniorExecutiveInfo executiveInfo = (KKSeniorExecutiveInfo) kkResult.getData();
                                if (executiveInfo != null) {
                                    // Called with the white list before any rows are built; the
                                    // per-row getCachedUserStatus lookups below and the status
                                    // stream in onCreate concern these same uids.
                                    KKClient.getService(UserService.class).updateUserStatus(executiveInfo.getWhite_list(), true);
                                    // Moves the user info lookup and the mapping onto an IO thread
                                    // and keeps only the first emitted list (take(1)). The result
                                    // is delivered on the main thread, where the adapter may be
                                    // touched.
                                    Observable.just(executiveInfo.getWhite_list())
                                            .subscribeOn(Schedulers.io())
                                            .compose(bindToLifecycle())
                                            .flatMap(new Function<List<Long>, ObservableSource<List<KKUserInfo>>>() {
                                                @Override
                                                public ObservableSource<List<KKUserInfo>> apply(List<Long> uids) throws Exception {
                                                    // Fetches user info for all white-listed uids in one
                                                    // call; the list it emits is what the map step below
                                                    // converts.
                                                    return KKClient.getService(UserService.class).getUserInfoList(uids);
                                                }
                                            })
                                            .map(new Function<List<KKUserInfo>, List<ContactItemEntity>>() {
                                                @Override
                                                public List<ContactItemEntity> apply(List<KKUserInfo> kkUserInfos) {
                                                    // Builds a fresh list each time, so a reload
                                                    // replaces rather than appends rows. Null entries
                                                    // are skipped, so the row count can be lower than
                                                    // the white list size.
                                                    List<ContactItemEntity> contacts = new ArrayList<>();
                                                    for (int i = 0; i < kkUserInfos.size(); i++) {
                                                        final KKUserInfo userInfo = kkUserInfos.get(i);
                                                        if (userInfo != null) {
                                                            ContactUser contact = new ContactUser(11112);
                                                            contact.setUid(userInfo.getmUlUid());
                                                            contact.setName(userInfo.getmSName());
                                                            contact.setAttach("");
                                                            contact.setShowCorp(false);
                                                            contact.setShowLetter(false);
                                                            contact.setCid(userInfo.getmUCid());

                                                            // Stays empty when no cached status exists. A status
                                                            // text X becomes "[X]", while an empty status text
                                                            // stays empty so no bare brackets appear.
                                                            String subText = "";

                                                            KKUserStatus us = KKClient.getService(UserService.class).getCachedUserStatus(userInfo.getmUlUid());
                                                            if (us != null) {
                                                                subText = UserStatusText.getStatusText(getContext(), us);
                                                                subText = TextUtils.isEmpty(subText) ? subText : String.format("[%s]", subText);
                                                            }
                                                            contact.setSubText(subText);

                                                            // Clicking opens the user detail screen for this
                                                            // uid; the item click listener set in setupViews
                                                            // forwards row clicks here.
                                                            contact.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    contact.setAttach("");
                                                                    UserDetailActivity.launch(v.getContext(), userInfo.getmUlUid());
                                                                }
                                                            });
                                                            contacts.add(contact);
                                                        }
                                                    }
                                                    return contacts;
                                                }
                                            })
                                            .take(1)
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Consumer<List<ContactItemEntity>>() {
                                                @Override
                                                public void accept(List<ContactItemEntity> contacts) throws Exception {
                                                    // Results are dropped while the adapter does not
                                                    // exist, so setupViews must have run before loading
                                                    // finishes.
                                                    if (adapter != null) {
                                                        CloseFriendListFragment.this.contacts = contacts;
                                                        adapter.setNewData(contacts);
                                                        // An empty or null result installs a freshly
                                                        // inflated empty view carrying the close friend
                                                        // empty message. createEmptyView returns null once
                                                        // the fragment has no context, and then no empty
                                                        // view is set.
                                                        if (contacts == null || contacts.size() == 0) {
                                                            View view = createEmptyView();
                                                            if (view != null) {
                                                                adapter.setEmptyView(view);
                                                            }
                                                        }
                                                    }
                                                }
                                            }, new PrintErrorConsumer("CloseFriendListFragment"));

                                }
                            }
                        }
                    }
                }, new PrintErrorConsumer("CloseFriendListFragment"));
    }


    @Override
    public void onPermissionGranted() {
        // The decoration needs a context, so nothing is added when the fragment is detached.
        if (getContext() != null) {
            ScrollWatermarkDecoration decoration = new ScrollWatermarkDecoration(getContext());
            list.addItemDecoration(decoration);
        }

    }

    @Override
    public void finish() {
        // Closes the hosting activity, not just this fragment.
        getActivity().finish();
    }

    @Override
    public void showContacts(List<ContactItemEntity> contactItemEntities) {
        // Unlike loadCloseFriends, this does not update the contacts field, so indexOfUser keeps
        // searching the earlier list.
        adapter.setNewData(contactItemEntities);
        if (contactItemEntities == null || contactItemEntities.size() == 0) {
            if (emptyViewProvider != null && emptyViewProvider.getHeaderView() != null) {
                adapter.setEmptyView(emptyViewProvider.getHeaderView());
            }
        }
    }

    /**
     * Returns null when there is no context, so callers must check the result.
     */
    public View createEmptyView() {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        View view = View.inflate(getContext(), R.layout.load_empty, null);
        TextView tvTip = ((TextView) view.findViewById(R.id.tv_empty_label));
        tvTip.setText(R.string.manager_close_friend_empty);
        return view;
    }

    @Override
    public void showError(int err_code) {
        // Error code -100 gets its own fixed message; any other code is shown as its number.
        if (err_code == -100) {
            Toast.makeText(getActivity(), "observable is null", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), "err_code is " + err_code, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Linear search by getId(). Returns the row index in contacts, or -1 when the uid is absent or
     * nothing has loaded yet; if a uid appears twice, the first match wins.
     */
    public final int indexOfUser(long uid) {
        if (contacts != null) {
            for (int i = 0; i < contacts.size(); i++) {
                ContactItemEntity contact = contacts.get(i);
                if (contact.getId() == uid) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated here rather than in onCreateView, so the bound views and the
        // adapter exist before loadCloseFriends and the status subscription run.
        rootView = View.inflate(getActivity(), R.layout.fragment_close_friend_list, null);
        ButterKnife.bind(this, rootView);
        // setupViews must come before loadCloseFriends, because the load result is discarded while
        // adapter is null.
        setupViews();
        loadCloseFriends();
        // Keeps sub texts current: each status change rewrites the bracketed text of the matching
        // row and redraws only that row.
        KKClient.getService(UserService.class)
                .observerUserStatus()
                .compose(bindToLifecycle())
                .subscribe(new Consumer<KKUserStatus>() {
                    @Override
                    public void accept(KKUserStatus kkUserStatus) throws Exception {
                        if (kkUserStatus != null) {
                            if (contacts != null) {
                                int positon = CloseFriendListFragment.this.indexOfUser(kkUserStatus.getUid());
                                // Statuses for uids that are not in the list are ignored.
                                if (positon == -1) return;
                                String subText = UserStatusText.getStatusText(getContext(), kkUserStatus);
                                subText = TextUtils.isEmpty(subText) ? subText : String.format("[%s]", subText);
                                ContactItemEntity contact = contacts.get(positon);
                                if (contact instanceof ContactUser) {
                                    ((ContactUser) contact).setSubText(subText);
                                }
                                // Replaces the item at the same index, then requests a redraw of
                                // that single row.
                                adapter.setData(positon, contact);
                                adapter.notifyItemChanged(positon);
                            }
                        }
                    }
                });
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns the view built in onCreate; inflater and container are not used.
        return rootView;
    }

    /**
     * Creates the adapter, wires row clicks, asks for the permission that enables the watermark,
     * and applies the watermark option through WaterMarkHelper.
     */
    public final void setupViews() {
        adapter = new ContactMemberAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(layoutManager);
        list.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ContactItemEntity contactItemEntity = CloseFriendListFragment.this.adapter.getItem(position);
                // Each row's own listener runs first, then the optional external listener with the
                // same arguments.
                if (contactItemEntity != null && contactItemEntity.getOnClickListener() != null) {
                    contactItemEntity.getOnClickListener().onClick(view);
                }
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(adapter, view, position);
                }
            }
        });
        // Keeps header views visible together with the empty view.
        adapter.setHeaderAndEmpty(true);
        presenter = new PermissionPresenterImpl(this);
        presenter.requestPermission();
        // Its return value is not checked; the scroll watermark is added on permission grant
        // whatever this returns.
        WaterMarkHelper.INSTANCE.applyWaterMarkOptionTwo(getActivity());
    }
}
