/*
 * Shows the user's own departments and the departments and members visible to them as two
 * expandable sections of one list. onCreate binds the view, builds the adapter over the shared
 * items list, starts a DeptPresenter that is given this activity, and requests a permission; a
 * grant adds a scrolling watermark. bindModel, the ContactListPresenter callback, rebuilds items
 * from its SelfAndVisibleData, then notifies and expands the adapter. Tapping a department opens
 * the corporate tree at that department, and tapping a member opens the user's detail page. The
 * loader started in initData is stopped in onDestroy.
 */
package com.zallavo.im.ui.corpTree;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.torlaren.library.adapter.base.entity.AbstractExpandableItem;
import com.torlaren.library.adapter.base.entity.MultiItemEntity;
import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.im.ui.common.UserDetailActivity;
import com.zallavo.im.ui.contact.corpTree.CorpTreeActivity;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserDept;

import app.chat.model.DeptCache;
import app.contact.lifecycle.ContactListPresenter;
import app.contact.lifecycle.Startable;
import app.contact.tree.ContactAdapter;
import app.permission.contract.PermissionPresenter;
import app.permission.contract.PermissionView;
import app.permission2.PermissionPresenterImpl;
import app.watermark.ScrollWatermarkDecoration;
import app.watermark.WaterMarkHelper;
import im.contact.dept.model.DeptData;
import im.contact.dept.model.DeptPresenter;
import im.contact.dept.model.MemberData;
import im.contact.dept.model.SelfAndVisibleData;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 自己相关部门
 */
public class MyDeptListActivity extends BaseActivity implements ContactListPresenter, PermissionView {

    @BindView(R.id.list)
    public RecyclerView list;

    public Startable deptLoader;
    public ContactAdapter deptAdapter;
    /**
     * The adapter is built over this same instance in setupList, and bindModel clears and refills
     * it in place instead of reassigning the field, so the adapter sees each new result once it is
     * notified.
     */
    public List<MultiItemEntity> items = new ArrayList<>();

    public PermissionPresenter presenter;

    public MyDeptListActivity() {
        // make sure the department cache is created
        DeptCache.getInstance();
    }

    /**
     * No intent flags are added, so the caller passes a context that can start an activity
     * directly. ContactFragment passes its host's context.
     */
    public static void launch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MyDeptListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onPermissionGranted() {
        // The null check skips the decoration when the grant arrives while the list field is not
        // bound.
        if (this.list != null) {
            this.list.addItemDecoration(new ScrollWatermarkDecoration(this));
        }
    }

    /**
     * Needs the list field bound, so onCreate calls this only after ButterKnife.bind.
     * bindToRecyclerView attaches the adapter to the list.
     */
    public final void setupList() {
        list.setLayoutManager(new LinearLayoutManager(this));
        deptAdapter = new ContactAdapter(items);
        DeptCache.getInstance();
        deptAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the flattened visible rows, header rows included. A TipItem
                // header matches neither branch, so tapping it does nothing here.
                MultiItemEntity item = deptAdapter.getItem(position);
                if (item instanceof ContactAdapter.DeptItem) {
                    // The corporate tree receives a one-element path that holds only the tapped
                    // department, together with the id from getDeptId2.
                    LinkedList<KKUserDept.Dept> depts = new LinkedList<>();
                    ContactAdapter.DeptItem itemData = (ContactAdapter.DeptItem) item;
                    depts.add(itemData.getDept());
                    CorpTreeActivity.startWithDepts(getContext(), itemData.getDeptId2(), depts);
                } else if (item instanceof ContactAdapter.MemberItem) {
                    ContactAdapter.MemberItem itemData = (ContactAdapter.MemberItem) item;
                    UserDetailActivity.launch(getContext(), itemData.getUserId());
                }
            }
        });
        deptAdapter.bindToRecyclerView(list);
    }

    public final void initData() {
        deptLoader = new DeptPresenter(MyDeptListActivity.this);
        deptLoader.start();
    }

    @Override
    public void bindModel(@NotNull SelfAndVisibleData model) {
        // Clearing first makes a repeated callback replace the sections instead of appending a
        // second copy.
        items.clear();
        // Each section is added only when it has content. For example, with no own departments and
        // two visible members, the list holds one header with two member rows.
        if (!model.getSelfDept().isEmpty()) {
            AbstractExpandableItem<Object> self = new ContactAdapter.TipItem(getString(R.string.kk_my_depts));
            for (DeptData deptData : model.getSelfDept()) {
                // Dept is built from did, name and pid. The row itself keeps the name and cid plus
                // that Dept, which the click handler later passes to the corporate tree.
                KKUserDept.Dept dept = new KKUserDept.Dept(deptData.getDid(), deptData.getName(), deptData.getPid());
                ContactAdapter.DeptItem subitem = new ContactAdapter.DeptItem(deptData.getName(), deptData.getCid(), dept);
                self.addSubItem(subitem);
            }
            ((List) items).add(self);
        }

        // The visible section appears if either list is non-empty. Department rows are added
        // before member rows.
        if (!model.getVisibleMember().isEmpty() || !model.getVisibleDept().isEmpty()) {
            AbstractExpandableItem<Object> visible = new ContactAdapter.TipItem(getString(R.string.kk_my_visible_dept));
            for (DeptData deptData : model.getVisibleDept()) {
                KKUserDept.Dept dept = new KKUserDept.Dept(deptData.getDid(), deptData.getName(), deptData.getPid());
                ContactAdapter.DeptItem subitem = new ContactAdapter.DeptItem(deptData.getName(), deptData.getCid(), dept);
                visible.addSubItem(subitem);
            }
            for (MemberData memberData : model.getVisibleMember()) {
                ContactAdapter.MemberItem subitem = new ContactAdapter.MemberItem(memberData.getUid());
                visible.addSubItem(subitem);
            }
            ((List) items).add(visible);
        }

        // expandAll runs after the notify, so each header's sub-items are shown beneath it rather
        // than staying collapsed.
        deptAdapter.notifyDataSetChanged();
        deptAdapter.expandAll();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_depts);
        ButterKnife.bind(this);
        presenter = new PermissionPresenterImpl(this);
        setupList();
        setTitle(R.string.my_depts);
        initData();
        // Requested after setupList, so the list is already set up when the grant callback adds
        // the watermark decoration.
        presenter.requestPermission();
        WaterMarkHelper.INSTANCE.applyWaterMarkOptionTwo(this);
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the loader started in initData when the activity is torn down.
        deptLoader.stop();
    }
}
