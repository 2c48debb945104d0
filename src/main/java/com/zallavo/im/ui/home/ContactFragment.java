/*
 * Runs the contacts tab: a RecyclerView whose rows come from ContactPresenter2 through showItems.
 * The rows are shortcut headers, departments, people and a search entry, and each tapped type
 * opens its own screen. The root view is inflated and set up only once and reused on later
 * onCreateView calls. Every fragment resume reloads data through the presenter. A permission grant
 * adds one watermark decoration, and an idle scroll refreshes user status for the visible rows. As
 * an Observer registered with DebugUtils, the fragment refreshes cross-cloud sharing when a
 * FlagObservable reports a change.
 */
package com.zallavo.im.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.torlaren.library.adapter.base.entity.MultiItemEntity;
import com.torlaren.library.adapter.base.listener.OnItemClickListener;
import com.quaralia.ccim.R;
import com.zallavo.im.manager.ExtContactManager;
import com.zallavo.im.ui.chat.setting.GroupListActivity;
import com.zallavo.im.ui.common.UserDetailActivity;
import com.zallavo.im.ui.contact.corpTree.CorpTreeActivity;
import com.zallavo.im.ui.contact.crosscloud.CrossCloudConnActivity;
import com.zallavo.im.ui.contact.externalContact.ClusterListActivity;
import com.zallavo.im.ui.contact.externalContact.ExtContactActivity;
import com.zallavo.im.ui.contact.follow.FollowContactActivity;
import com.zallavo.im.ui.contact.manager.CloseFriendListActivity;
import com.zallavo.im.ui.corpTree.MyDeptListActivity;
import com.zallavo.im.ui.search.SearchActivity;

