package com.quaralia.app.v820.main.contact.address_book.address_book;

import androidx.annotation.Nullable;

import com.quaralia.app.v820.main.contact.address_book.common_group_members.CommonContactFragment;
import com.quaralia.app.v820.main.contact.bean.UsualFixBean;

import java.util.List;

import framework.mobile.app.factory.ModuleFactory;

/**
 * The address book page's contact list: the common contacts page's list and rows, loaded whole
 * through NewContactPresenter ("NewContactPresenter" of ModuleFactory), which also opens the
 * user's own chat and chat groups. The presenter is detached when the page goes.
 */
public class NewContactFragment extends CommonContactFragment {

    public NewContactPresenter newContactPresenter;

    @Override
    public void reload() {
        if (newContactPresenter == null) {
            newContactPresenter = (NewContactPresenter) ModuleFactory.presenters.create("NewContactPresenter", pageControl, this);
        }
        page = 0;
        contacts.clear();
        adapter.notifyDataSetChanged();
        newContactPresenter.loadContacts();
    }

    /** The whole list comes in one answer: there is no next page to load. */
    @Override
    public void showContacts(@Nullable List<UsualFixBean> list) {
        super.showContacts(list);
        binding.refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public void onDestroy() {
        if (newContactPresenter != null) {
            newContactPresenter.detach();
        }
        super.onDestroy();
    }
}
