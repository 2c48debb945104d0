/*
 * Shows the user's contact groups in a list that can be reordered by long-press drag, and lets the
 * user add, rename or delete groups. The presenter loads the groups and calls showGroups, which
 * refills the list the adapter was built on. Add and rename share one popup: isEditMode picks the
 * mode, and the input's tag carries the group guid. Dragging swaps entries in the list and sets
 * orderChanged, which the host activity reads on back and clears through submitOrder. initView
 * must run before the first load because showGroups notifies the adapter that initView creates.
 */
package com.quaralia.app.v820.main.contact.group.my_group_management.my_common;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.ui.baseactivity.FrmBaseFragment;

import common.platform.app.databinding.ContactGroupEditDialogBinding;
import common.platform.app.databinding.ContactMineGroupCommonBinding;
import framework.mobile.app.factory.ModuleFactory;
import app.popup.DimPopupWindow;
import app.image.util.ViewStyleUtils;
import app.event.AppEvent;
import app.common.util.NumberUtils;
import app.net.common.util.StringChecker;
import frame.lib.ui.page.control.ListLayoutHelper;
import framework.core.ui.widget.dialog.DialogUtil;
import app.widget.dialog.PickerDialog;
import app.common.WplNoticeHelper;

import io.reactivex.subjects.ReplaySubject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

@Route(path = ContactMineGroupCommonFragment.FRAGMENT_PATH)
public class ContactMineGroupCommonFragment extends FrmBaseFragment {

    public static final String FRAGMENT_PATH = "/fragment/contactMineGroupCommonFragment";
    public ContactMineGroupCommonBinding binding;
    public ContactMineGroupCommonPresenter presenter;
    public ContactMineGroupCommonAdapter adapter;
    // 非编辑模式
    public boolean isEditMode = false;
    /**
     * The adapter is given this same list, so it is only ever cleared and refilled, never
     * replaced; final keeps that link in place.
     */
    public final List<Map<String, String>> groups = new ArrayList<>();
    public ContactGroupEditDialogBinding editDialogBinding;
    public DimPopupWindow editDialog;
    // 底部弹窗
    public PickerDialog actionSheet;
    public ItemTouchHelper itemTouchHelper;

    // 顺序是否发生改变
    public boolean orderChanged = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        binding = ContactMineGroupCommonBinding.inflate(LayoutInflater.from(getContext()));
        setLayout(binding.getRoot());
        // initView creates the adapter that showGroups notifies, so it must run before
        // presenter.loadGroups below.
        initView();

