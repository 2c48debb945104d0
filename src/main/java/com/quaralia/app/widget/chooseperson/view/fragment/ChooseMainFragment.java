/*
 * Main chooser page with entry rows for organisation, my department, my groups, chat groups,
 * starred users and public groups. Tapping an entry switches the host's mode. Below the entries is
 * a list of users from the OU the presenter loads. onActivityCreated inflates the binding, runs
 * initView to wire the entries and read dimension mode from DeviceConfig, and then creates and
 * starts the presenter, which delivers data to showOu. The first showOu with users creates the
 * ChoosePersonAdapter and later calls update it. User taps and the select-all box change the
 * chosen-user set from the base fragment and notify the host.
 */
package com.quaralia.app.widget.chooseperson.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.quaralia.app.widget.chooseperson.adapter.ChooseBaseAdapter;
import com.quaralia.app.widget.chooseperson.adapter.ChoosePersonAdapter;
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.Selectable;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.impl.IChooseMainModule;
import com.quaralia.pagerouter.annotation.Route;

import frame.lib.app.binding.ChooseMainFragmentBinding;
import framework.mobile.app.factory.ModuleFactory;
import app.ui.style.DeviceConfig;
import app.chooseperson.contract.ChooseBuilder;
import app.chooseperson.contract.ChooseMode;
import app.chooseperson.contract.ChooseOuPageView;
import frame.lib.app.widget.chooseperson.util.ChooseUtil;
import frame.lib.ui.widget.recycler.ScrollListener;

import java.util.LinkedHashSet;
import java.util.List;

/**
 * 选择主页面，继承{@link ChooseBaseFragment}，实现{@link ChooseOuPageView}, 该页面以部门、群组等分类入口及人员列表展示用户
 */
@Route(path = "/fragment/choosemain")
public class ChooseMainFragment extends ChooseBaseFragment implements ChooseOuPageView, View.OnClickListener, ChooseBaseAdapter.OnItemSelectListener {

    /**
     * Inflated in onActivityCreated. It holds the entry rows, the user list and the select-all
     * row.
     */
    public ChooseMainFragmentBinding binding;

    public IChooseMainModule.IPresenter presenter;

    /**
     * Created by the first showOu that has users, so it is null until then. onVisibilityChanged
     * and onShow check for that.
     */
    public ChoosePersonAdapter adapter;

    /**
     * True when DeviceConfig's contact mode equals 8. The organisation entry then opens
     * ChooseMode.Dimension instead of Organization, and setTabsVisible shows starred users in
     * place of public groups.
     */
    public boolean dimensionMode = false;

