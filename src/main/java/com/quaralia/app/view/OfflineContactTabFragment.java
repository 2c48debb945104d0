/*
 * A contact tab page built on ContactFragment, whose presenter is an "OfflineContactPresenter"
 * from ModuleFactory. Clicks either open a contact's details or move the list into the clicked
 * unit through the presenter. It reloads when an AppEvent with code 16641 arrives, which
 * OfflineContactFragment posts after a successful organization sync.
 */
package com.quaralia.app.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.adapter.OuAndUserAdapter;
import com.quaralia.app.adapter.ParentOuAdapter;
import com.quaralia.app.impl.IContact;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;

import framework.mobile.app.factory.ModuleFactory;
import app.event.AppEvent;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/fragment/offlinecontacttab")
public class OfflineContactTabFragment extends ContactFragment {

    public static OfflineContactTabFragment newInstance(int type) {
        // The type value, 0 or 1 as used by OfflineContactFragment, is passed on as the "type"
        // extra.
        return (OfflineContactTabFragment) PageRouter.getsInstance().build("/fragment/offlinecontacttab")
                .withInt("pageStyle", -1)
                .withInt("type", type)
                .navigation();

    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int i) {
        if (adapter == parentOuAdapter) {
            Map<String, String> userInfo = parentOuAdapter.getItem(i);
            if (userInfo != null) {
                presenter.locate2OU(userInfo);
            }
        } else {
            Map<String, String> userInfo = ((OuAndUserAdapter) adapter).getItem(i);
            // View type 1 opens the contact detail page for the item's userguid; any other view
            // type moves into that unit.
            int type = adapter.getItemViewType(i);
            if (type == 1) {
                ContactDetailActivity.go(getContext(), userInfo.get("userguid"), null, 1);
            } else {
                if (userInfo != null) {
                    presenter.locate2OU(userInfo);
                }

            }
        }
    }

    @Override
    public void initData() {
        presenter = (IContact.IPresenter) ModuleFactory.presenters.create("OfflineContactPresenter", pageControl, this);
        presenter.start();
        // updateData follows start, so the first data load happens as soon as the presenter
        // exists.
        presenter.updateData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveOffLineMsg(AppEvent appEvent) {
        if (16641 == appEvent.code) {
            presenter.updateData();
        }
    }

}