        initEditDialog();
        presenter = createPresenter();
        presenter.loadGroups();
    }

    /**
     * 初始化Dialog
     */
    public void initEditDialog() {
        editDialogBinding = ContactGroupEditDialogBinding.inflate(LayoutInflater.from(getContext()), null, false);
        // Returning true for an Enter key event consumes it, so pressing Enter in the name field
        // does nothing; other editor actions keep their default handling.
        editDialogBinding.groupNameInput.setOnEditorActionListener((v, actionId, event) -> {
            //回车键事件
            return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
        });

        // 取消按钮
        editDialogBinding.cancelButton.setOnClickListener(v -> {
            if (editDialog != null) {
                editDialog.dismiss();
            }
        });
        // 确定按钮
        editDialogBinding.confirmButton.setOnClickListener(view -> {
            // An empty name gets a hint toast and the popup stays open; any other name is sent and
            // the popup is dismissed.
            String groupName = editDialogBinding.groupNameInput.getText().toString();

            if (!TextUtils.isEmpty(groupName)) {
                if (isEditMode) {
                    // In edit mode the guid comes from the tag set by fillEditDialog; if the tag
                    // is not a String, the rename is skipped but the popup is still dismissed.
                    Object tag = editDialogBinding.groupNameInput.getTag();
                    if (tag instanceof String) {
                        String groupGuid = (String) tag;
                        presenter.renameGroup(groupGuid, groupName);
                    }
                } else {
                    presenter.addGroup(groupName);
                }
                if (editDialog != null) {
                    editDialog.dismiss();
                }
            } else {
                toast(getString(R.string.contact_group_name_hint1));
            }
        });

        // The popup and action sheet are built only while the fragment has an activity; otherwise
        // both stay null and fillEditDialog does nothing.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            editDialog = new DimPopupWindow(activity, editDialogBinding.getRoot());
            actionSheet = new PickerDialog(activity);
        }
    }

    /**
     * 填充对话框，并显示
     */
    public void fillEditDialog(String groupName, String guid) {
        if (editDialog != null && editDialogBinding != null) {
            editDialogBinding.groupNameInput.setText(groupName, TextView.BufferType.NORMAL);
            // Puts the caret after the prefilled name, for example at 4 for "Team".
            editDialogBinding.groupNameInput.setSelection(groupName.length());
            // The tag holds the guid that the confirm handler reads back for a rename; in add mode
            // the tag is not read.
            editDialogBinding.groupNameInput.setTag(guid);
            if (isEditMode) {
                editDialogBinding.titleText.setText(getString(R.string.contact_group_edit_group));
            } else {
                editDialogBinding.titleText.setText(getString(R.string.org_creategroup));
            }
            // Showing the popup and keyboard is wrapped so that a failure is only printed, not
            // thrown.
            try {
                editDialog.show();
                WplNoticeHelper.showSoftInput(editDialogBinding.groupNameInput, 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public ContactMineGroupCommonPresenter createPresenter() {
        // The factory builds the presenter by name from pageControl and this fragment, matching
        // the presenter's two-argument constructor.
        return (ContactMineGroupCommonPresenter) ModuleFactory.presenterFactory.create("ContactMineGroupCommonPresenter", pageControl, this);
    }

    public void showGroups(List<Map<String, String>> groups) {
        // For null or an empty list the empty-state page is shown and the list is left as it is;
        // otherwise the contents are replaced in place so the adapter sees them.
        if (groups != null && groups.size() > 0) {
            pageControl.getStatusPage().hide();
            this.groups.clear();
            this.groups.addAll(groups);
            adapter.notifyDataSetChanged();
        } else {
            pageControl.getStatusPage().showStatus(R.mipmap.load_icon_zwlxr, getString(R.string.contact_group_empty));
        }
    }

    public void initView() {
        pageControl.getNavBar().hide();
        pageControl.setLayoutHelper(new ListLayoutHelper(pageControl, binding.contentLayout, binding.recyclerView));
        ViewStyleUtils.clearBackground(binding.themedView);
        final Context context = getContext();
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = (ContactMineGroupCommonAdapter) ModuleFactory.adapterFactory.create("ContactMineGroupCommonAdapter", groups, context);
        // The sheet's item listener is reset on each tap and captures that tap's position; the
        // group is looked up only when a sheet item is chosen.
        adapter.setItemClickListener((adapter, v, postion) -> {
            // 更多操作：编辑或删除
            String[] sheetData = {getString(R.string.contact_group_edit), getString(R.string.file_del)};
            actionSheet.setItems(sheetData);
            actionSheet.setOnItemClickListener((index, s) -> {
                Map<String, String> group = groups.get(postion);
                // The index follows the order of sheetData: 0 is edit, 1 is delete.
                if (index == 1) {
                    // 删除
                    String addresscount = group.get("addresscount");
                    // A group with members needs confirmation: a count of "3" asks first, while
                    // "0", a non-numeric value or a missing count deletes at once.
                    if (addresscount != null && StringChecker.isNumeric(addresscount) && NumberUtils.toInt(addresscount) > 0) {
                        if (context != null) {
                            DialogUtil.showConfirm(context,
                                    getString(R.string.contact_group_del_hint),
                                    (dialog, which) -> presenter.deleteGroup(group.get("groupguid")),
                                    (dialog, which) -> {
                                    });
                        }
                    } else {
                        presenter.deleteGroup(group.get("groupguid"));
                    }
                } else if (index == 0) {
                    // isEditMode is set before filling the popup so that both its title and the
                    // confirm handler use rename mode.
                    isEditMode = true;
                    fillEditDialog(group.get("groupname"), group.get("groupguid"));
                }
            });
            actionSheet.show();
        });
        binding.recyclerView.setAdapter(adapter);
        binding.addGroupButton.setOnClickListener(view -> {
            // Opens the popup in add mode with an empty name.
            isEditMode = false;
            fillEditDialog("", "");
        });

        //注册拖拽功能
        ItemDragCallback callback = new ItemDragCallback();
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(binding.recyclerView);

    }

    /**
     * Enables long-press drag up and down only; a swipe flag is returned, but
     * isItemViewSwipeEnabled returns false, so touch does not start a swipe.
     */
    public class ItemDragCallback extends ItemTouchHelper.Callback {

        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public int getMovementFlags(@NotNull RecyclerView recyclerView, @NotNull RecyclerView.ViewHolder viewHolder) {
            final int dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            final int swipeFlag = ItemTouchHelper.LEFT;
            return ItemTouchHelper.Callback.makeMovementFlags(dragFlag, swipeFlag);
        }

        @Override
        public boolean onMove(@NotNull RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            int sourcePos = source.getAdapterPosition();
            int targetPos = target.getAdapterPosition();
            // 需要判断是否包含置顶项
            ContactMineGroupCommonAdapter adapter = (ContactMineGroupCommonAdapter) recyclerView.getAdapter();
            // 不能拖动置顶项到其他项
            if (adapter != null && adapter.containsDefaultItem()) {
                // Once a default row has been bound, moves from or onto position 0 are refused,
                // which keeps a default row at index 0 in place.
                if (sourcePos == 0 || targetPos == 0) return false;
            }
                // A move swaps the two entries in the backing list and marks the order as changed;
                // for example, dragging row 3 up swaps groups 3 and 2 and reports a move from 3 to
                // 2.
                orderChanged = true;
                Collections.swap(groups, sourcePos, targetPos);
                getAdapter(ContactMineGroupCommonFragment.this).notifyItemMoved(sourcePos, targetPos);
            return false;
        }

        @Override
        public void onSwiped(@NotNull RecyclerView.ViewHolder viewHolder, int direction) {
        }
    }

    /**
     * 提交排序
     */
    public void submitOrder(ReplaySubject<Pair<Boolean, String>> orderSubject) {
        // When the order is unchanged nothing is sent and the subject gets no value; the flag is
        // cleared before the request, so a later back press does not see a change.
        if (orderChanged) {
            orderChanged = false;
            presenter.submitOrder(groups, orderSubject);
        }
    }

    public boolean isOrderChanged() {
        return orderChanged;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        orderChanged = false;
        groups.clear();
        if (null != pageControl) {
            pageControl = null;
        }
        if (editDialog != null) {
            editDialog.dismiss();
            editDialog = null;
        }
        if (actionSheet != null) {
            actionSheet.dismiss();
            actionSheet = null;
        }
        if (null != itemTouchHelper) itemTouchHelper = null;
        if (null != adapter) adapter = null;
        if (null != presenter) presenter = null;
        // Posts an AppEvent with a fixed code on the default EventBus once teardown is done.
        org.greenrobot.eventbus.EventBus.getDefault().post(new AppEvent(3132));
    }

    /**
     * A static accessor the inner drag callback uses to reach this fragment's adapter.
     */
    public static ContactMineGroupCommonAdapter getAdapter(ContactMineGroupCommonFragment activity) {
        return activity.adapter;
    }
}
