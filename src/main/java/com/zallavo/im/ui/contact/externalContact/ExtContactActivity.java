/*
 * Shows the external contact list inside a ContactListFragment whose data, sections and empty view
 * all come from an ExtContactPresenter. onCreate connects the fragment to the presenter before
 * placing it as content, asks the presenter to sync external contacts, and listens on MPBus for
 * "ext_contact_change" events, re-attaching the fragment's selector when a change reports success.
 * The options menu gets an Add entry leading to ExtContactSearchActivity once the current
 * corporation's type is known, and also when that lookup fails. The presenter is stopped in
 * onDestroy.
 */
package com.zallavo.im.ui.contact.externalContact;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.im.ui.contact.ContactListFragment;
import com.zallavo.sdk.interprocess.bradge.MPBus;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.corp.CorpService;
import com.zallavo.sdk.wrapper.corp.model.CorpTypeEnum;
import com.zallavo.sdk.wrapper.uinfo.model.holder.KResetHolder;

import app.contact.list.ExtContactPresenter;
import im.contact.select.contract.ContactFragmentView;
import im.contact.select.contract.ContactPickerView;
import app.helper.EventReportKt;
import app.logging2.PrintErrorConsumer;
import app.common.LoggingMapper;
import app.titlebar.TitleMenuHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * 外部联系人
 */
public class ExtContactActivity extends BaseActivity implements ContactFragmentView {

    /**
     * Created in onCreate and reused by refreshData; null before onCreate runs.
     */
    public ContactListFragment contactFragment;
    /**
     * Holds the ExtContactPresenter built with this activity as its ContactFragmentView, so the
     * presenter can call back into the view methods this class implements.
     */
    public ContactPickerView presenter;

    public static void launch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ExtContactActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int[] getFilterViews() {
        return new int[]{R.id.menu_search_edit};
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contactFragment = new ContactListFragment();
        presenter = new ExtContactPresenter(this);
        // The fragment is configured before setContentFragment places it, so it starts with the
        // presenter's observable, sections and empty view provider.
        contactFragment.setSelector(presenter.getObservable());
        contactFragment.setSections(presenter.getSelectedItems());
        contactFragment.setEmptyViewProvider(presenter.getCallback());
        contactFragment.setSideBarEnabled(true);
        Bundle args = new Bundle();
        // Passes the caller's name to the fragment under the key "from".
        args.putString("from", "ExtContactActivity");
        setContentFragment(contactFragment, args);
        setTitle(R.string.kk_outside_contact);
        // Starts the sync; the MPBus subscription that follows is bound to the activity lifecycle
        // through bindToLifecycle, so it stops delivering when the activity ends.
        presenter.syncExtContact();
        //外部联系人改变之后
        MPBus.get().toObservable("ext_contact_change", KResetHolder.class)
                .compose(bindToLifecycle())
                .map(new LoggingMapper<>("ExtContactActivity EXT_CONTACT_CHANGE "))
                .map(new Function<KResetHolder, Boolean>() {
                    @Override
                    public Boolean apply(KResetHolder kResetHolder) {
                        // Only the success flag of each change event moves on down the chain.
                        return kResetHolder.isSucceed();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isSucceed) {
                        // A failed change leaves the list as it is; a successful one re-attaches
                        // the fragment's selector.
                        if (isSucceed) {
                            refreshData();
                        }
                    }
                }, new PrintErrorConsumer("ExtContactActivity"));
    }

    @SuppressLint("CheckResult")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Looks up the corporation type for the signed-in cid asynchronously, so the Add entry is
        // inflated into the menu later, on the main thread, after this method has already
        // returned.
        long currentCid = KKClient.getService(AuthService.class).getCid();
        KKClient.getService(CorpService.class).getLocationCorpType(currentCid)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        // Only the normal corporation type gets the Add entry; any other code
                        // leaves the menu without it. The getContext() check guards against a
                        // callback arriving when there is no context.
                        if (integer == CorpTypeEnum.eCorpTypeNormal.getCode() && getContext() != null) {
                            TitleMenuHelper.inflateSingleTextMenu(getMenuInflater(), menu, getString(R.string.add), v -> {
                                EventReportKt.reportAddContacts();
                                ExtContactSearchActivity.launch(ExtContactActivity.this);
                            });
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On a lookup error the Add entry is shown anyway, the same as for a
                        // normal corporation.
                        if (getContext() != null) {
                            TitleMenuHelper.inflateSingleTextMenu(getMenuInflater(), menu, getString(R.string.add), v -> {
                                EventReportKt.reportAddContacts();
                                ExtContactSearchActivity.launch(ExtContactActivity.this);
                            });
                        }
                    }
                });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the presenter after the base teardown.
        presenter.stop();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onTitleBackClick() {
        finish();
    }

    @Override
    public View getHeaderView() {
        // No header is shown above the list.
        return null;
    }

    @Override
    public View getFooterView() {
        // The footer is the load_empty layout labelled with the external-contact empty text.
        View inflate = View.inflate(this, R.layout.load_empty, null);
        TextView emptyLabel = inflate.findViewById(R.id.tv_empty_label);
        emptyLabel.setText(R.string.ext_contact_empty);
        return inflate;
    }

    @Override
    public void refreshData() {
        // Re-attaches the presenter's observable to the fragment so it reloads the list.
        contactFragment.attachSelector();
    }

    @Override
    public Context getContext2() {
        // Returns the activity itself as the Context for users of ContactFragmentView.
        return this;
    }
}
