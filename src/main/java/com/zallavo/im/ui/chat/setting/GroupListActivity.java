package com.zallavo.im.ui.chat.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.webSdk.group.model.KKGroupInfo;

import app.chat.view.GroupInfoView;
import app.group.members.GroupListPresenter;

import java.util.List;

/**
 * The user's groups (the contact page's "my groups" entry): GroupListPresenter fetches them and
 * GroupListFragment lists them; a row opens the group's chat.
 */
public class GroupListActivity extends BaseActivity implements GroupInfoView {
    public GroupListFragment listFragment;
    public GroupListPresenter presenter;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, GroupListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int[] getFilterViews() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listFragment = new GroupListFragment();
        setContentFragment(listFragment, null);
        setTitle(R.string.contact_my_group);
        presenter = new GroupListPresenter(this);
        presenter.getGroupList();
    }

    @Override
    public void showGroups(List<KKGroupInfo> groups) {
        runOnUiThread(() -> listFragment.setGroups(groups));
    }

    @Override
    public void onDestroy() {
        presenter.stop();
        super.onDestroy();
    }
}
