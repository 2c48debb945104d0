/*
 * Hosts a CrossCloudConnectionListFragment that lists cross-cloud shared contacts, driven by
 * ContactListModelImpl as its model. onCreate hands the model's source, header items and
 * empty-view provider to the fragment before attaching it, then starts a sync of external
 * contacts. The model calls back refreshData to make the fragment reload, and onDestroy stops the
 * model.
 */
package com.zallavo.im.ui.contact.crosscloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseActivity;

import app.contact.cloud.ContactListModel;
import app.contact.cloud.ContactListModelImpl;
import app.contact.cloud.ContactListUi;

public class CrossCloudConnActivity extends BaseActivity implements ContactListUi {
    public CrossCloudConnectionListFragment listFragment;
    public ContactListModel presenter;

    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, CrossCloudConnActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int[] getFilterViews() {
        return new int[]{R.id.menu_search_edit};
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listFragment = new CrossCloudConnectionListFragment();
        presenter = new ContactListModelImpl(this);
        // The fragment reads these in its own onCreate, where it finishes the activity if no
        // header views were set and loads from the contact source at once. They must therefore be
        // set before setContentFragment attaches it.
        listFragment.setContactSource(presenter.getGroupSource());
        listFragment.setHeaderViews(presenter.getItems());
        listFragment.setEmptyViewProvider(presenter.getHeaderProvider());
        listFragment.setSideBarEnabled(false);
        setContentFragment(listFragment, null);
        setTitle(R.string.kk_my_cross_cloud_shared);
        presenter.syncExtContact();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.stop();
    }

    @Override
    public void onTitleBackClick() {
        finish();
    }

    @Override
    public View getHeaderView() {
        // Empty-state view: the shared empty layout with its label replaced by the cross-cloud
        // empty message.
        View view = View.inflate(this, R.layout.load_empty, null);
        TextView label = view.findViewById(R.id.tv_empty_label);
        label.setText(R.string.cross_cloud_connect_list_empty);
        return view;
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public void refreshData() {
        // Reloads the fragment's contacts from the source set in onCreate.
        listFragment.loadContacts();
    }
}
