/*
 * Loads contacts from a DataSource2 using the ChooseOptions passed in, keeps them in contacts and
 * shows them through ContactListCallback, and answers text queries through a SearchInterface.
 * setSearchInterface must run before doSearch3, which forwards straight to it; passing null
 * installs a local search over searchIndex and filteredContacts. Each load subscription goes into
 * disposables, which stop disposes.
 */
package im.contact.select.contract;

import android.text.Editable;
import android.text.TextUtils;

import com.torlaren.library.adapter.base.entity.AbstractExpandableItem;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.model.contact.SearchInterface;

import app.choose2.ChooseOptions;
import app.choose.list.DataSource2;
import app.net.error.ErrorHelper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactSearchPresenter implements ContactPresenter2 {

    public List<ContactItemEntity> contacts;
    public List<ContactItemEntity> filteredContacts;
    /**
     * Maps positions in filteredContacts to index entries; every key must be a valid index into
     * filteredContacts. Nothing in this class fills either one.
     */
    public Map<Integer, app.index.model.IndexItem> searchIndex;
    public ContactListCallback view;

    public io.reactivex.disposables.CompositeDisposable disposables;
    public SearchInterface searchInterface;

    public ChooseOptions dataSource;

    public ContactSearchPresenter(ContactListCallback view, ChooseOptions dataSource) {
        contacts = new ArrayList<>();
        filteredContacts = new ArrayList<>();
        searchIndex = new HashMap<>();
        this.view = view;
        this.disposables = new io.reactivex.disposables.CompositeDisposable();
        this.dataSource = dataSource;
    }

    @Override
    public void setSearchInterface(SearchInterface searchInterface) {
        if (searchInterface != null) {
            this.searchInterface = searchInterface;
        } else {
            this.searchInterface = new SearchInterface() {
                @Override
                public void doSearch(Editable s) {
                    // TextUtils.isEmpty treats null and zero-length input alike, so both take the
                    // full-list branch.
                    if (TextUtils.isEmpty(s)) {
                        // Empty query: collapse all groups and show the full list
                        for (ContactItemEntity segment : contacts) {
                            if (segment instanceof AbstractExpandableItem) {
                                ((AbstractExpandableItem) segment).setExpanded(false);
                            }
                        }
                        view.showContacts(contacts);
                    } else {
                        // Match the query against the search index and show the hits
                        List<ContactItemEntity> list = new ArrayList<>();
                        // HashMap iteration order is unspecified, so hits need not follow list
                        // order.
                        for (Map.Entry<Integer, app.index.model.IndexItem> entry : searchIndex.entrySet()) {
                            app.index.model.IndexItem entity = entry.getValue();
                            if (app.match.engine.IndexMatcher.matches(entity, s.toString())) {
                                // A key past the end of filteredContacts throws
                                // IndexOutOfBoundsException here.
                                ContactItemEntity segment = filteredContacts.get(entry.getKey());
                                list.add(segment);
                            }
                        }
                        view.showContacts(list);
                    }
                }
            };
        }
    }

    @Override
    public void loadContacts(DataSource2<ContactItemEntity> source) {
        // A null source is ignored and the current contacts stay in place.
        if (source == null) {
            return;
        }
        Disposable disposable = source.getDataList(dataSource)
                .subscribe(listBaseItemEntity -> {
                    // Clearing before addAll replaces the cache instead of appending, so an empty
                    // query shows only the latest load.
                    contacts.clear();
                    contacts.addAll(listBaseItemEntity);
                    view.showContacts(listBaseItemEntity);
                }, throwable -> {
                    throwable.printStackTrace();
                    // Only ResponseThrowable errors reach the view, with their code; any other
                    // failure is only printed.
                    if (throwable instanceof ErrorHelper.ResponseThrowable) {
                        view.showError(((ErrorHelper.ResponseThrowable) throwable).code);
                    }
                });
        // After stop, adding to the disposed composite disposes this subscription at once, so a
        // later load is cancelled unless its source already emitted during subscribe.
        disposables.add(disposable);
    }

    @Override
    public void doSearch3(Editable s) {
        searchInterface.doSearch(s);
    }

    @Override
    public void stop() {
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    @Override
    public void setLoading(boolean isLoading) {

    }
}
