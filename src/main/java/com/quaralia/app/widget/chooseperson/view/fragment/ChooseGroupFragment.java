/*
 * Lets the user pick people through groups, in two states held by groupAdapter: page state 0 lists
 * groups and state 1 lists one group's members. onActivityCreated sets and binds the layout, runs
 * initView to build the adapter and listeners, and then creates and starts the presenter with the
 * group type from the arguments. Tapping a group switches to state 1 and either shows its loaded
 * members through onGroupChosen or asks the presenter to fetch them. Back returns to the
 * presenter's group list through showGroups. Member selection edits the chosen-user set from the
 * base fragment, resyncs rows with ChooseUtil.syncGroupUsers, and refreshes the select-all box and
 * the host.
 */
package com.quaralia.app.widget.chooseperson.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.widget.chooseperson.adapter.ChooseBaseAdapter;
import com.quaralia.app.widget.chooseperson.adapter.ChooseGroupAdapter;
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.app.widget.chooseperson.bean.GroupBean;
import com.quaralia.app.widget.chooseperson.bean.GroupUserBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.impl.IChooseGroupModule;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;

import frame.lib.app.binding.ChooseGroupFragmentBinding;
import framework.mobile.app.factory.ModuleFactory;
import app.chooseperson.contract.ChooseBuilder;
import app.chooseperson.contract.ChooseGroupView;
import frame.lib.app.widget.chooseperson.util.ChooseUtil;
import frame.lib.ui.page.control.ListLayoutHelper;
import lib.shared.ui.widget.listener.ItemClickListener;
import frame.lib.ui.widget.recycler.ScrollListener;

import java.util.LinkedHashSet;
import java.util.List;

/**
 * 选择群组页面，继承{@link ChooseBaseFragment}，实现{@link ChooseGroupView}, 该页面以列表形式展示群组及群成员
 */
@Route(path = "/fragment/choosegroup")
public class ChooseGroupFragment extends ChooseBaseFragment implements ChooseGroupView {

    /**
     * Bound in onActivityCreated and null before then, so every method that touches the views
     * depends on that having run.
     */
    public ChooseGroupFragmentBinding binding;

    /**
     * Created by ModuleFactory in onActivityCreated after initView. onShow and onBackPressed call
     * it without a null check.
     */
    public IChooseGroupModule.IPresenter presenter;

    /**
     * Holds both the group list and the member list. getPageState tells which one is shown: 0 for
     * groups, 1 for members.
     */
    public ChooseGroupAdapter groupAdapter;

    /**
     * Builds the fragment through PageRouter with the group type as an int argument.
     * onActivityCreated reads it back and uses 1 when it is absent.
     */
    public static ChooseGroupFragment newInstance(int groupType) {
        ChooseGroupFragment fragment = (ChooseGroupFragment) PageRouter.getsInstance().build("/fragment/choosegroup")
                .withInt("choose_group_fragment_type", groupType)
                .navigation();
        return fragment;
    }

    @Override
    public boolean isForceRefresh() {
        // 如果当前在群成员列表， 则每次都刷新
        return groupAdapter != null && groupAdapter.getPageState() == 1;

    }

