/*
 * Shows, in a bottom-sheet dialog, the persons, organisational units, groups and discussion groups
 * already chosen in the hosting ChoosePersonActivity, and lets the user drag persons into a new
 * order, clear everything or confirm. initViews fixes the call order: initData copies the
 * activity's selections into four lists and builds one adapter per list, initBinding attaches
 * those adapters to four recycler views, bindClickListeners wires the buttons, and refreshSummary
 * writes the count line. The fragment and its adapters share the same four list objects, and every
 * adapter's item-change callback reruns refreshSummary. On confirm, discussion groups are merged
 * into the group list and everything is handed back through syncOrderResult.
 */
package com.quaralia.app.widget.chooseperson.view.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.widget.chooseperson.adapter.ChooseOrderBaseAdapter;
import com.quaralia.app.widget.chooseperson.adapter.ChooseOrderChatGroupAdapter;
import com.quaralia.app.widget.chooseperson.adapter.ChooseOrderOuAdapter;
import com.quaralia.app.widget.chooseperson.adapter.ChooseOrderPersonAdapter;
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.ui.widget.dialog.FrmBaseDialogFragment;

import lib.core.app.databinding.WplChooseOrderFragmentBinding;
import app.chooseperson.contract.ChooseBuilder;
import frame.lib.app.widget.chooseperson.util.ChooseUtil;
import lib.core.app.widget.chooseperson.helper.DragSortCallback;
import app.common.AppContext;
import framework.core.ui.widget.dialog.DialogUtil;
import frame.lib.ui.widget.recycler.ScrollListener;