import app.activity.tracker.ActivityTracker;
import app.chat.tag.UnreadCounter;
import app.contact.adapter.CorpTreeAdapter;
import app.contact.status.UserStatusUpdater;
import app.helper.EventReportKt;
import app.login.base.view.ItemListView;
import app.main.presenter.ContactPresenter2;
import app.manager.DebugUtils;
import app.manager.SelfInfoStore.FlagObservable;
import app.common.Logger;
import app.permission.contract.PermissionPresenter;
import app.permission.contract.PermissionView;
import app.permission2.PermissionPresenterImpl;
import app.watermark.ScrollWatermarkDecoration;
import app.watermark.WaterMarkHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ContactFragment extends MainBaseFragment implements ItemListView, PermissionView, Observer {

    public View rootView;

    @BindView(R.id.contact_list)
    public RecyclerView contactList;

    public LinearLayoutManager layoutManager;
    public CorpTreeAdapter contactAdapter;

    public ContactPresenter2 contactPresenter;
    public List<MultiItemEntity> items = new ArrayList<>();
    public PermissionPresenter selfCorpPresenter;
    /**
     * Kept so the watermark is added at most once, because the permission is requested both in
     * initContactList and in onResume, and each grant calls onPermissionGranted.
     */
    private ScrollWatermarkDecoration watermarkDecoration;

    @Override
    public void showItems(List<MultiItemEntity> items) {
        Logger.debugRaw("showSelfCorpResult: " + items.size());
        // An empty result is ignored and the previous rows stay on screen. isAdded skips updates
        // that arrive while the fragment is not attached.
        if (isAdded() && items.size() > 0) {
            if (contactAdapter != null) {
                // Refills the same list the adapter was built over, so the adapter reads the new
                // rows after the notify.
                this.items.clear();
                this.items.addAll(items);
                contactAdapter.expandAll();
                contactAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPermissionGranted() {
        // The decoration is added only when applyWaterMarkOptionTwo returns true and no decoration
        // exists yet.
        if (getContext() != null && WaterMarkHelper.INSTANCE.applyWaterMarkOptionTwo(getActivity())) {
            if (watermarkDecoration == null) {
                watermarkDecoration = new ScrollWatermarkDecoration(getContext());
                this.contactList.addItemDecoration(watermarkDecoration);
            }
        }
    }

    public void initContactList() {
        layoutManager = new LinearLayoutManager(getActivity());
        contactList.setLayoutManager(layoutManager);
        contactAdapter = new CorpTreeAdapter(items);
        contactList.setAdapter(contactAdapter);
        contactList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                MultiItemEntity entity = contactAdapter.getItem(position);
                // The item type picks the action: 1 is a header shortcut, 3 a department, 2 a
                // person and 8 the search entry. Any other type is ignored.
                switch (entity.getItemType()) {
                    case 1:
                        handleSpecialEntity((CorpTreeAdapter.HeadEntity) entity);
                        break;
                    case 3: {
                        CorpTreeAdapter.DeptEntity deptEntity = (CorpTreeAdapter.DeptEntity) entity;
                        // Opens the corporate tree with the department id and the department path
                        // stored on the entry.
                        CorpTreeActivity.startWithDepts(getActivity(), deptEntity.getId(), deptEntity.getDepts());
                        break;
                    }
                    case 2:
                        CorpTreeAdapter.PersonEntity tmpEntity = (CorpTreeAdapter.PersonEntity) entity;
                        UserDetailActivity.launch(getActivity(), tmpEntity.getId());
                        break;
                    case 8: {
                        EventReportKt.reportSearch();
                        SearchActivity.startSearch(getContext());
                        break;
                    }
                }
            }
        });
        contactList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Status is refreshed only when scrolling stops, for the visible range. For
                // example, with rows 3 to 12 on screen, 3 and 12 are passed. On an empty list
                // LinearLayoutManager returns NO_POSITION (-1), which is passed on unchanged.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int min = layoutManager.findFirstVisibleItemPosition();
                    int max = layoutManager.findLastVisibleItemPosition();
                    UserStatusUpdater.updateStatusInRange(items, min, max);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Runs only when the root view is first created, so this request happens once per fragment
        // instance. onResume covers later requests.
        selfCorpPresenter.requestPermission();
    }

    /**
     * Each negative count selects a destination, for example -40 opens MyDeptListActivity. Any
     * other count does nothing.
     */
    public final void handleSpecialEntity(CorpTreeAdapter.HeadEntity headEntity) {
        if (headEntity.getCount() == -10) {
            GroupListActivity.start(getActivity());
        } else if (headEntity.getCount() == -40) {
            MyDeptListActivity.launch(getContext());
        } else if (headEntity.getCount() == -70) {
            CrossCloudConnActivity.start(getActivity());
        } else if (headEntity.getCount() == -30) {
            ExtContactActivity.launch(getActivity());
        } else if (headEntity.getCount() == -20) {
            ClusterListActivity.launch(getActivity());
        } else if (headEntity.getCount() == -50) {
            FollowContactActivity.start(getActivity());
        } else if (headEntity.getCount() == -60) {
            CloseFriendListActivity.start(getActivity());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter receives this view here, and onCreateView sets it again each time the view
        // is created.
        contactPresenter = new ContactPresenter2(this);
        selfCorpPresenter = new PermissionPresenterImpl(this);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contactPresenter.setView(this);
        // The inflated view is cached, so binding and list setup run once even when the fragment's
        // view is created again.
        if (rootView == null) {
            rootView = View.inflate(getActivity(), R.layout.fragment_contact, null);
            ButterKnife.bind(this, rootView);
            initContactList();
        }
        // Resets the contacts unread count to zero each time the view is created.
        UnreadCounter.getInstance().setCount("contacts", 0);
        // Registers for DebugUtils notifications, which update handles.
        DebugUtils.addObserver(this);
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the presenter when the fragment is destroyed.
        contactPresenter.onStop();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        // The static flag is true only while this tab is resumed. onFragmentResume sets it back.
        ExtContactManager.extContactShow = false;
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Reloads the contacts every time the tab resumes, and the result arrives through
        // showItems.
        contactPresenter.load();
        ExtContactManager.extContactShow = true;
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clearing the menu means this tab shows no options items of its own.
        menu.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests again only when the tracker reports the previous screen visible. The
        // watermarkDecoration check stops a repeated grant from adding a second decoration.
        if (ActivityTracker.getInstance().isPreviousVisible()) {
            selfCorpPresenter.requestPermission();
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only FlagObservable notifications trigger a refresh. Other observables are ignored.
        if (o instanceof FlagObservable) {
            contactPresenter.refreshCrossCloudShare();
        }
    }
}