    /**
     * Also serves as the select-all handler, with checked as the checkbox state. Only page state
     * 1, the member list, is changed, and only selectable members whose flag differs from checked.
     * Add and remove both go through convert2UserBean, so matching depends on how UserBean
     * compares.
     */
    @Override
    public void onVisibilityChanged(boolean checked) {
        super.onVisibilityChanged(checked);
        if (groupAdapter == null) {
            return;
        }
        if (groupAdapter.getPageState() == 1) {
            List<?> datas = groupAdapter.getDatas();
            for (Object o : datas) {
                if (o instanceof GroupUserBean) {
                    GroupUserBean bean = (GroupUserBean) o;
                    // 是否可选
                    if (bean.canSelect) {
                        // 之前的状态与全选状态相反的话，同步到list中去
                        if (bean.selected != checked) {
                            bean.selected = checked;
                            UserBean userBean = bean.convert2UserBean();
                            LinkedHashSet<UserBean> chooseUsers = getChoosedUsers();
                            if (chooseUsers != null) {
                                if (checked) {
                                    chooseUsers.add(userBean);
                                } else {
                                    chooseUsers.remove(userBean);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Runs in either page state, so the list and the host are refreshed even when no row
        // changed.
        groupAdapter.notifyDataSetChanged();
        notifyHostChanged();
    }

    /**
     * Chooses between reloading groups and resyncing members. isOutSide is true when there is no
     * adapter, when the list is empty, or when the chooser is single-select and an adapter exists.
     * Even then, a reload only happens with no adapter or on the group page. For example,
     * single-select on the member page skips the reload and falls through to the resync below.
     */
    @Override
    public void onShow() {
        super.onShow();
        boolean isSingle = false;
        ChooseBuilder builder = getBuilder();
        if (builder != null) {
            isSingle = builder.isSingleSelect();
        }
        boolean isOutSide = groupAdapter == null || groupAdapter.getDatas().size() == 0
                || (isSingle && groupAdapter != null);

        // The host is notified before the possible early return, so it is updated on every path.
        notifyHostChanged();
        if (isOutSide) {
            if (groupAdapter == null || groupAdapter.getPageState() == 0) {
                presenter.requestGroupList();
                return;
            }
        }
        if (groupAdapter != null && groupAdapter.getPageState() == 1) {
            // Re-applies the chosen users and unable guids to the member rows before the
            // select-all box is recomputed from them.
            ChooseUtil.syncGroupUsers(getChoosedUsers(), getUnableUserGuids(), groupAdapter.getDatas(), isSequenceCheck());
            groupAdapter.notifyDataSetChanged();
            updateSelectAllState(groupAdapter.isAllSelected());
        }
    }

    /**
     * On the member list, back is consumed and the presenter's group list is shown again through
     * showGroups, which puts the adapter back in state 0. On the group list it returns false, so
     * the caller handles back.
     */
    @Override
    public boolean onBackPressed() {
        if (groupAdapter.getPageState() == 1) {
            showGroups(presenter.getGroupList());
            return true;
        }
        return false;
    }

    /**
     * Delegates to onBackPressed. On the member list this call also switches back to the groups
     * and returns true. On the group list it returns false.
     */
    @Override
    public boolean isSearchEnabled() {
        return onBackPressed();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The binding is created here rather than in onCreateView. initView needs it, and the
        // presenter is created only after initView has registered its layout helper.
        // Set by its id, so that a customised page's setLayout(int) puts its own layout in.
        setLayout(R.layout.choose_group_fragment);
        binding = ChooseGroupFragmentBinding.bind(pageControl.getContentView());
        Bundle bundle = getArguments();
        // Type 1 is used when there are no arguments or the key is missing.
        int groupType = 1;
        if (bundle != null) {
            groupType = bundle.getInt("choose_group_fragment_type",1);
        }
        initView();
        presenter = (IChooseGroupModule.IPresenter) ModuleFactory.presenters.create("ChooseGroupModulePresenter", this, pageControl);
        presenter.setGroupType(groupType);
        presenter.start();
    }

    @Override
    public void initView() {
        super.initView();
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        binding.recyclerView.addOnScrollListener(new ScrollListener());

        groupAdapter = (ChooseGroupAdapter) ModuleFactory.adapters.create("ChooseGroupAdapter", getContext());
        groupAdapter.setSingleSelect(isSingleSelect());
        ChooseBuilder builder = getBuilder();
        if (builder != null) {
            groupAdapter.setShowDimension(builder.isShowDimension());
        }
        groupAdapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
                // Item clicks only act on the group list. On the member list, taps are handled by
                // the select listener instead.
                if (groupAdapter.getPageState() == 0) {
                    // 当前群列表页设置为群成员列表页
                    groupAdapter.setPageState(1);
                    GroupBean bean = (GroupBean) groupAdapter.getDatas().get(position);
                    // 不是单选界面， 同时该群有群成员列表， 直接显示群成员列表， 否则要重新拉取群成员列表
                    if ((builder != null ? !builder.isSingleSelect() : true) && bean.groupUsers.size() != 0) {
                        onGroupChosen(bean);
                    } else {
                        presenter.requestGroupMemberList(bean);
                    }
                }
            }
        });
        groupAdapter.setOnItemSelectListener(createSelectionListener());
        binding.recyclerView.setAdapter(groupAdapter);

        binding.selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box's new checked state drives the bulk select or deselect in
                // onVisibilityChanged.
                onVisibilityChanged(binding.selectAllCheckBox.isChecked());
            }
        });

        // Connects pageControl's status page to statusContainer over the recycler view.
        // onActivityCreated runs this before the presenter exists.
        ListLayoutHelper placeHolderListLayoutHelper = new ListLayoutHelper(pageControl, binding.statusContainer, binding.recyclerView);
        pageControl.addLayoutHelper(placeHolderListLayoutHelper);
    }

    /**
     * Handles only item view type 1, a member row, where index is a position in the adapter's
     * data. Single-select replaces the chosen users and chat groups with this member and finishes
     * at once through host.cancel. Otherwise the isMultiSelect branch clears the chosen users
     * through ChooseUtil and adds this member back only if selected, while the other branch adds
     * or removes just this member. Both non-single paths then resync the rows, update the
     * select-all box and notify the host.
     */
    public ChooseBaseAdapter.OnItemSelectListener createSelectionListener() {
        return new ChooseBaseAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(int index, int itemViewType, boolean selected) {
                LinkedHashSet<UserBean> userBeans = getChoosedUsers();
                if (itemViewType == 1) {
                    if (userBeans != null) {
                        GroupUserBean bean = (GroupUserBean) groupAdapter.getDatas().get(index);
                        if (isSingleSelect() && host != null) { // 单选， 直接完成选择
                            LinkedHashSet<ChatGroupBean> chatGroupBeans = getChoosedChatGroups();
                            if (chatGroupBeans != null) {
                                chatGroupBeans.clear();
                            }
                            userBeans.clear();
                            userBeans.add(bean.convert2UserBean());
                            host.cancel();
                            return;
                        }
                        bean.selected = selected;
                        if (isMultiSelect()) {
                            ChooseUtil.clearUsers(userBeans);

                            if (selected) {
                                userBeans.add(bean.convert2UserBean());
                            }
                        } else {
                            if (selected) {
                                userBeans.add(bean.convert2UserBean());
                            } else {
                                userBeans.remove(bean.convert2UserBean());
                            }
                        }

                        // Resyncs every row's selected flag from the chosen set after the change,
                        // then derives the select-all state from the adapter.
                        ChooseUtil.syncGroupUsers(getChoosedUsers(), getUnableUserGuids(), groupAdapter.getDatas(), isSequenceCheck());
                        groupAdapter.notifyDataSetChanged();
                        updateSelectAllState(groupAdapter.isAllSelected());
                        notifyHostChanged();
                    }
                }
            }
        };
    }

