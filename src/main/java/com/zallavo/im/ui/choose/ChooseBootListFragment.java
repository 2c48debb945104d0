/*
 * Root screen of the choose flow, swapping child fragments into R.id.fragment_content with the
 * child fragment manager. In onCreate it inflates its content once, creates a DeptListPresenter,
 * loads it from dataProvider and subscribes to "chooseSwitch" bus events. loadSource pushes the
 * root list under the "BOOT" tag. Locked items in that list open one of six sub-lists, and
 * unlocked ones report selection through chooseCallback. Typed keywords open a
 * ChoosableSearchFragment through the activity. The three setters must be called before onCreate,
 * because dataProvider is used there and both callbacks are handed to every child.
 */
package com.zallavo.im.ui.choose;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.search.fragment.choosable.ChoosableSearchFragment;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.corp.CorpService;

import app.bus.RxBus;
import app.chat.adapter.ChatMessageAdapter;
import app.choose.command.BaseChooseCommand;
import app.chat.data.TreeItem;
import app.choose2.ChooseOptions;
import app.choose.list.ContactSections;
import app.choose.list.DataListSource;
import app.contact.choose.ChooseStatusListener;
import ui.choose.contract.DeptSourceView;
import app.choose.list.presenter.DeptListPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class ChooseBootListFragment extends BaseChooseFragment implements DeptSourceView {
    /**
     * Inflated once in onCreate and handed to the base class through createContentView, so it
     * outlives view recreation.
     */
    public View rootView2;

    /**
     * Must be set before onCreate, where it is passed to loadDepts; its initial source mark also
     * picks the search type.
     */
    public BaseChooseCommand dataProvider;
    public DeptListPresenter presenter;
    public ChooseStatusListener chooseCallback;
    public ChooseListFragment.ChooseCallback listCallback;


    /**
     * Each show method builds a new sub-list and passes it both callbacks; the setter names differ
     * per class. It then pushes the list with its own back-stack tag, so Back returns to the
     * previous screen.
     */
    public void showConversationList() {
        ChooseConversationListFragment chooseListFragment = new ChooseConversationListFragment();
        chooseListFragment.setListener(chooseCallback);
        chooseListFragment.setChooseSource(listCallback);

        showFragment(chooseListFragment, "CONV_LIST");
    }

    public void showClusterTree() {
        ChooseClusterFragment clusterListFragment = new ChooseClusterFragment();
        clusterListFragment.setChooseCallback(chooseCallback);
        clusterListFragment.setListCallback(listCallback);
        showFragment(clusterListFragment, "CLUSTER_TREE");

    }

    public void showCorpTree() {
        ChooseCorpListFragment corpTreeFragment = new ChooseCorpListFragment();
        corpTreeFragment.setListener(chooseCallback);
        corpTreeFragment.setChooseSource(listCallback);
        // The list title comes from CorpService's cached name of the user's own corp.
        corpTreeFragment.setName(KKClient.getService(CorpService.class).getCacheSelfCorpName());
        showFragment(corpTreeFragment, "CORP_TREE");
    }

    public void showCrossCloudConn() {
        ChooseCrossCloudConnListFragment crossConnListFragment = new ChooseCrossCloudConnListFragment();
        crossConnListFragment.setSelectHandler(chooseCallback);
        crossConnListFragment.setChooseOption(listCallback);
        showFragment(crossConnListFragment, "CROSS_CLOUD_CONN");
    }


    public void showExtContact() {
        ChooseExtContactListFragment extContactFragment = new ChooseExtContactListFragment();
        extContactFragment.setPresenter(chooseCallback);
        extContactFragment.setChooseCallback(listCallback);
        showFragment(extContactFragment, "EXT_CONTACT");
    }

    public void showSelfCorp() {
        ChooseSelfCorpFragment corpFragment = new ChooseSelfCorpFragment();
        corpFragment.setSelectionCallback(chooseCallback);
        corpFragment.setChooseListener(listCallback);
        showFragment(corpFragment, "SELF_CORP");
    }


    // Empty input leaves search mode; otherwise a search over the initial sources is shown
    @Override
    public void onSearchTextChanged(final String keyword) {
        String choosableKey = keyword;

        boolean empty = TextUtils.isEmpty(choosableKey);
        if (empty) {
            // Clearing the keyword leaves search mode instead of searching for an empty string.
            activity.toggleSearchMode(false);
            return;
        }

        // listCallback is dereferenced without a null check here, unlike in loadSource, so it must
        // be set before the user types.
        ChooseOptions options = listCallback.getSettings();

        ChoosableSearchFragment searchFragment = new ChoosableSearchFragment();
        // convertFlags turns the provider's initial source mark into a search type. A result of 0
        // means nothing is searchable, so the method returns without pushing the fragment it just
        // built.
        int type = ContactSections.convertFlags(dataProvider.getInitSourceMark());
        if (type == 0) {
            return;
        }

        searchFragment.setSearchType(type);

        Bundle args = new Bundle();
        args.putString("key", choosableKey);
        // Multiple choice is on exactly when the options do not allow messages.
        args.putBoolean("multiChoice", !options.isAllowMessage());

        activity.pushSearchFragment(searchFragment, args);
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class adds this prebuilt view into its choose frame.
        return rootView2;
    }

    // When the boot list is back on top, the search bar visibility is restored
    public void registerBackStackListener() {
        final FragmentManager fm = getChildFragmentManager();
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Only the top entry is checked. If the stack is empty nothing changes. If the top
                // tag is "BOOT", the root list is showing again, and the search bar is visible
                // unless the options allow creation.
                int bsc = fm.getBackStackEntryCount();
                if (bsc > 0) {
                    FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(bsc - 1);
                    if ("BOOT".equals(entry.getName())) {
                        // The listener can fire while the fragment is detached, when activity may
                        // be null.
                        if (activity != null) {
                            activity.setSearchVisible(!listCallback.getSettings().isAllowCreate());
                        }
                    }
                }
            }
        });
    }

    public void setDataProvider(BaseChooseCommand dataProvider) {
        this.dataProvider = dataProvider;
    }

    public void setListCallback(ChooseListFragment.ChooseCallback listCallback) {
        this.listCallback = listCallback;
    }

    public void setChooseCallback(ChooseStatusListener chooseCallback) {
        this.chooseCallback = chooseCallback;
    }

    @Override
    public void loadSource(DataListSource selector) {
        // Builds the root list for the given source. It is single-choice, and clicks are routed by
        // the listener below.
        ChooseListFragment listFragment = new ChooseListFragment();
        listFragment.setItemClickListener(new ChooseListFragment.ItemClickListener() {
            @Override
            public void onItemSelect(ChatMessageAdapter adapter, TreeItem item) {
                // Locked items open a sub-list chosen by comparing their id with the
                // ContactSections flags. An id that matches no flag, or a null listCallback, makes
                // the click do nothing.
                if (item.isLocked()) {
                    if (listCallback != null) {
                        if (item.getId() == ContactSections.FLAG_CORP_TREE) {
                            showCorpTree();
                        } else if (item.getId() == ContactSections.FLAG_SELECT_GROUP) {
                            showConversationList();
                        } else if (item.getId() == ContactSections.FLAG_OUTSIDE_CONTACT) {
                            showExtContact();
                        } else if (item.getId() == ContactSections.FLAG_MY_DEPT) {
                            showSelfCorp();
                        } else if (item.getId() == ContactSections.FLAG_CLUSTER) {
                            showClusterTree();
                        } else if (item.getId() == ContactSections.FLAG_CROSS_CLOUD) {
                            showCrossCloudConn();
                        }
                    }
                } else {
                    // An unlocked item is reported as a selection only when the adapter is not in
                    // select mode.
                    if (!adapter.isSelectMode()) {
                        chooseCallback.onStatusChanged(item);
                    }
                }
            }

            @Override
            public void onItemChildClick2(ChatMessageAdapter adapter, View childView, TreeItem item) {

            }
        });
        listFragment.setChooseCallback(this.listCallback);
        listFragment.setCorpTypes(ContactSections.createSectionProviders());
        listFragment.setSelector(selector);
        listFragment.setMultiChoice(false);
        // This "BOOT" tag is what the back-stack listener looks for to restore the search bar.
        showFragment(listFragment, "BOOT");

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the activity stored in onAttach, which the fragment lifecycle runs before onCreate.
        rootView2 = LayoutInflater.from(activity).inflate(R.layout.fragment_choose_user, null);
        presenter = new DeptListPresenter(this);
        presenter.loadDepts(this.dataProvider);
        ButterKnife.bind(this, rootView2);

        // bindToLifecycle ends this subscription at the event matching onCreate, that is
        // onDestroy. Only four sub-lists can be reached through these keys, and unknown keys are
        // ignored.
        RxBus.getInstance().observeTagged("chooseSwitch", String.class)
                .compose(bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String key) throws Exception {
                        if ("toChooseGroup".equals(key)) {
                            showConversationList();
                        } else if ("toMyDept".equals(key)) {
                            showSelfCorp();
                        } else if ("toExternalContact".equals(key)) {
                            showExtContact();
                        } else if ("toCrossCloud".equals(key)) {
                            showCrossCloudConn();
                        }
                    }
                });

        // Registered once per onCreate on the child fragment manager, so it follows every push and
        // pop done by showFragment.
        registerBackStackListener();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            // The presenter is released together with the view, even though it is created in
            // onCreate.
            presenter.release();
        }

    }

    /**
     * A null fragment is ignored, and a null tag replaces the content without a back-stack entry.
     * commitAllowingStateLoss lets the commit go through after state is saved, although that
     * transaction is not restored. Any exception is printed and swallowed, so a failed push leaves
     * the current screen in place.
     */
    public void showFragment(Fragment targetFragment, String tag) {
        if (targetFragment != null) {
            try {
                FragmentTransaction transaction = getChildFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_content, targetFragment);
                if (tag != null) {
                    transaction.addToBackStack(tag);
                }
                transaction.commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
