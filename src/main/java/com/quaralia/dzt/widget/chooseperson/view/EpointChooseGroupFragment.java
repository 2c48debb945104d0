/*
 * Lets the user browse address groups level by level and pick groups or people from them.
 * onActivityCreated seeds ouStack with a root entry and a group type. loadGroupData then fetches
 * one level from AccountApi, or reuses groupCache when returning via back, and bindGroupData turns
 * it into OUBean and UserBean rows in a new ChoosePersonAdapter. Tapping a group row pushes it
 * onto ouStack; the breadcrumb list and onBackPressed pop it, and both then reload. Check changes
 * flow through createSelectionListener into the shared chosen-user and chosen-OU sets, after which
 * selection state is re-synced and the host is notified.
 */
package com.quaralia.dzt.widget.chooseperson.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.widget.chooseperson.adapter.ChooseBaseAdapter;
import com.quaralia.app.widget.chooseperson.adapter.ChoosePersonAdapter;
import com.quaralia.app.widget.chooseperson.adapter.ParentOuAdapter;
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.Selectable;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.view.fragment.ChooseGroupFragment;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.dzt.bean.GroupListBean;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.valvirio.epoint.oa.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import framework.mobile.app.factory.ModuleFactory;
import app.chooseperson.contract.ChooseView;
import frame.lib.app.widget.chooseperson.util.ChooseUtil;
import app.net.api.ApiCallback;
import app.remote.api.AccountApi;
import frame.lib.ui.page.control.ListLayoutHelper;
import lib.shared.ui.widget.listener.ItemClickListener;
import frame.lib.ui.widget.recycler.ScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * 自定义常用分组选择
 */
@Route(path = "/fragment/choosegroup")
public class EpointChooseGroupFragment extends ChooseGroupFragment {
    public RecyclerView parentRecycler;
    public CheckBox selectAllBox;
    public FrameLayout statusLayout;
    public RecyclerView personRecycler;
    public RelativeLayout checkboxLayout;
    public ChoosePersonAdapter personAdapter;
    /**
     * Breadcrumb path: index 0 is a root entry with guid "root_bean_guid", and the last entry is
     * the level shown. bindGroupData hands this same list to the breadcrumb adapter.
     */
    public final List<OUBean> ouStack = new ArrayList<>();
    public ParentOuAdapter parentAdapter;
    /**
     * "public" for public groups, empty for common groups. It is sent with every group request and
     * copied into each group's title.
     */
    public String groupType = "";
    /**
     * Guid of the level shown; empty means the root.
     */
    public String currentOuGuid = "";
    /**
     * Set only by onBackPressed and cleared by each loadGroupData, so the cache is read only when
     * going back.
     */
    public boolean fromBack = false;
    /**
     * Loaded levels keyed by guid, or "root" for the top level. A forward step refetches and
     * overwrites the entry.
     */
    public Map<String, GroupListBean> groupCache = new HashMap<>();

