/*
 * Lists the user's editable profile rows and routes each edit to its own screen. Tapping a row
 * whose modif flag is "1" starts EditItemActivity (request 1001) or the avatar viewer (request
 * 1000), and onActivityResult either redraws the list or uploads the chosen avatar. Dragging a row
 * reports its start and end positions to the presenter. The owner must call setUid before the view
 * is created, because onCreateView asks the presenter for that user's details.
 */
package com.zallavo.im.ui.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.quaralia.ccim.R;
import com.zallavo.im.model.common.UserAvatarItem;
import com.zallavo.im.model.common.UserDetailItem;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.ui.BaseFragment;
import com.zallavo.im.ui.setting.EditItemActivity;
import app.contact.adapter.ContactItemDelegate;
import app.contact.drag.ContactDragAdapter;
import app.contact.drag.DelegateRegistry;
import app.user.detail.items.BaseUserDelegate;
import app.user.detail.items.CommonEditDelegate;
import app.user.detail.items.CorpInfoDelegate;
import app.user.detail.items.DeptPosApartDelegate;
import app.user.detail.items.DeptPosMergeDelegate;
import app.user.detail.items.HeadViewDelegate;
import app.user.detail.items.UserAvatarDelegate;
import app.user.detail.items.WorkCircleDelegate;
import app.user.setting.UserSettingPresenterImp;
import app.user.setting.view.UserSettingView;
import app.common.ObjectHolder;
import app.common.Logger;
import image.avatar.AvatarLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 用户信息变更
 */
public class UserSettingFragment extends BaseFragment implements UserSettingView {


    /**
     * Backing list shared with the adapter; showContacts refills it in place.
     */
    public List<ContactItemEntity> items = new ArrayList<>();
    public UserSettingPresenterImp presenter;
    public ContactDragAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Target user id; stays 0 unless setUid runs before onCreateView.
     */
    public long uid;



