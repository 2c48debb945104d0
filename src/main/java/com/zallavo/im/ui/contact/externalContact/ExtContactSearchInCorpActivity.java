/*
 * Lists the results of a contact search within one corporation: it reads the key word, corporation
 * id and title from the launching intent and feeds them to a SearchInCorpProvider that backs a
 * ContactListFragment.
 */
package com.zallavo.im.ui.contact.externalContact;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.zallavo.im.ui.BaseActivity;
import com.zallavo.im.ui.contact.ContactListFragment;

import app.contact.list.SearchInCorpProvider;
import im.contact.select.contract.ContactDataSource;
import im.contact.select.contract.ContactMarker;

public class ExtContactSearchInCorpActivity extends BaseActivity implements ContactMarker {

    public long searchCid;
    public String keyWord;
    public String titleName;
    public ContactDataSource presenter;


    public void getData() {
        keyWord = getIntent().getStringExtra("key_word");
        // searchCid falls back to 0 and the strings to null when the extras are missing.
        searchCid = getIntent().getLongExtra("search_cid", 0);
        titleName = getIntent().getStringExtra("title_name");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read before the observable is created, because creating it takes
        // searchCid and keyWord.
        getData();
        presenter = new SearchInCorpProvider(this);
        ContactListFragment listFragment = new ContactListFragment();
        listFragment.setSelector(presenter.createContactObservable(searchCid, keyWord));
        listFragment.setSections(presenter.getSelectedItems());
        listFragment.setSideBarEnabled(false);
        setContentFragment(listFragment, null);
        setTitle(titleName);
    }

    @Override
    public void onTitleBackClick() {
        finish();
    }
}