    /**
     * Select-all handler. It applies currentFlag to every selectable user of the current OU whose
     * flag differs, adding or removing that same UserBean object in the chosen set. Users that
     * cannot be selected keep their state.
     */
    @Override
    public void onVisibilityChanged(boolean currentFlag) {
        super.onVisibilityChanged(currentFlag);
        if (adapter == null) {
            return;
        }
        List<UserBean> datas = adapter.getOuBean().userlist;
        for (UserBean data : datas) {
            if (data.canSelect) { //是否可选
                if (data.selected != currentFlag) { //之前的状态与全选状态相反的话，同步到list中去
                    data.selected = currentFlag;
                    LinkedHashSet<UserBean> chooseUsers = getChoosedUsers();
                    if (chooseUsers != null) {
                        if (currentFlag) {
                            chooseUsers.add(data);
                        } else {
                            chooseUsers.remove(data);
                        }
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
        notifyHostChanged();
    }

    /**
     * After the resync with the chosen OUs, users and unable guids, the box is set from
     * isAllUsersSelected, so it matches the selection as it is now.
     */
    @Override
    public void onShow() {
        super.onShow();
        if (adapter != null) {
            ChooseUtil.syncOuUsers(getChoosedOus(), getChoosedUsers(), getUnableUserGuids(), adapter.getOuBean(), isSequenceCheck());
            adapter.notifyDataSetChanged();
            binding.selectAllCheckBox.setChecked(adapter.isAllUsersSelected());
        }
        notifyHostChanged();
    }

    /**
     * 维度模式下显示常用联系人入口，否则显示公共群组入口
     */
    public void setTabsVisible(boolean isDimension) {
        // Exactly one of the two entries is visible. Dimension mode shows userStarItem and hides
        // publicGroupItem; otherwise it is the reverse.
        int visibleTabsHeight = isDimension ? View.VISIBLE : View.GONE;
        int goneTabsWidth = isDimension ? View.GONE : View.VISIBLE;
        binding.userStarItem.setVisibility(visibleTabsHeight);
        binding.publicGroupItem.setVisibility(goneTabsWidth);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        binding = ChooseMainFragmentBinding.inflate(LayoutInflater.from(getContext()));
        setLayout(binding.getRoot());
        initView();
        // The presenter is created after initView, so the views and listeners exist before it
        // starts.
        presenter = (IChooseMainModule.IPresenter) ModuleFactory.presenters.create("ChooseMainModulePresenter", pageControl, this);
        presenter.start();
    }

    /**
     * Each entry maps to one ChooseMode, and groupItem and myGroupItem both open MyGroup. Clicks
     * are ignored when no host is attached.
     */
    @Override
    public void onClick(View v) {
        if (host != null) {
            if (v == binding.organizationItem) {
                host.setMode(dimensionMode ? ChooseMode.Dimension : ChooseMode.Organization);
            } else if (v == binding.myDeptItem) {
                host.setMode(ChooseMode.MyDept);
            } else if (v == binding.publicGroupItem) {
                host.setMode(ChooseMode.PublicGroup);
            } else if (v == binding.myGroupItem) {
                host.setMode(ChooseMode.MyGroup);
            } else if (v == binding.chatGroupItem) {
                host.setMode(ChooseMode.ChatGroup);
            } else if (v == binding.groupItem) {
                host.setMode(ChooseMode.MyGroup);
            } else if (v == binding.userStarItem) {
                host.setMode(ChooseMode.UserStar);
            }
        }
    }

    /**
     * Releases pageControl and the presenter before super.onDestroy and nulls both.
     */
    @Override
    public void onDestroy() {
        if (pageControl != null) {
            pageControl.onDestroy();
            pageControl = null;
        }
        if (presenter != null) {
            presenter.onDestroy();
            presenter = null;
        }
        super.onDestroy();
    }

    @Override
    public void initView() {
        super.initView();
        // The host shows loading here, and showOu hides it again once data arrives.
        if (host != null) {
            host.showLoading();
        }
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recyclerView.addOnScrollListener(new ScrollListener());
        binding.recyclerView.setItemAnimator(new DefaultItemAnimator());
        binding.organizationItem.setOnClickListener(this);
        binding.myDeptItem.setOnClickListener(this);
        binding.myGroupItem.setOnClickListener(this);
        binding.userStarItem.setOnClickListener(this);
        binding.groupItem.setOnClickListener(this);
        binding.publicGroupItem.setOnClickListener(this);
        binding.chatGroupItem.setOnClickListener(this);
        dimensionMode = DeviceConfig.getContactMode() == 8;
        setTabsVisible(dimensionMode);

        ChooseBuilder builder = getBuilder();
        if (builder != null) {
            // The chat group entry is shown only for multi-select. With no builder, the entry
            // keeps the visibility from the layout.
            if (builder.isMultiSelect()) {
                binding.chatGroupItem.setVisibility(View.VISIBLE);
            } else {
                binding.chatGroupItem.setVisibility(View.GONE);
            }
        }

        // Hidden until showOu finds users to select.
        binding.selectAllLayout.setVisibility(View.GONE);

        binding.selectAllCheckBox.setOnClickListener(v -> onVisibilityChanged(binding.selectAllCheckBox.isChecked()));
    }

    /**
     * A null or empty user list hides the user title, divider, select-all row and list. Otherwise
     * the list is shown, the adapter is created once and then reused through updateOu, rows are
     * synced with the chosen sets, and the select-all row is shown unless the builder enables
     * dimensions. Loading on the host is hidden in both cases.
     */
    @Override
    public void showOu(OUBean data) {
        notifyHostChanged();
        if (data.userlist == null || data.userlist.isEmpty()) {
            //无数据
            binding.userTitleLayout.setVisibility(View.INVISIBLE);
            binding.userDivider.setVisibility(View.INVISIBLE);
            binding.selectAllLayout.setVisibility(View.GONE);
            binding.recyclerView.setVisibility(View.GONE);
        } else {
            binding.userTitleLayout.setVisibility(View.VISIBLE);
            binding.userDivider.setVisibility(View.VISIBLE);
            binding.recyclerView.setVisibility(View.VISIBLE);
            if (adapter == null) {
                adapter = (ChoosePersonAdapter) ModuleFactory.adapters.create("ChoosePersonAdapter", getContext(), data);
                adapter.setSingleSelect(isSingleSelect());

                ChooseBuilder builder = getBuilder();
                if (builder != null) {
                    adapter.setShowDimension(builder.isShowDimension());
                }
                adapter.setOnItemSelectListener(this);
                binding.recyclerView.setAdapter(adapter);
            } else {
                adapter.updateOu(data);
            }
        }
        if (adapter != null && data.userlist != null && !data.userlist.isEmpty()) {
            // Runs only when the loaded OU has users and an adapter exists.
            ChooseUtil.syncOuUsers(getChoosedOus(), getChoosedUsers(), getUnableUserGuids(), adapter.getOuBean(), isSequenceCheck());
            adapter.notifyDataSetChanged();
            if (getBuilder() != null && getBuilder().isShowDimension()) {
                // 启用多维度
                binding.selectAllLayout.setVisibility(View.GONE);
            } else {
                binding.selectAllLayout.setVisibility(View.VISIBLE);
            }

        }
        if (host != null) {
            host.hideLoading();
        }
    }

    /**
     * Handles member rows, view type 1, only, and ignores users that cannot be selected.
     * Single-select replaces the chosen users and chat groups with this user and finishes through
     * host.cancel. The isMultiSelect branch clears the chosen users and every row's flag, then
     * keeps just this user if selected. The other branch adds or removes only this user.
     * Afterwards the box mirrors isAllUsersSelected and the host is notified.
     */
    @Override
    public void onItemSelected(int index, int itemViewType, boolean selected) {
        if (itemViewType == 1) {
            UserBean userBean = (UserBean) adapter.getItem(index);
            LinkedHashSet<UserBean> userBeans = getChoosedUsers();
            // 该用户不可选
            if (!userBean.canSelect) {
                return;
            }
            if (isSingleSelect() && host != null) { // 单选， 直接完成选择
                LinkedHashSet<ChatGroupBean> chatGroupBeans = getChoosedChatGroups();
                if (chatGroupBeans != null) {
                    chatGroupBeans.clear();
                }
                if (userBeans != null) {
                    userBeans.clear();
                    userBeans.add(userBean);
                }
                host.cancel();
                return;
            }

            if (isMultiSelect()) {
                if (userBeans != null) {
                    ChooseUtil.clearUsers(userBeans);
                    // 这里只是重置adapter数据的选中状态
                    for (Selectable o : adapter.getDatas()) {
                        o.selected = false;
                    }
                    userBean.selected = selected;
                    if (selected) {
                        userBeans.add(userBean);
                    }
                    adapter.notifyDataSetChanged();
                }
            } else {
                if (userBeans != null) {
                    userBean.selected = selected;
                    if (selected) {
                        userBeans.add(userBean);
                    } else {
                        userBeans.remove(userBean);
                    }
                }
            }
            binding.selectAllCheckBox.setChecked(adapter.isAllUsersSelected());
            notifyHostChanged();
        }
    }
}
