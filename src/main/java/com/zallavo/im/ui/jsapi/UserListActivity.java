/*
 * Shows a list of users whose ids arrive as a JSON array string in the launch intent. onCreate
 * binds the views, creates the presenter, reads the extras and asks the presenter for the users,
 * then builds the RecyclerView. The presenter answers through showUserList, which replaces the
 * contents of showList and refreshes the adapter. Tapping a row of item type 1 opens that user's
 * detail screen.
 */
package com.zallavo.im.ui.jsapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.torlaren.library.adapter.base.entity.MultiItemEntity;
import com.torlaren.library.adapter.base.listener.OnItemClickListener;
import com.quaralia.ccim.R;
import com.google.gson.reflect.TypeToken;
import com.zallavo.im.presenter.jsapi.UserListPresenterImp;
import com.zallavo.im.presenter.jsapi.contract.UserListContract;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.im.ui.common.UserDetailActivity;

import app.common.JsonHelper;
import app.jsapi.picker.JsApiPickerAdapter;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/act/customUserList")
public class UserListActivity extends BaseActivity implements UserListContract.UserListView {

    public static final String TITLE_STRING = "title";
    public static final String UID_ARRAY = "users";

    public String titleString;
    public JsApiPickerAdapter adapter;
    public UserListPresenterImp presenter;
    /**
     * The click handler looks up rows by position in this list, so it must hold exactly what the
     * adapter shows; showUserList keeps the two in step.
     */
    public List<MultiItemEntity> showList = new ArrayList<>();
    @BindView(R.id.user_list)
    public RecyclerView userList;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity. uids must be
     * a JSON array of numbers, for example "[1001,1002]".
     */
    public static void launch(Context context, String title, String uids) {
        Intent intent = new Intent();
        intent.setClass(context, UserListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(TITLE_STRING, title);
        intent.putExtra(UID_ARRAY, uids);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jsapi_user_list);
        ButterKnife.bind(this);
        // The presenter must exist before getIntentDate runs, because that method hands it the
        // parsed ids.
        presenter = new UserListPresenterImp(this);
        getIntentDate();
        createRecyclerView();
    }


    private void createRecyclerView() {
        adapter = new JsApiPickerAdapter(showList);
        userList.setAdapter(adapter);
        userList.setLayoutManager(new LinearLayoutManager(this));
        userList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                MultiItemEntity entity = showList.get(position);
                // Only type-1 entries are user rows with an id to open; a tap on any other type
                // does nothing.
                if (entity.getItemType() == 1){
                    JsApiPickerAdapter.UserItem userItem = (JsApiPickerAdapter.UserItem) entity;
                    UserDetailActivity.launch(UserListActivity.this,userItem.getUserId());
                }
            }
        });
    }

    private void getIntentDate() {
        titleString = getIntent().getStringExtra(TITLE_STRING);
        setTitle(titleString);
        String jsonArray = getIntent().getStringExtra(UID_ARRAY);
        // The anonymous TypeToken subclass keeps the generic type at runtime, so Gson yields Long
        // values: "[12,34]" becomes [12L, 34L] rather than doubles.
        TypeToken<ArrayList<Long>> type = new TypeToken<ArrayList<Long>>() {
        };
        List<Long> userList = JsonHelper.gson.fromJson(jsonArray, type.getType());
        presenter.getUserList(userList);
    }

    @Override
    public void showUserList(List<MultiItemEntity> userList) {
        // Clearing before adding replaces the list instead of appending, so a second answer from
        // the presenter does not duplicate rows.
        this.showList.clear();
        this.showList.addAll(userList);
        adapter.notifyDataSetChanged();
        // Opens every expandable entry so that nested items appear without a tap.
        adapter.expandAll();
    }
}
