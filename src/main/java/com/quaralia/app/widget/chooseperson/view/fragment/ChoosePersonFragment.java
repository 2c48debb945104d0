package com.quaralia.app.widget.chooseperson.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.quaralia.app.R;
import com.quaralia.app.widget.chooseperson.adapter.ChooseBaseAdapter;
import com.quaralia.app.widget.chooseperson.adapter.ChoosePersonAdapter;
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Stack;

import app.chooseperson.contract.ChooseBuilder;
import app.chooseperson.contract.ChooseOuView;
import app.chooseperson.contract.OuDataSource;
import app.chooseperson.repository.OuDataRepository;
import app.net.api.ApiCallback;
import frame.lib.app.binding.ChooseGroupFragmentBinding;
import frame.lib.app.widget.chooseperson.util.ChooseUtil;
import frame.lib.ui.widget.recycler.ScrollListener;
import framework.mobile.app.factory.ModuleFactory;
import lib.shared.ui.widget.listener.ItemClickListener;

/**
 * The person chooser's organisation page: a department's sub-departments and people, opened one
 * level at a time (back goes up a level). Its type says where it starts: 1 the organisation's
 * root, 2 the user's own department, 3 the range the caller gave (a tree handed in whole), 4 the
 * dimension chosen on the dimension page, 5 the starred people. People and, unless single select
 * or the dimension option is on, whole departments can be checked.
 */
public class ChoosePersonFragment extends ChooseBaseFragment implements ChooseOuView, ChooseBaseAdapter.OnItemSelectListener {

    public static final String EXTRA_TYPE = "choose_person_fragment_type";
    public static final int TYPE_ORGANIZATION = 1;
    public static final int TYPE_MY_DEPT = 2;
    public static final int TYPE_RANGE = 3;
    public static final int TYPE_DIMENSION = 4;
    public static final int TYPE_STAR = 5;

    public ChooseGroupFragmentBinding binding;
    public ChoosePersonAdapter adapter;
    public final OuDataSource model = new OuDataRepository();
    /** The opened departments, the shown one on top. */
    public final Stack<OUBean> ouStack = new Stack<>();
    public int type = TYPE_ORGANIZATION;
    @Nullable
    public OUBean rangeRootBean;
    public String displayType = "";

    public static ChoosePersonFragment newInstance(int type) {
        ChoosePersonFragment fragment = new ChoosePersonFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setRangeRootBean(@Nullable OUBean rangeRootBean) {
        this.rangeRootBean = rangeRootBean;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        binding = ChooseGroupFragmentBinding.inflate(LayoutInflater.from(getContext()));
        setLayout(binding.getRoot());
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt(EXTRA_TYPE, TYPE_ORGANIZATION);
        }
        initView();
        loadRoot();
    }