import java.util.ArrayList;
import java.util.LinkedList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ChooseOrderDialogFragment extends FrmBaseDialogFragment {
    // Share of the screen height taken by the dialog
    public static double heightRatio = 0.88;
    @Nullable
    public WplChooseOrderFragmentBinding binding;
    @Nullable
    public ChooseBuilder builder;
    @Nullable
    public ChooseOrderPersonAdapter personAdapter;
    @Nullable
    public ChooseOrderOuAdapter ouAdapter;
    @Nullable
    public ChooseOrderChatGroupAdapter discussionAdapter;
    @Nullable
    public ChooseOrderChatGroupAdapter groupAdapter;
    @NotNull
    public ArrayList<OUBean> ouBeans = new ArrayList<>();
    @NotNull
    public ArrayList<UserBean> userBeans = new ArrayList<>();
    /**
     * Chosen chat groups that have a non-empty groupid; initData sorts each incoming group into
     * this list or into tempChats.
     */
    @NotNull
    public ArrayList<ChatGroupBean> groupChats = new ArrayList<>();
    /**
     * Discussion groups, meaning chosen chat groups whose groupid is null or empty; confirmChoose
     * appends them to groupChats before returning the result.
     */
    @NotNull
    public ArrayList<ChatGroupBean> tempChats = new ArrayList<>();

    @NotNull
    public final ArrayList<ChatGroupBean> getTempChats() {
        return tempChats;
    }

    @NotNull
    public final ArrayList<OUBean> getOuBeans() {
        return ouBeans;
    }

    @NotNull
    public final ArrayList<UserBean> getUserBeans() {
        return userBeans;
    }

    @Nullable
    public final ChooseOrderOuAdapter getOuAdapter() {
        return ouAdapter;
    }

    @Nullable
    public final ChooseOrderPersonAdapter getPersonAdapter() {
        return personAdapter;
    }

    /**
     * Relies on initData having already created the adapters; otherwise each recycler view gets a
     * null adapter. The title depends on the same isShowOu flag that initData passes to the unit
     * adapter.
     */
    public void initBinding(@NotNull View view) {
        WplChooseOrderFragmentBinding binding = WplChooseOrderFragmentBinding.bind(view);
        binding.titleBar.setVisibility(View.VISIBLE);
        ChooseBuilder builder = getBuilder();
        if (builder != null && builder.isShowOu()) {
            binding.tvTitle.setText(getString(R.string.choose_ou_checked));
        } else {
            binding.tvTitle.setText(getString(R.string.choose_person_checked));
        }
        // Vertical scrolling is switched off in all four layout managers, so none of the lists
        // scrolls on its own.
        binding.rvOu.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        binding.rvOu.setAdapter(getOuAdapter());
        binding.rvDiscussion.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        binding.rvDiscussion.setAdapter(getDiscussionAdapter());
        binding.rvGroup.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        binding.rvGroup.setAdapter(getGroupAdapter());
        binding.rvPerson.addOnScrollListener(new ScrollListener());
        binding.rvPerson.setHasFixedSize(true);
        binding.rvPerson.setNestedScrollingEnabled(false);
        binding.rvPerson.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        binding.rvPerson.setAdapter(getPersonAdapter());
        // Chosen persons can be reordered by dragging
        new ItemTouchHelper(new DragSortCallback<>(getUserBeans(), getPersonAdapter())).attachToRecyclerView(binding.rvPerson);
        // Stored last; bindClickListeners and refreshSummary read this field, so initViews must
        // call this method before them.
        this.binding = binding;
    }

    /**
     * All three views share onClick, which tells them apart by comparing the clicked view with
     * each binding field.
     */
    public void bindClickListeners() {
        WplChooseOrderFragmentBinding binding = this.binding;
        if (binding != null) {
            binding.btnClose.setOnClickListener(this::onClick);
            binding.btnConfirm.setOnClickListener(this::onClick);
            binding.llClear.setOnClickListener(this::onClick);
        }
    }

    /**
     * With at least one non-empty list, the summary lists persons, units, groups and discussion
     * groups in that order, skipping empty ones. Example: 3 users, no units, 1 group and 2
     * discussion groups give the selected label followed by "3"+person label, "1"+group label and
     * "2"+discussion label, joined with commas.
     */
    @SuppressLint("SetTextI18n")
    public void refreshSummary() {
        // All four lists empty: show the empty layout in place of the content and skip building
        // the summary text.
        if (ouBeans.size() <= 0 && userBeans.size() <= 0 && groupChats.size() <= 0 && tempChats.size() <= 0) {
            WplChooseOrderFragmentBinding binding = this.binding;
            if (binding != null) {
                binding.contentLayout.setVisibility(View.GONE);
                binding.llEmpty.setVisibility(View.VISIBLE);
            }
            return;
        }
        WplChooseOrderFragmentBinding binding = this.binding;
        TextView summaryView = null;
        LinearLayout emptyLayout;
        if (binding == null) {
            emptyLayout = null;
        } else {
            emptyLayout = binding.llEmpty;
        }
        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.GONE);
        }
        // Each part is the count put directly before its localized label, with no space added.
        LinkedList<String> parts = new LinkedList<>();
        if (userBeans.size() > 0) {
            parts.add(userBeans.size() + getString(R.string.wpl_choose_preson_bottom_selected_person));
        }
        if (ouBeans.size() > 0) {
            parts.add(ouBeans.size() + getString(R.string.wpl_choose_preson_bottom_selected_dept));
        }
        if (groupChats.size() > 0) {
            parts.add(groupChats.size() + getString(R.string.wpl_choose_preson_bottom_selected_group));
        }
        if (tempChats.size() > 0) {
            parts.add(tempChats.size() + getString(R.string.wpl_choose_preson_bottom_selected_discussion_group));
        }
        String summary = TextUtils.join(",", parts);
        WplChooseOrderFragmentBinding currentBinding = this.binding;
        if (currentBinding != null) {
            summaryView = currentBinding.tvSummary;
        }
        if (summaryView != null) {
            summaryView.setText(getString(R.string.wpl_choose_preson_bottom_selected) + summary);
        }
    }

    public final void setBuilder(@Nullable ChooseBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void setDefaultAttributes() {
        // layoutResId and height are fields of the base dialog fragment that this method fills in.
        layoutResId = R.layout.wpl_choose_order_fragment;
        // The height comes from the screen height in pixels times the static ratio, e.g. 2000 px ×
        // 0.88 gives 1760.0.
        height = (float) (AppContext.getContext().getResources().getDisplayMetrics().heightPixels * heightRatio);
    }

    /**
     * The window is anchored to the bottom centre and uses the bottom-sheet animation style before
     * any content is set up.
     */
    @Override
    public void initViews(@NotNull View view) {
        Dialog dialog = getDialog();
        Window window;
        if (dialog == null) {
            window = null;
        } else {
            window = dialog.getWindow();
        }
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            attributes.windowAnimations = R.style.bottomSheet_animation;
            window.setAttributes(attributes);
        }
        // initData must come first, since initBinding attaches the adapters it creates and
        // refreshSummary reads the lists it fills.
        initData();
        initBinding(view);
        bindClickListeners();
        refreshSummary();
    }

    public final void setGroupAdapter(@Nullable ChooseOrderChatGroupAdapter groupAdapter) {
        this.groupAdapter = groupAdapter;
    }

    public final void setDiscussionAdapter(@Nullable ChooseOrderChatGroupAdapter discussionAdapter) {
        this.discussionAdapter = discussionAdapter;
    }

    @Nullable
    public final ChooseBuilder getBuilder() {
        return builder;
    }

    @Nullable
    public final ChooseOrderChatGroupAdapter getGroupAdapter() {
        return groupAdapter;
    }

    public final void setOuAdapter(@Nullable ChooseOrderOuAdapter ouAdapter) {
        this.ouAdapter = ouAdapter;
    }

    /**
     * When the host is not a ChoosePersonActivity, the builder is not set and all four lists stay
     * as they were; adapters are still built if a context exists. When there is no context, no
     * adapter is created at all.
     */
    public void initData() {
        FragmentActivity activity = getActivity();
        ChoosePersonActivity chooseActivity;
        if (activity instanceof ChoosePersonActivity) {
            chooseActivity = (ChoosePersonActivity) activity;
        } else {
            chooseActivity = null;
        }
        if (chooseActivity != null) {
            ChooseBuilder builder = chooseActivity.getBuilder();
            // A null builder from the activity is replaced by one built with
            // ChoosePersonBuilder.forActivity.
            setBuilder(builder == null ? ChoosePersonActivity.ChoosePersonBuilder.forActivity(chooseActivity) : builder);
            getUserBeans().addAll(chooseActivity.getChoosedUser());
            getOuBeans().addAll(chooseActivity.getChoosedOuBean());
            // Chat groups without a group id are discussion groups
            for (ChatGroupBean bean : chooseActivity.getChoosedChatGroup()) {
                // TextUtils.isEmpty treats both null and "" as empty, so either one sends the
                // group to tempChats.
                if (TextUtils.isEmpty(bean.groupid)) {
                    getTempChats().add(bean);
                    continue;
                }
                getGroupChats().add(bean);
            }
        }
        // One listener instance is shared by all four adapters, so a change in any list redraws
        // the same summary.
        ChooseOrderBaseAdapter.OnItemChangedListener listener = (holder, position) -> refreshSummary();
        Context context = getContext();
        if (context != null) {
            setPersonAdapter(new ChooseOrderPersonAdapter(context, getUserBeans()));
            ChooseOrderBaseAdapter personAdapter = getPersonAdapter();
            if (personAdapter != null) {
                personAdapter.setOnItemChangedListener(listener);
            }
            setOuAdapter(new ChooseOrderOuAdapter(context, getOuBeans()));
            ChooseOrderOuAdapter ouAdapter = getOuAdapter();
            if (ouAdapter != null) {
                ChooseBuilder builder = getBuilder();
                // The unit adapter gets the same isShowOu flag that initBinding uses to pick the
                // title text.
                ouAdapter.setChooseOu(builder != null && builder.isShowOu());
            }
            ChooseOrderBaseAdapter ouBaseAdapter = getOuAdapter();
            if (ouBaseAdapter != null) {
                ouBaseAdapter.setOnItemChangedListener(listener);
            }
            setDiscussionAdapter(new ChooseOrderChatGroupAdapter(context, getTempChats()));
            ChooseOrderBaseAdapter discussionAdapter = getDiscussionAdapter();
            if (discussionAdapter != null) {
                discussionAdapter.setOnItemChangedListener(listener);
            }
            setGroupAdapter(new ChooseOrderChatGroupAdapter(context, getGroupChats()));
            ChooseOrderBaseAdapter groupAdapter = getGroupAdapter();
            if (groupAdapter != null) {
                groupAdapter.setOnItemChangedListener(listener);
            }
        }
    }

    @Nullable
    public final ChooseOrderChatGroupAdapter getDiscussionAdapter() {
        return discussionAdapter;
    }

    /**
     * Each comparison yields null when binding is null, and a clicked view is never null, so no
     * branch runs without a binding.
     */
    public void onClick(@NotNull View view) {
        WplChooseOrderFragmentBinding binding = this.binding;
        LinearLayout clearLayout = null;
        if (view == (binding == null ? null : binding.btnClose)) {
            dismiss();
        } else {
            WplChooseOrderFragmentBinding confirmBinding = this.binding;
            if (view == (confirmBinding == null ? null : confirmBinding.btnConfirm)) {
                // The selection is pushed back to the activity before the dialog is dismissed.
                confirmChoose();
                dismiss();
            } else {
                WplChooseOrderFragmentBinding clearBinding = this.binding;
                if (view == (clearBinding != null ? clearBinding.llClear : clearLayout)) {
                    // Nothing is cleared until the user accepts the confirmation dialog; the
                    // lambda below runs only on that positive answer.
                    DialogUtil.showConfirmDialog(getActivity(), getString(R.string.confirm), getString(R.string.choose_person_confrim_clear),
                            true, (dialog, which) -> {
                                // Each of the four shared lists is passed to
                                // ChooseUtil.clearChoosed in place, and the adapters hold these
                                // same list objects.
                                ChooseUtil.clearChoosed(userBeans);
                                ChooseUtil.clearChoosed(ouBeans);
                                ChooseUtil.clearChoosed(groupChats);
                                ChooseUtil.clearChoosed(tempChats);
                                // The summary is rebuilt after all four lists are cleared, since
                                // it reads their sizes.
                                refreshSummary();
                                RecyclerView.Adapter personAdapter = this.personAdapter;
                                if (personAdapter != null) {
                                    // Each adapter is told its whole data set changed, so every
                                    // list is redrawn from its shared list.
                                    personAdapter.notifyDataSetChanged();
                                }
                                RecyclerView.Adapter ouAdapter = this.ouAdapter;
                                if (ouAdapter != null) {
                                    ouAdapter.notifyDataSetChanged();
                                }
                                RecyclerView.Adapter discussionAdapter = this.discussionAdapter;
                                if (discussionAdapter != null) {
                                    discussionAdapter.notifyDataSetChanged();
                                }
                                RecyclerView.Adapter groupAdapter = this.groupAdapter;
                                if (groupAdapter != null) {
                                    groupAdapter.notifyDataSetChanged();
                                }
                            }, null);
                }
            }
        }
    }

    public final void setPersonAdapter(@Nullable ChooseOrderPersonAdapter personAdapter) {
        this.personAdapter = personAdapter;
    }

    /**
     * Reached from the confirm button, which dismisses the dialog right after this returns.
     */
    public void confirmChoose() {
        // Discussion groups are handed back together with the groups
        groupChats.addAll(tempChats);
        FragmentActivity activity = getActivity();
        ChoosePersonActivity chooseActivity;
        if (activity instanceof ChoosePersonActivity) {
            chooseActivity = (ChoosePersonActivity) activity;
        } else {
            chooseActivity = null;
        }
        // When the host is not a ChoosePersonActivity, the merge above still happens but nothing
        // is handed back.
        if (chooseActivity != null) {
            chooseActivity.syncOrderResult(ouBeans, userBeans, groupChats);
        }
    }

    @NotNull
    public final ArrayList<ChatGroupBean> getGroupChats() {
        return groupChats;
    }
}