    /**
     * Keeps the current backEnabled visibility and sets the box checked when every member is
     * selected, unchecked otherwise.
     */
    public void updateSelectAllState(boolean all) {
        FragmentActivity activity = getActivity();
        if (activity instanceof ChoosePersonActivity) {
            applySelectAllState(((ChoosePersonActivity) activity).backEnabled, all);
        }
    }

    /**
     * The argument becomes the visibility flag: true shows the select-all row and sets
     * backEnabled, false hides it. The box keeps its current checked state.
     */
    public void setSelectAllChecked(boolean checked) {
        applySelectAllState(checked, binding.selectAllCheckBox.isChecked());
    }

    /**
     * Switches the adapter to bean's members in state 1. An empty group shows the no-member
     * status. Otherwise rows are synced with the chosen set and the box is checked from
     * isAllSelected. Then the select-all row is shown unless the builder enables dimensions; with
     * no builder, visibility follows backEnabled. Loading is hidden 400 ms later through the base
     * fragment's handler.
     */
    @Override
    public void onGroupChosen(GroupBean bean) {
        groupAdapter.updateDatas(bean.groupUsers, 1);
        if (bean.groupUsers.isEmpty()) {
            pageControl.getStatusPage().showStatus(R.mipmap.img_person_none_bg, getString(R.string.org_member_empty));
        } else {
            // 绑定选中的人员guid
            ChooseUtil.syncGroupUsers(getChoosedUsers(), getUnableUserGuids(), bean.groupUsers, isSequenceCheck());
            updateSelectAllState(groupAdapter.isAllSelected());
            ChooseBuilder builder = getBuilder();
            if (builder != null) {
                if (builder.isShowDimension()) {
                    setSelectAllChecked(false);
                } else {
                    setSelectAllChecked(true);
                }
            }
        }

        notifyHostChanged();

        groupAdapter.notifyDataSetChanged();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        }, 400L);
    }

    /**
     * Puts the adapter back in group state 0, shows the empty-groups status or hides the status,
     * and hides the select-all row. Select-all in onVisibilityChanged only acts on members.
     * onBackPressed also calls this with the presenter's cached list.
     */
    @Override
    public void showGroups(List<GroupBean> groupBeans) {
        groupAdapter.updateDatas(groupBeans, 0);
        groupAdapter.notifyDataSetChanged();
        if (groupBeans.isEmpty()) {
            pageControl.getStatusPage().showStatus(R.mipmap.img_person_none_bg, getString(R.string.org_group_empty));
        } else {
            pageControl.getStatusPage().hideStatus();
        }
        setSelectAllChecked(false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        }, 400L);
    }

    /**
     * visible is also written to ChoosePersonActivity.backEnabled, which lets updateSelectAllState
     * reuse it later. The row's visibility and the checkbox state are set independently.
     */
    public void applySelectAllState(boolean visible, boolean checked) {
        FragmentActivity activity = getActivity();
        if (activity instanceof ChoosePersonActivity) {
            ((ChoosePersonActivity) activity).backEnabled = visible;
        }
        if (visible) {
            binding.selectAllLayout.setVisibility(View.VISIBLE);
        } else {
            binding.selectAllLayout.setVisibility(View.GONE);
        }
        binding.selectAllCheckBox.setChecked(checked);
    }
}