    @Override
    public void initView() {
        super.initView();
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recyclerView.addOnScrollListener(new ScrollListener());
        adapter = (ChoosePersonAdapter) ModuleFactory.adapters.create("ChoosePersonAdapter", getContext(), new OUBean());
        adapter.setSingleSelect(isSingleSelect());
        ChooseBuilder builder = getBuilder();
        if (builder != null) {
            adapter.setShowDimension(builder.isShowDimension());
            adapter.setShowOu(builder.isShowOu());
        }
        adapter.setOnItemSelectListener(this);
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.Adapter a, View view, int position) {
                Object item = adapter.getItem(position);
                if (item instanceof OUBean) {
                    openOu((OUBean) item);
                }
            }
        });
        binding.recyclerView.setAdapter(adapter);
        binding.selectAllLayout.setVisibility(View.GONE);
        binding.selectAllCheckBox.setOnClickListener(v -> selectAll(binding.selectAllCheckBox.isChecked()));
    }

    /** Loads the department the page starts from. */
    public void loadRoot() {
        ApiCallback<OUBean> callback = createLoadCallback(null);
        if (host != null) {
            host.showLoading();
        }
        switch (type) {
            case TYPE_RANGE:
                if (host != null) {
                    host.hideLoading();
                }
                showOu(rangeRootBean == null ? new OUBean() : rangeRootBean);
                break;
            case TYPE_MY_DEPT:
            case TYPE_STAR:
                model.loadOuByType(type, displayType, callback);
                break;
            case TYPE_DIMENSION:
                FragmentActivity activity = getActivity();
                if (activity instanceof ChoosePersonActivity && ((ChoosePersonActivity) activity).dimensionInfo != null) {
                    displayType = ((ChoosePersonActivity) activity).dimensionInfo.dimensionguid;
                }
                model.loadOuList("", displayType, type, callback);
                break;
            default:
                model.loadRootOu(callback);
                break;
        }
    }

    public ApiCallback<OUBean> createLoadCallback(@Nullable OUBean opened) {
        return new ApiCallback<OUBean>() {
            @Override
            public void onResponse(@Nullable OUBean bean) {
                if (host != null) {
                    host.hideLoading();
                }
                if (getView() == null) {
                    return;
                }
                OUBean shown = bean == null ? new OUBean() : bean;
                if (opened != null) {
                    shown.ouguid = opened.ouguid;
                    shown.ouname = opened.ouname;
                }
                showOu(shown);
            }

            @Override
            public void onFailure(int code, @Nullable String msg, @Nullable JsonObject errorBody) {
                if (host != null) {
                    host.hideLoading();
                }
                toast(msg);
                if (getView() != null && ouStack.isEmpty()) {
                    showOu(new OUBean());
                }
            }
        };
    }

    /** Opens a sub-department: from the tree when the range holds it, else from the server. */
    public void openOu(OUBean ou) {
        if (type == TYPE_RANGE) {
            showOu(ou);
            return;
        }
        if (host != null) {
            host.showLoading();
        }
        model.loadOuList(ou.ouguid, displayType, type, createLoadCallback(ou));
    }

    /** Shows a department as the new top level. */
    public void showOu(OUBean ou) {
        ouStack.push(ou);
        refreshTop();
    }

    public void refreshTop() {
        if (ouStack.isEmpty() || adapter == null) {
            return;
        }
        OUBean top = ouStack.peek();
        ChooseUtil.syncOuUsers(getChoosedOus(), getChoosedUsers(), getUnableUserGuids(), top, isSequenceCheck());
        adapter.updateOu(top);
        boolean empty = top.oulist.isEmpty() && top.userlist.isEmpty();
        if (empty) {
            pageControl.getStatusPage().showStatus(R.mipmap.img_person_none_bg, getString(R.string.org_user_empty));
        } else {
            pageControl.getStatusPage().hideStatus();
        }
        boolean canSelectAll = !isSingleSelect() && !top.userlist.isEmpty();
        binding.selectAllLayout.setVisibility(canSelectAll ? View.VISIBLE : View.GONE);
        binding.selectAllCheckBox.setChecked(adapter.isAllUsersSelected());
        notifyHostChanged();
    }

    /** Checks or unchecks every person of the shown department that can be chosen. */
    public void selectAll(boolean checked) {
        if (ouStack.isEmpty()) {
            return;
        }
        LinkedHashSet<UserBean> chooseUsers = getChoosedUsers();
        for (UserBean user : ouStack.peek().userlist) {
            if (user.canSelect && user.selected != checked) {
                user.selected = checked;
                if (chooseUsers != null) {
                    if (checked) {
                        chooseUsers.add(user);
                    } else {
                        chooseUsers.remove(user);
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
        notifyHostChanged();
    }

    @Override
    public void onItemSelected(int index, int itemViewType, boolean selected) {
        Object item = adapter.getItem(index);
        if (item instanceof OUBean) {
            OUBean ou = (OUBean) item;
            LinkedHashSet<OUBean> ous = getChoosedOus();
            if (ous != null) {
                if (isMultiSelect()) {
                    ChooseUtil.clearChoosed(ous);
                }
                ou.selected = selected;
                if (selected) {
                    ous.add(ou);
                } else {
                    ous.remove(ou);
                }
            }
        } else if (item instanceof UserBean) {
            UserBean user = (UserBean) item;
            LinkedHashSet<UserBean> users = getChoosedUsers();
            if (!user.canSelect) {
                return;
            }
            if (isSingleSelect() && host != null) {
                LinkedHashSet<ChatGroupBean> groups = getChoosedChatGroups();
                if (groups != null) {
                    groups.clear();
                }
                if (users != null) {
                    users.clear();
                    users.add(user);
                }
                host.cancel();
                return;
            }
            if (!user.canSelect || users == null) {
                return;
            }
            if (isMultiSelect()) {
                ChooseUtil.clearUsers(users);
            }
            user.selected = selected;
            if (selected) {
                users.add(user);
            } else {
                users.remove(user);
            }
        }
        refreshTop();
    }

    @Override
    public void onShow() {
        super.onShow();
        refreshTop();
    }

    @Override
    public boolean onBackPressed() {
        if (ouStack.size() > 1) {
            ouStack.pop();
            refreshTop();
            return true;
        }
        return false;
    }

    @Override
    public boolean isForceRefresh() {
        return ouStack.size() > 1;
    }

    @Override
    public void onOuChosen(OUBean taskBean, List<OUBean> taskBeans) {
        openOu(taskBean);
    }

    @Override
    public void refresh() {
        refreshTop();
    }
}
