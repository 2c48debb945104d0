/*
 * Shows the contacts the user follows in a FollowListFragment fed by a ContactListProvider
 * presenter, and lets the user follow more people through a contact picker opened from the title
 * menu. onCreate builds the presenter first and hands its contact stream, selected groups and
 * empty-view callback to the fragment before attaching it. The list reloads through refreshData on
 * every resume and on every notice from the "follow_notice_change" bus topic. The presenter lives
 * from onCreate until onDestroy, where it is stopped.
 */
package com.zallavo.im.ui.contact.follow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.im.ui.contact.FollowListFragment;
import com.zallavo.sdk.interprocess.bradge.MPBus;
import com.zallavo.sdk.wrapper.uinfo.model.holder.KKFollowStatusNotice;

import app.chat.forward.FollowUserChooser;
import app.choose2.ChooseOptionsFactory;
import app.common.LoggingMapper;
import app.contact.list.ContactListProvider;
import app.logging2.PrintErrorConsumer;
import app.titlebar.TitleMenuHelper;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import im.contact.select.contract.ContactFragmentView;
import im.contact.select.contract.ContactSelectionPresenter;

import java.util.List;

public class FollowContactActivity extends BaseActivity implements ContactFragmentView {
    public static final String TAG = FollowContactActivity.class.getSimpleName();
    /**
     * Null until onCreate runs, which is why refreshData checks it before reloading.
     */
    public FollowListFragment listFragment;
    /**
     * Supplies the fragment's contacts, the selected groups and the selected ids read by the add
     * button, and must be stopped in onDestroy.
     */
    public ContactSelectionPresenter presenter;

    /**
     * Launches the screen with no extras, so nothing has to be passed in.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, FollowContactActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int[] getFilterViews() {
        return new int[]{R.id.menu_search_edit};
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listFragment = new FollowListFragment();
        // The presenter has to exist before the four fragment setters below, because each of them
        // reads from it.
        presenter = new ContactListProvider(this);
        listFragment.setContactObservable(presenter.getObservable());
        listFragment.setGroups(presenter.getSelectedItems());
        listFragment.setEmptyViewProvider(presenter.getCallback());
        listFragment.setSectionsEnabled(false);
        setContentFragment(listFragment, null);
        setTitle(R.string.kk_follow_contact);

        // Any follow status notice triggers a full reload, and the notice's own content is
        // ignored. The chain passes each notice through a LoggingMapper tagged with TAG, hands it
        // to the main thread because refreshData touches the fragment, and is disposed with the
        // activity lifecycle; stream errors go to PrintErrorConsumer.
        MPBus.get().toObservable("follow_notice_change", KKFollowStatusNotice.class)
                .compose(bindToLifecycle()).map(new LoggingMapper<>(TAG + " FOLLOW_STATUS_NOTICE "))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<KKFollowStatusNotice>() {
                    @Override
                    public void accept(KKFollowStatusNotice notice) throws Exception {
                        refreshData();
                    }
                }, new PrintErrorConsumer(TAG));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Each tap subscribes again to the presenter's selected ids, so the limit check below
        // always sees the current selection.
        TitleMenuHelper.inflateSingleTextMenu(getMenuInflater(), menu, getString(R.string.menu_add), (v) -> {
            presenter.getSelectedIdsObservable().subscribe(new Consumer<List<Long>>() {
                @Override
                public void accept(List<Long> uids) throws Exception {
                    // With 10 or more ids selected, a toast is shown instead of the picker; any
                    // smaller count opens the picker.
                    if (uids.size()>=10) {
                        Toast.makeText(FollowContactActivity.this, getResources().getString(R.string.follow_count_limit), Toast.LENGTH_SHORT).show();
                    }else {
                        // The current ids go to the picker, and the callback decides how the list
                        // reacts to the follow result.
                        ChooseOptionsFactory.showContactPicker(FollowContactActivity.this, uids, new FollowUserChooser.FollowResultCallback() {

                            @Override
                            public boolean onFollowResult(Activity activity, boolean isSuc, int errorcode) {
                                // On success the fragment subscribes to its contacts again to show
                                // the new follow, while other failures get the generic failure
                                // toast.
                                if (isSuc) {
                                    listFragment.subscribeContacts();
                                } else if(errorcode == 13002003){
                                    // error code for which following this user is not allowed
                                    Toast.makeText(activity,getResources().getString(R.string.follow_not_allow), Toast.LENGTH_SHORT).show();
                                }else {
                                    Toast.makeText(activity,getResources().getString(R.string.follow_failed), Toast.LENGTH_SHORT).show();
                                }
                                    // True is returned in every branch, whatever the outcome.
                                    return true;
                            }

                        });
                    }
                }
            });
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is stopped after the base teardown, so it is released on every destroy.
        presenter.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because onResume also follows onCreate, the list loads once at start and again each time
        // the user comes back.
        refreshData();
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
        // A new footer view is inflated on each call, reusing the shared empty layout with
        // follow-specific text.
        View layout = View.inflate(this,R.layout.load_empty,null);
        TextView emptyLabel = layout.findViewById(R.id.tv_empty_label);
        emptyLabel.setText(R.string.follow_contact_empty);
        return layout;
    }

    @Override
    public Context getContext2() {
        return this;
    }

    @Override
    public void refreshData() {
        if (listFragment != null) {
            listFragment.subscribeContacts();
        }
    }
}