    public final void initList() {
        SettingItemProvider provider = new SettingItemProvider();
        adapter = new ContactDragAdapter(items, provider);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads from the backing list directly, so positions are taken to line up with
                // list indexes.
                ContactItemEntity entity = items.get(position);
                if (entity instanceof UserDetailItem) {
                    UserDetailItem item = (UserDetailItem) entity;
                    // Rows whose modif value is anything but "1" ignore the tap.
                    if (TextUtils.equals(item.getModif(), "1")) {
                        // The item object itself is parked in ObjectHolder and only its key
                        // travels in the Intent, under "id".
                        String dataKey = ObjectHolder.getInstance().putAndGenerateKey(item);
                        Intent intent = new Intent(getActivity(), EditItemActivity.class);
                        Bundle b = new Bundle();
                        b.putString("id", dataKey);
                        intent.putExtra("title", item.getLabel());
                        intent.putExtras(b);
                        // Keys are matched by substring in this order and the first hit wins;
                        // "user_info.email" gives email, and a key matching none, such as
                        // "user_info.remark", falls through to custom.
                        if (item.getKey().contains("user_info.mobile")) {
                            intent.putExtra("edit_type", EditItemActivity.EditType.phone);
                        } else if (item.getKey().contains("user_info.email")) {
                            intent.putExtra("edit_type", EditItemActivity.EditType.email);
                        } else if (item.getKey().contains("user_info.en_name")) {
                            intent.putExtra("edit_type", EditItemActivity.EditType.enName);
                        } else if (item.getKey().contains("user_info.tel")) {
                            intent.putExtra("edit_type", EditItemActivity.EditType.tel);
                        } else if (item.getKey().contains("user_info.gender")) {
                            intent.putExtra("edit_type", EditItemActivity.EditType.gender);
                        } else if (item.getKey().contains("user_info.address")) {
                            intent.putExtra("edit_type", EditItemActivity.EditType.address);
                        } else if (item.getKey().contains("user_corp_info.staff_id")) {
                            intent.putExtra("edit_type", EditItemActivity.EditType.workNo);
                        } else if (item.getKey().contains("user_info.sign")) {
                            intent.putExtra("edit_type", EditItemActivity.EditType.signature);
                        } else
                            intent.putExtra("edit_type", EditItemActivity.EditType.custom);
                        // 1001 marks a detail edit; onActivityResult redraws the list for it.
                        startActivityForResult(intent, 1001);
                    }
                } else if (entity instanceof UserAvatarItem) {
                    UserAvatarItem item = (UserAvatarItem) entity;
                    if (TextUtils.equals(item.getModif(), "1")) {
                        // Builds the viewer Intent with a letter drawable as fallback and the
                        // avatar string resource as title.
                        Intent intent = AvatarViewerActivity.createIntent(getContext(), item.getAvatar(), item.getUid(), AvatarLoader.instance.createLetterDrawable(mUid, item.getuName()), getString(R.string.avatar), true);
                        startActivityForResult(intent, 1000);
                    }
                }
            }
        });
        // Listener tracks one drag at a time, from selection until the row is released.
        adapter.setListener(new ContactDragAdapter.DragListener() {
            // position where the current drag started, -1 when no drag is in progress
            public int selectedPosition = -1;

            @Override
            public void onItemSelected(RecyclerView.ViewHolder viewHolder, int pos) {
                Logger.errorWithTag(tag, "userDeptList:" + pos);
                selectedPosition = pos;
            }

            @Override
            public void onItemMoved(RecyclerView.ViewHolder viewHolder, int from, RecyclerView.ViewHolder viewHolder2, int to) {

            }

            @Override
            public void onItemCleared(RecyclerView.ViewHolder viewHolder, int pos) {
                // A drag from 3 to 5 reports onDeptPosChanged(3, 5, data); a row dropped where it
                // started reports nothing.
                if (pos != selectedPosition)
                    presenter.onDeptPosChanged(selectedPosition, pos, adapter.getData());
                // Reset so the next drag starts from a clean state.
                selectedPosition = -1;
            }
        });
    }

    @Override
    public void showContacts(List<ContactItemEntity> contacts) {
        items.clear();
        items.addAll(contacts);
        // Expands all expandable rows before the full redraw, so grouped rows appear open.
        adapter.expandAll();
        adapter.notifyDataSetChanged();
    }


    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * Delegate list is static, so every provider instance returns the same list holding the same
     * delegate objects.
     */
    public static class SettingItemProvider extends DelegateRegistry {
        public static List<ContactItemDelegate> providers;

        static {
            providers = new ArrayList<>();
            providers.add(new HeadViewDelegate(0));
            providers.add(new WorkCircleDelegate(2));
            providers.add(new BaseUserDelegate(1));
            providers.add(new CorpInfoDelegate(3));
            providers.add(new CommonEditDelegate(4));
            providers.add(new DeptPosMergeDelegate(5));
            providers.add(new DeptPosApartDelegate(6));
            providers.add(new UserAvatarDelegate(7));
        }

        @Override
        public List<ContactItemDelegate> createTypes() {
            return providers;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A detail edit redraws the list whatever result code came back.
        if (requestCode == 1001) {
            adapter.notifyDataSetChanged();
        } else if (requestCode == 1000) {
            // The avatar upload runs only for RESULT_OK with a non-null Intent; the "data" extra
            // is read as a URI string and only its path is passed on.
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String uri = data.getStringExtra("data");
                    String path = Uri.parse(uri).getPath();
                    presenter.uploadAndSetAvatar(UserSettingFragment.this, path);
                }
            }
        }

    }

    /**
     * Log tag used by the drag listener.
     */
    public String tag = "UserSettingFragment";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new UserSettingPresenterImp(this);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The list and its adapter are set up before the presenter is asked to load, so results
        // have a list to fill.
        View view = inflater.inflate(R.layout.fragment_info_setting, null);
        recyclerView = view.findViewById(R.id.list);
        initList();
        setHasOptionsMenu(true);
        // Both calls pass 0 as the first argument and the uid from setUid as the second.
        presenter.onDetailUpdated(0l, uid);
        presenter.loadUserDetail(0l, uid);
        return view;
    }

    /**
     * Returns the default locale's language code, for example "en".
     */
    @Override
    public String getUid3() {
        return Locale.getDefault().getLanguage();
    }
}
