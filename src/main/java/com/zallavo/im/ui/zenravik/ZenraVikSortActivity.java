/*
 * Lets the user reorder portal cards; ZenraVikFragment's footer opens it through launch. onCreate
 * binds listSort, creates a ZenraVikSortPresenter held as a DragCallback, and attaches a
 * PortalSortAdapter. onItemsMoved, the DragStateListener callback, loads the given group and item
 * lists into the adapter. The "finish" title action splits the adapter's current rows by type and
 * hands them to the presenter. setEnabled reports the save outcome with a toast and closes the
 * screen on success.
 */
package com.zallavo.im.ui.zenravik;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaralia.ccim.R;
import com.zallavo.im.model.zenravik.carditem.DragItemEntity;
import com.zallavo.im.ui.BaseActivity;

import app.titlebar.TitleMenuHelper;
import app.portal.sort.PortalSortAdapter;
import app.zenravik.ZenraVikSortPresenter;
import zenravik.carditem.drag.DragCallback;
import zenravik.carditem.drag.DragStateListener;

import java.util.ArrayList;
import java.util.List;

public class ZenraVikSortActivity extends BaseActivity implements DragStateListener {
    /**
     * Starts the activity with an explicit intent and no extras.
     */
    public static void launch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ZenraVikSortActivity.class);
        context.startActivity(intent);
    }

    public PortalSortAdapter adapter;

    @BindView(R.id.list_sort)
    public RecyclerView listSort;
    /**
     * Held only as a DragCallback, so just clear and onItemsMoved are called on it here.
     */
    public DragCallback presenter;

    public final void initList() {
        adapter = new PortalSortAdapter();

        listSort.setLayoutManager(new LinearLayoutManager(ZenraVikSortActivity.this));
        listSort.setAdapter(adapter);
    }

    @Override
    public void setEnabled(boolean enable) {
        // true means the save worked: success toast, then finish; false shows the failure toast
        // and keeps the screen open.
        Toast.makeText(this, enable ? R.string.save_succeed : R.string.failure, Toast.LENGTH_SHORT).show();
        if (enable) {
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_portal_sort);
        ButterKnife.bind(this);
        setTitle(R.string.work_card_sort);
        presenter = new ZenraVikSortPresenter(this);
        initList();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        TitleMenuHelper.inflateSingleTextMenu(getMenuInflater(), menu, getString(R.string.finish), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows are split by type into group rows and item rows, in adapter order; rows of
                // any other type go into neither list.
                List<DragItemEntity> groupList = new ArrayList();
                List<DragItemEntity> itemList = new ArrayList();
                for (DragItemEntity item : adapter.getData()) {
                    if (item.getItemType() == PortalSortAdapter.spareTypeA) {
                        groupList.add(item);
                    } else if (item.getItemType() == PortalSortAdapter.spareTypeB) {
                        itemList.add(item);
                    }
                }
                // The split lists go to the presenter, not straight back into the adapter.
                presenter.onItemsMoved(groupList, itemList);
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate.
        presenter.clear();
    }

    @Override
    public void onItemsMoved(List<DragItemEntity> newGroupList, List<DragItemEntity> newItemList) {
        // Replaces the adapter's contents with the given group and item lists.
        adapter.setItems(newGroupList, newItemList);
    }
}
