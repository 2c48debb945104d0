/*
 * Shows the signed-in user's privacy switches in a list and reacts to taps on its rows. onCreate
 * builds the presenter, and onCreateView finds the RecyclerView and calls initList, so the adapter
 * exists before the presenter can push rows through showDetailItems. A tap either opens a contact
 * chooser for the white list or flips a switch row, then hands every switch row back to the
 * presenter. Each resume asks the presenter to show loading.
 */
package com.zallavo.im.ui.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.quaralia.ccim.R;
import com.zallavo.im.model.common.PrivacySettingItem;
import com.zallavo.im.model.common.WhiteListSettingItem;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.ui.BaseFragment;
import com.zallavo.im.ui.choose.ChooseActivity;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import app.cloud.service.CloudService;
import app.chat.forward.SeniorExecutiveChooser;
import app.choose2.ChooseOptionsFactory;
import app.contact.adapter.ContactItemDelegate;
import app.contact.drag.ContactDragAdapter;
import app.contact.drag.DelegateRegistry;
import app.user.detail.items.PrivacyEmptyDelegate;
import app.user.detail.items.PrivacyMessageDelegate;
import app.user.detail.items.PrivacySettingDelegate;
import app.user.detail.items.WhiteListSettingDelegate;
import app.user.setting.PrivacySettingPresenter;
import app.user.setting.view.PrivacySettingView;
import app.user.setting.view.UserDetailView;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 用户隐私设置
 */
public class UserPrivacySettingFragment extends BaseFragment implements UserDetailView {
    /**
     * Backing list shared with the adapter by reference, so it is changed in place rather than
     * replaced.
     */
    public List<ContactItemEntity> items = new ArrayList<>();

    public ContactDragAdapter adapter;
    public RecyclerView recyclerView;
    public PrivacySettingView presenter;

    /**
     * Swaps the whole row set in place and redraws all rows; adapter must already exist, so this
     * is only valid after onCreateView.
     */
    @Override
    public void showDetailItems(List<ContactItemEntity> contacts) {
        items.clear();
        items.addAll(contacts);
        adapter.notifyDataSetChanged();
    }

    /**
     * Needs recyclerView to be assigned first, which onCreateView does just before calling this.
     */
    public final void initList() {
        PrivacyItemProvider provider = new PrivacyItemProvider();
        adapter = new ContactDragAdapter(items, provider);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads through the fragment's adapter field, not the listener's parameter, which
                // shadows the name.
                ContactItemEntity entity = UserPrivacySettingFragment.this.adapter.getItem(position);
                if (entity instanceof WhiteListSettingItem) {
                    // The white list comes from the locally cached record for the current uid, so
                    // the chooser opens with those users already ticked.
                    List<Long> whiteList = KKClient.getService(CloudService.class).GetLocalSeniorExecutiveInfo(KKClient.getService(AuthService.class).getUid()).getWhite_list();
                    ChooseActivity.startChoose(UserPrivacySettingFragment.this.getActivity(), new SeniorExecutiveChooser(), ChooseOptionsFactory.createPreselected(whiteList));
                } else {
                    // Only switch rows are toggled; any other row is redrawn and re-reported
                    // without a server update.
                    boolean needUpdate = false;
                    if (entity instanceof PrivacySettingItem) {
                        PrivacySettingItem item = (PrivacySettingItem) entity;
                        // Flips the stored value, so a row set to true becomes false and is
                        // redrawn off.
                        item.setVal(!item.getVal());
                        needUpdate = true;
                    }
                    //手动更新
                    UserPrivacySettingFragment.this.adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
                    int isSenior = KKClient.getService(CloudService.class).GetLocalSeniorExecutiveInfo(KKClient.getService(AuthService.class).getUid()).getSenior_executive();
                    // The change is sent through the presenter only when the cached record's
                    // senior_executive value is 1 and a switch was actually flipped.
                    if (isSenior == 1 && needUpdate) {
                        presenter.updateItem((PrivacySettingItem) entity);
                    }

                    // Collects every switch row, changed or not, so the presenter always gets the
                    // full current set.
                    List<PrivacySettingItem> privacyItems = new ArrayList<>();
                    for (ContactItemEntity contactItemEntity : items) {
                        if (contactItemEntity instanceof PrivacySettingItem) {
                            privacyItems.add((PrivacySettingItem) contactItemEntity);
                        }
                    }
                    presenter.showItems(privacyItems);
                }
            }
        });
    }


    /**
     * Registers the four row delegates this list can draw; a new list is built on each createTypes
     * call.
     */
    public class PrivacyItemProvider extends DelegateRegistry {

        @Override
        public List<ContactItemDelegate> createTypes() {
            ArrayList<ContactItemDelegate> providers = new ArrayList<>();
            providers.add(new PrivacySettingDelegate());
            providers.add(new WhiteListSettingDelegate());
            providers.add(new PrivacyMessageDelegate());
            providers.add(new PrivacyEmptyDelegate());
            return providers;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new PrivacySettingPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_privacy, null);
        recyclerView = view.findViewById(R.id.list);
        initList();
        return view;
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Posting to the RecyclerView defers showLoading to a later turn of the UI thread instead
        // of running it inside the resume callback.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                presenter.showLoading();
            }
        });
    }

    @Override
    public void showToast(String content) {
        // Skips the toast when the fragment is detached and has no context.
        if (getContext() != null) {
            Toast.makeText(getContext(), content, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns a fixed string literal.
     */
    @Override
    public String getUid4() {
        return "zh";
    }
}