    // 设置父级列表
    public void setupParentList(final List<OUBean> ouList) {
        // The adapter and RecyclerView are set up once, and later calls just redraw. This relies
        // on the same list being passed each time, as bindGroupData does with ouStack.
        if (parentAdapter == null) {
            parentAdapter = (ParentOuAdapter) ModuleFactory.instance.create("ParentOuAdapter", getContext(), ouList);
            parentAdapter.setOnItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
                    // A tap keeps the entries up to the tapped position: with 4 entries, a tap on
                    // position 1 removes 2 and leaves 2. A root tap maps back to the empty guid.
                    // fromBack stays false, so the level is refetched.
                    int size = ouList.size() - position - 1;
                    for (int i = 0; i < size; i++) {
                        ouList.remove(ouList.size() - 1);
                    }
                    currentOuGuid = ouList.get(ouList.size() - 1).ouguid;
                    if ("root_bean_guid".equals(currentOuGuid)) {
                        currentOuGuid = "";
                    }
                    loadGroupData();
                }
            });

            parentRecycler = (RecyclerView) findViewById(R.id.rvParent);
            if (parentRecycler != null) {
                parentRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                parentRecycler.addOnScrollListener(new ScrollListener());
                parentRecycler.setAdapter(parentAdapter);
            }
        } else {
            parentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onVisibilityChanged(boolean checked) {
        if (personAdapter == null) {
            return;
        }

        List<Selectable> list = personAdapter.getDatas();
        int i = 0;
        for (Selectable baseBean : list) {
            // Select-all sends each row through the normal check listener with its view type
            // modulo 10 (0 is a group, 1 a person there), so per-row rules such as canSelect still
            // apply.
            personAdapter.getCheckListener().onCheckChanged(i, personAdapter.getItemViewType(i) % 10, checked);
            i++;
        }
    }

    @Override
    public ChooseBaseAdapter.OnCheckListener createSelectionListener() {
        return new ChooseBaseAdapter.OnCheckListener() {

            @Override
            public void onCheckChanged(int position, int itemType, boolean isCheck) {
                LinkedHashSet<UserBean> mChoosedUsers = getChoosedUsers();
                LinkedHashSet<OUBean> mChoosedOus = getChoosedOus();

                if (itemType == 0) {
                    OUBean ou = (OUBean) personAdapter.getItem(position);
                    ou.selected = isCheck;
                    if (mChoosedOus != null) {
                        if (isCheck) {
                            mChoosedOus.add(ou);
                        } else {
                            mChoosedOus.remove(ou);
                        }
                    }
                } else if (itemType == 1) {
                    UserBean user = (UserBean) personAdapter.getItem(position);

                    // Rows that cannot be selected ignore the check, skipping the resync and host
                    // notification too.
                    if (!user.canSelect) {
                        return;
                    }

                    user.selected = isCheck;

                    if (mChoosedUsers != null) {
                        if (isCheck) {
                            mChoosedUsers.add(user);

                            //当已开启选择调用build方法 但是没有在fragment中实现选择的操作  则认为是在activity中选择
                            if (isSingleSelect() && host != null) {
                                // Single select with a host ends at once: chosen chat groups and
                                // users are cleared, only this user is kept, and host.cancel()
                                // runs before any redraw.
                                LinkedHashSet<ChatGroupBean> mChoosedChatGroups = getChoosedChatGroups();

                                if (mChoosedChatGroups != null) {
                                    mChoosedChatGroups.clear();
                                }

                                if (mChoosedUsers != null) {
                                    mChoosedUsers.clear();

                                    mChoosedUsers.add(user);
                                }

                                host.cancel();

                                return;
                            }
                        } else {
                            mChoosedUsers.remove(user);
                        }
                    }
                }
                // 更新全选状态
                updateSelectAllState(personAdapter.isAllSelected());

                // Re-applies the chosen sets, the unable-user guids and the sequence-check setting
                // to all rows before redrawing.
                ChooseUtil.syncSelectState(getChoosedOus(), getChoosedUsers(), getUnableUserGuids(), personAdapter.getAllItems(), isSequenceCheck());

                personAdapter.notifyDataSetChanged();

                notifyHostChanged();
            }
        };
    }

    @Override
    public void updateSelectAllState(boolean isSelectAll) {
        // selectAllBox is assigned in initView, which must run before this is called.
        selectAllBox.setChecked(isSelectAll);
    }

    @Override
    public void initView() {
        parentRecycler = (RecyclerView) findViewById(R.id.rvParent);
        selectAllBox = (CheckBox) findViewById(R.id.choose_person_all_cb);
        statusLayout = (FrameLayout) findViewById(R.id.fl_status);
        personRecycler = (RecyclerView) findViewById(com.quaralia.ui.R.id.rv);
        checkboxLayout = (RelativeLayout) findViewById(R.id.rl_checkbox);

        // The select-all row is hidden in both modes. INVISIBLE in single select keeps its space,
        // while GONE in multi select removes it.
        if (isSingleSelect()) {
            checkboxLayout.setVisibility(View.INVISIBLE);
        } else {
            checkboxLayout.setVisibility(View.GONE);
        }

        selectAllBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onVisibilityChanged(selectAllBox.isChecked());
            }
        });

        // Lets pageControl swap its loading and status pages with the person list.
        ListLayoutHelper listLayoutHelper = new ListLayoutHelper(pageControl, statusLayout, personRecycler);
        pageControl.setStatusPage(listLayoutHelper);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // 类型1为公共分组，其余为常用分组
        int fragmentType = 1;

        // Type 1 is also the default when there are no arguments or no key. It means public groups
        // with groupType "public"; any other value means common groups with an empty type.
        if (null != bundle) {
            fragmentType = bundle.getInt("choose_group_fragment_type", 1);
        }

        OUBean bean = new OUBean();
        bean.ouguid = "root_bean_guid";
        bean.ouname = fragmentType == 1 ? "公共分组" : "常用分组";
        ouStack.add(bean);
        groupType = fragmentType == 1 ? "public" : "";
        // host is what the single-select shortcuts cancel. It is left unchanged when the activity
        // is not a ChooseView.
        if (getActivity() instanceof ChooseView) {
            host = (ChooseView) getActivity();
        }
        getNbViewHolder().nbActionView.setVisibility(View.GONE);
        loadGroupData();
    }

    @Override
    public boolean onBackPressed() {
        // Only levels below the root are popped; at the root, returning false lets the caller
        // handle back. fromBack makes loadGroupData reuse the cached level.
        if (ouStack.size() > 1) {
            ouStack.remove(ouStack.size() - 1);
            currentOuGuid = ouStack.get(ouStack.size() - 1).ouguid;
            if ("root_bean_guid".equals(currentOuGuid)) {
                currentOuGuid = "";
            }
            fromBack = true;
            loadGroupData();
            return true;
        }
        return false;
    }

    @Override
    public void setLayout(int layout) {
        // The argument is ignored; this layout holds the views that initView and setupParentList
        // look up.
        super.setLayout(R.layout.wpl_choose_group_fragment_oa);
    }

    public void loadGroupData() {
        pageControl.showLoading();
        // The root's empty guid is cached under "root". tag is fixed for the callback, so a reply
        // is cached under the level that was requested even if the user has moved on.
        String tag = TextUtils.isEmpty(currentOuGuid) ? "root" : currentOuGuid;
        if (fromBack && groupCache.get(tag) != null) {
            bindGroupData(groupCache.get(tag));
        } else {
            Call<ResponseBody> call = AccountApi.getAddressGroupList(groupType, currentOuGuid);
            if (call != null) {
                new SimpleRequest(call, new ApiCallback<JsonObject>() {
                    @Override
                    public void onResponse(@Nullable JsonObject result) {
                        GroupListBean groupListBean = new Gson().fromJson(result, GroupListBean.class);
                        // Gson yields null for a null body, so loading just ends and the list
                        // stays as it was.
                        if (groupListBean == null) {
                            pageControl.hideLoading();
                            return;
                        }
                        groupCache.put(tag, groupListBean);
                        bindGroupData(groupListBean);
                    }

                    @Override
                    public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject d) {
                        pageControl.hideLoading();
                    }
                })
                        .setAutoRefreshToken(true)
                        .call();
            }
        }
        // Reset as soon as the request is started, not when it returns, so forward steps do not
        // read the cache.
        fromBack = false;
    }

    public void bindGroupData(GroupListBean data) {

        List<GroupListBean.GrouplistBean> olist = data.getGrouplist();
        List<GroupListBean.UserlistBean> ulist = data.getUserlist();

        // One level's groups and users go into a throwaway parent OUBean for setData. Each group's
        // addresscount becomes the usercount string, so 5 gives "5".
        OUBean parent = new OUBean();
        if (null != olist && olist.size() > 0) {
            for (GroupListBean.GrouplistBean grouplistBean : olist) {
                OUBean ou = new OUBean();
                ou.ouguid = grouplistBean.getGroupguid();
                ou.ouname = grouplistBean.getGroupname();
                ou.fullouname = grouplistBean.getGroupname();
                ou.parentouguid = grouplistBean.getParentgroupguid();
                ou.haschildou = "";
                ou.haschilduser = "";
                ou.ordernum = grouplistBean.getOrdernumber();
                ou.usercount = grouplistBean.getAddresscount() + "";
                ou.title = groupType;
                parent.oulist.add(ou);
            }
        }
        if (null != ulist && ulist.size() > 0) {
            for (GroupListBean.UserlistBean userlistBean : ulist) {
                UserBean user = new UserBean();
                user.loginid = TextUtils.isEmpty(userlistBean.getLoginid()) ? "" : userlistBean.getLoginid();
                user.userguid = userlistBean.getObjectguid();
                user.ouguid = userlistBean.getOuguid();
                user.ouname = userlistBean.getOuname();
                user.title = userlistBean.getTitle();
                user.photourl = userlistBean.getPhotourl();
                user.sequenceid = userlistBean.getCcworksequenceid();
                user.displayname = userlistBean.getObjectname();
                parent.userlist.add(user);
            }
        }

        // A new adapter is built per level, so earlier choices are restored below from the shared
        // sets rather than carried over.
        personAdapter = (ChoosePersonAdapter) ModuleFactory.instance.create("ChoosePersonAdapter", getContext());
        personAdapter.setSingleSelect(isSingleSelect());
        personAdapter.setData(parent);

        personRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        personRecycler.setAdapter(personAdapter);
        personAdapter.setCheckListener(createSelectionListener());
        personAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
                // A view type modulo 10 of 0 marks a group row. Tapping it pushes the group onto
                // ouStack and loads its level; other rows do nothing here.
                boolean isOu = personAdapter.getItemViewType(position) % 10 == 0;
                if (isOu) {
                    OUBean bean = (OUBean) personAdapter.getDatas().get(position);
                    ouStack.add(bean);
                    currentOuGuid = bean.ouguid;
                    loadGroupData();
                }
            }
        });
        setupParentList(ouStack);
        notifyHostChanged();
        if (personAdapter != null) {
            // Restores checks for items chosen earlier, then matches the select-all box to the new
            // rows.
            ChooseUtil.syncSelectState(getChoosedOus(), getChoosedUsers(), getUnableUserGuids(), personAdapter.getAllItems(),isSequenceCheck());
            personAdapter.notifyDataSetChanged();
            // 更新全选状态
            updateSelectAllState(personAdapter.isAllSelected());
        }
        pageControl.hideLoading();
    }
}
