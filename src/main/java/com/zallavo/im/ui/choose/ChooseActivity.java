/*
 * Hosts a contact-picking screen. The static start helpers park the command and the options in
 * ObjectHolder and pass only their keys in the Intent; onCreate reads them back, builds a
 * SelectedItemsManager and shows the list fragment that matches the command's start type in
 * fragment_content. Selections flow from list and search fragments through this activity's
 * callbacks into the presenter, which reports counts back to drive the result bar and the OK
 * button. Typed keywords are debounced into searchSubject, and search fragments pushed into
 * search_content are tracked in searchFragmentStack, kept aligned with the back stack by a
 * listener. A command that was never submitted is cancelled in onDestroy.
 */
package com.zallavo.im.ui.choose;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.im.ui.search.fragment.BaseSearchFragment;
import com.zallavo.im.ui.search.fragment.choosable.ChoosableLoadMoreFragment;
import com.zallavo.im.ui.search.fragment.choosable.ChoosableSearchFragment;
import com.zallavo.im.ui.search.model.BaseSearchNode;
import com.zallavo.im.ui.search.model.SearchGroupNode;
import com.zallavo.im.ui.search.model.SearchUserNode;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.api.UserDetail;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.corp.CorpService;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.view.titlebar.TitleMenuTextProvider;
import com.zallavo.webSdk.group.GroupService;
import com.zallavo.webSdk.group.model.KKGroupInfo;

import app.chat.model.DeptCache;
import app.contact.choose.ChooseStatusListener;
import app.im.ui.page.choose.contract.ChooseView;
import app.choose.list.presenter.SelectedItemsManager;
import app.search.presenter.SearchInputView;
import app.search.presenter.SearchNodeListener;
import app.activity.tracker.ActivityTracker;
import app.choose.ChooseListener;
import app.choose.command.BaseChooseCommand;
import app.choose.list.ContactSections;
import app.chat.data.Identifiable;
import app.chat.data.TreeItem;
import app.chat.data.DataItem;
import app.chat.data.PrioritizedDataItem;
import app.choose2.ChooseOptions;
import app.chat.adapter.ChatMessageAdapter;
import app.common.Logger;
import app.common.ObjectHolder;
import app.bus.RxBus;
import app.core2.NativeApi;
import app.titlebar.TitleMenuHelper;
import app.dialog2.DialogUtils;
import app.config.ChatConfig;
import com.jakewharton.rxrelay2.PublishRelay;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ChooseActivity extends BaseActivity implements ChooseView, SearchInputView, SearchNodeListener, ChooseStatusListener, ChooseListFragment.ChooseCallback {

    @BindView(R.id.et_search)
    public EditText etSearchContent;
    @BindView(R.id.ll_search)
    public View llSearch;

    /**
     * Relay fed with debounced keywords from the search field and with re-sent keywords after a
     * mode toggle. Search fragments read it through keywordObservable, and a relay never
     * terminates, so no error or complete ends their subscriptions.
     */
    public PublishRelay<CharSequence> searchSubject = PublishRelay.create();
    /**
     * Search fragments with the newest first: push adds at the head and the back-stack listener's
     * pop removes from the head, mirroring the FragmentManager entries added by
     * pushSearchFragment.
     */
    public LinkedList<BaseSearchFragment> searchFragmentStack = new LinkedList<>();
    public BaseChooseCommand chooseCallback;
    /**
     * Set only by submitChooseItems, so onDestroy can tell a delivered result from an abandoned
     * screen and cancel the command only in the latter case.
     */
    public boolean submitted = false;
    @BindView(R.id.fragment_content)
    public FrameLayout fragmentContent;
    @BindView(R.id.search_content)
    public FrameLayout searchContent;

    @BindView(R.id.tv_choose_result)
    public TextView tvChooseResult;
    @BindView(R.id.rl_result_bar)
    public RelativeLayout resultBar;
    @BindView(R.id.choose_size)
    public TextView chooseSize;
    @BindView(R.id.choose_result_list)
    public RecyclerView chooseResultList;

    /**
     * At most one listener is registered at a time; toggleSearchMode creates it when search starts
     * and removes and nulls it when search ends.
     */
    public FragmentManager.OnBackStackChangedListener backStackListener = null;

    public boolean titleMenuClicked;
    /**
     * Back-stack size seen at the previous change, so the listener can tell a pop (count went
     * down) from a push (count went up or stayed the same).
     */
    public int lastBackStackCount = 0;
    public boolean searchEnabled = true;
    public ChooseOptions options;
    public SelectedItemsManager presenter;
    public TitleMenuTextProvider titleMenuText;
    /**
     * Cross-cloud selections keyed by item id, holding each item's priority; onCrossCloudSelect
     * uses it to accept only items whose priority matches one already chosen.
     */
    public final Map<Long, Integer> selectedItems = new HashMap<>();
    /**
     * Created once by observeGroupChanges and reused, so repeated group-change events show the
     * same dialog instead of stacking new ones.
     */
    public AppCompatDialog exitDialog;

    /**
     * If an enabled choose handler is configured it takes over entirely and no Intent is built.
     * Otherwise the command and the options are stored in ObjectHolder and only their generated
     * keys travel as extras; loadChooseData reads the keys back under "command" and "option". The
     * four anim extras carry resource ids for the enter and exit transitions.
     */
    public static void start(Activity start, @NonNull ChooseListener command, ChooseOptions options, int requestCode) {
        if (ChatConfig.getInstance().getChooseHandler() != null && ChatConfig.getInstance().getChooseHandler().isEnabled()) {
            ChatConfig.getInstance().getChooseHandler().startChoose(start, command, options);
        } else {
            Intent intent = new Intent(start, ChooseActivity.class);
            String commandId = ObjectHolder.getInstance().putAndGenerateKey(command);
            String optionId = ObjectHolder.getInstance().putAndGenerateKey(options);
            intent.putExtra("command", commandId);
            intent.putExtra("option", optionId);
            Logger.debugRaw("getInitData: activity set commandId ---> " + commandId + " " + command);
            intent.putExtra("start_enterAnim", R.anim.slide_bottm_to_top);
            intent.putExtra("start_exitAnim", R.anim.push_up_out);
            intent.putExtra("finish_enterAnim", R.anim.top_in);
            intent.putExtra("finish_exitAnim", R.anim.slide_out_bottom);
            start.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Convenience entry with default options: calls disabled, search enabled, external contacts
     * enabled, message mode off.
     */
    public static void start(Context start, @NonNull ChooseListener command) {
        ChooseOptions.Builder builder = new ChooseOptions.Builder();
        builder.setAllowCall(false);
        builder.setAllowSearch(true);
        builder.setAllowExternal(true);
        builder.setAllowMessage(false);
        start(start, command, builder.build());
    }

    /**
     * Same flow as the Activity variant, but starts without a request code and adds
     * FLAG_ACTIVITY_NEW_TASK, which Android requires when the Context is not an Activity, such as
     * an application context.
     */
    public static void start(Context start, @NonNull ChooseListener command, ChooseOptions options) {

        if (ChatConfig.getInstance().getChooseHandler() != null && ChatConfig.getInstance().getChooseHandler().isEnabled()) {
            ChatConfig.getInstance().getChooseHandler().startChoose(start, command, options);
        } else {
            Intent intent = new Intent(start, ChooseActivity.class);
            String commandId = ObjectHolder.getInstance().putAndGenerateKey(command);
            String optionId = ObjectHolder.getInstance().putAndGenerateKey(options);
            intent.putExtra("command", commandId);
            intent.putExtra("option", optionId);
            Logger.debugRaw("getInitData: activity set commandId ---> " + commandId + " " + command);
            intent.putExtra("start_enterAnim", R.anim.slide_bottm_to_top);
            intent.putExtra("start_exitAnim", R.anim.push_up_out);
            intent.putExtra("finish_enterAnim", R.anim.top_in);
            intent.putExtra("finish_exitAnim", R.anim.slide_out_bottom);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            start.startActivity(intent);
        }
    }

    public static void startChoose(Context start, @NonNull ChooseListener command, ChooseOptions options) {
        start(start, command, options);
    }

    public static void startChooseForResult(Activity start, @NonNull ChooseListener command, ChooseOptions options, int requestCode) {
        start(start, command, options, requestCode);
    }

    /**
     * Unlike start, this skips the configured choose handler and always opens this activity, with
     * the same extras layout.
     */
    public static void launchChoose(Context start, @NonNull ChooseListener command, ChooseOptions options) {
        Intent intent = new Intent(start, ChooseActivity.class);
        String commandId = ObjectHolder.getInstance().putAndGenerateKey(command);
        String optionId = ObjectHolder.getInstance().putAndGenerateKey(options);
        intent.putExtra("command", commandId);
        intent.putExtra("option", optionId);
        Logger.debugRaw("getInitData: activity set commandId ---> " + commandId + " " + command);
        intent.putExtra("start_enterAnim", R.anim.slide_bottm_to_top);
        intent.putExtra("start_exitAnim", R.anim.push_up_out);
        intent.putExtra("finish_enterAnim", R.anim.top_in);
        intent.putExtra("finish_exitAnim", R.anim.slide_out_bottom);
        start.startActivity(intent);
    }

    /**
     * Same as launchChoose, plus a boolean "mustCallBack" extra carried in the Intent.
     */
    public static void launchChooseWithCallback(Context start, @NonNull ChooseListener command, ChooseOptions options, boolean mustCallBack) {
        Intent intent = new Intent(start, ChooseActivity.class);
        String commandId = ObjectHolder.getInstance().putAndGenerateKey(command);
        String optionId = ObjectHolder.getInstance().putAndGenerateKey(options);
        intent.putExtra("command", commandId);
        intent.putExtra("option", optionId);
        Logger.debugRaw("getInitData: activity set commandId ---> " + commandId + " " + command);
        intent.putExtra("mustCallBack", mustCallBack);
        intent.putExtra("start_enterAnim", R.anim.slide_bottm_to_top);
        intent.putExtra("start_exitAnim", R.anim.push_up_out);
        intent.putExtra("finish_enterAnim", R.anim.top_in);
        intent.putExtra("finish_exitAnim", R.anim.slide_out_bottom);
        start.startActivity(intent);
    }

    @Override
    public boolean checkSelectLimit(int incoming) {
        return presenter.exceedsLimit(incoming);
    }

    @Override
    public String getKeyword() {
        return etSearchContent.getText().toString();
    }

    @Override
    public Observable<CharSequence> keywordObservable() {
        return getSearchObservable();
    }

    /**
     * Returns whether the toggle is allowed. Unchecking (checked true) always succeeds and drops
     * the id. A new item is accepted only if nothing is selected yet or some selected item already
     * has the same priority. Example: with {7→2} selected, item 9 with priority 2 is added and
     * returns true, while priority 3 returns false. An item already in the map is accepted only if
     * its priority is unchanged; the Integer is unboxed, so values are compared, not references.
     */
    @Override
    public boolean onCrossCloudSelect(PrioritizedDataItem nodeItem, boolean checked) {
        long id = nodeItem.getId();
        if (checked) {
            selectedItems.remove(id);
            return true;
        }
        Integer previousSelect = selectedItems.get(id);
        int incomingSelect = nodeItem.getPriority();
        if (previousSelect == null) {
            if (selectedItems.containsValue(incomingSelect) || selectedItems.size() <= 0) {
                selectedItems.put(id, incomingSelect);
                return true;
            }
        } else {
            return previousSelect == incomingSelect;
        }
        return false;
    }

    @Override
    public void onNodeClick(BaseSearchNode node) {
        // The selected map is keyed by the id as a string, so the long id is converted before
        // lookup.
        TreeItem itemFromSelectedList = presenter.getSelectedMap().get(String.valueOf(node.getId()));
        if (itemFromSelectedList != null) {
            node.setSelected(itemFromSelectedList.isSelected());
            // An entry that is expanded in the selected list makes the matching search node
            // unselectable.
            node.setCanSelected(!itemFromSelectedList.isExpanded());
        }
    }

    /**
     * Ignores locked nodes. In message mode the node is handed straight to the command as a
     * single-item result; otherwise a DataItem is built from the node and toggled in the
     * presenter.
     */
    @Override
    public void openNode(BaseSearchNode node) {
        if (!node.isCanSelected()) {
            return;
        }
        if (options.isAllowMessage()) {
            onStatusChanged(node);
            return;
        }
        if (node instanceof SearchUserNode) {
            // User nodes are built with 3 and group nodes with 5 as the third argument, both with
            // 10001 as the fourth.
            DataItem item = new DataItem(node.getName(), node.getId(), 3, 10001);
            item.setSelected(node.isSelected());
            item.setLocked(!node.isCanSelected());
            presenter.toggleItem(item);
        } else if (node instanceof SearchGroupNode) {
            DataItem item = new DataItem(node.getName(), node.getId(), 5, 10001);
            item.setSelected(node.isSelected());
            item.setLocked(!node.isCanSelected());
            presenter.toggleItem(item);
        }
    }

    @Override
    public void onItemClick(TreeItem item) {
        if (item instanceof PrioritizedDataItem) {
            // Keeps the cross-cloud priority map in step when a prioritized item is removed from
            // the selected list.
            selectedItems.remove(item.getId());
        }
    }

    @Override
    public void onLimitReached() {
        // The options title, when present, is used as the format pattern and the max count fills
        // it. For example, a title of "At most %d" with maxCount 20 shows "At most 20"; an empty
        // title falls back to choose_out_msg.
        DialogUtils.showStatusToast(this, String.format(TextUtils.isEmpty(getSettings().getTitle()) ? getString(R.string.choose_out_msg) : getSettings().getTitle(), getSettings().getMaxCount()), false);
    }

    @Override
    public void clearSearch() {
        // Only after the title menu has toggled the mode does clearing the search need to refresh
        // the corp list.
        if (!titleMenuClicked) {
            return;
        }
        refreshTopCorpFragment();
    }

    /**
     * The map must contain all three keys; each get is unboxed to int, so a missing key throws
     * NullPointerException. When remain is 0, a summary text replaces the result list. Otherwise
     * the list is shown and the text and button label are left unchanged.
     */
    @Override
    public void onCountsLoaded(int remain, HashMap<String, Integer> object) {
        int chooseUserCount = object.get("USER_COUNT");
        int chooseDeptCount = object.get("DEPT_COUNT");
        int chooseConvCount = object.get("CONV_COUNT");
        // The department count is shown in the text but excluded from the total on the OK button.
        int totalCount = chooseUserCount + chooseConvCount;
        if (remain == 0) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            if (chooseUserCount > 0) {
                String chooseTemp = getString(R.string.kk_already_choose);
                spannableStringBuilder.append(chooseTemp)
                        .append(" ")
                        .append(getString(R.string.kk_already_choose_member, chooseUserCount));
                // The span starts one past the prefix, skipping the space, so only the
                // member-count text is coloured. For example, with a 3-character prefix it covers
                // index 4 to the end.
                spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_blue)),
                        1 + chooseTemp.length(), spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (chooseDeptCount > 0) {
                spannableStringBuilder.append(" ").append(getString(R.string.kk_dept_including, chooseDeptCount));
            }
            if (chooseConvCount > 0) {
                // Conversation counts start a new line after earlier text, or get the prefix
                // themselves when they are the only entry.
                if (spannableStringBuilder.length() == 0) {
                    spannableStringBuilder.append(getString(R.string.kk_already_choose));
                } else {
                    spannableStringBuilder.append("\n");
                }
                spannableStringBuilder.append(getString(R.string.kk_choose_conv_count, chooseConvCount));

            }
            tvChooseResult.setVisibility(View.VISIBLE);
            chooseResultList.setVisibility(View.GONE);
            tvChooseResult.setText(spannableStringBuilder);
            // For example, 3 users, 2 conversations and maxCount 50 give the OK label followed by
            // " (5/50)"; a total of 0 shows the bare label.
            chooseSize.setText(getString(R.string.button_ok) + (totalCount == 0 ? "" : " (" + totalCount + "/" + options.getMaxCount() + ")"));
        } else {
            chooseResultList.setVisibility(View.VISIBLE);
            tvChooseResult.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStatusChanged(Identifiable source) {
        // Delivers one item at once as the complete result; the activity is passed in a
        // SoftReference so the command does not hold a strong reference to it.
        ArrayList<Identifiable> arrayList = new ArrayList<>();
        arrayList.add(source);
        SoftReference<BaseActivity> chooseActivitySoftReference = new SoftReference<>(this);
        chooseCallback.onChooseResult(chooseActivitySoftReference, arrayList);
    }

    @Override
    public void showHistory(String history) {
        etSearchContent.setHint(history);
    }

    @Override
    public void onCountChanged(int count) {
        // In single mode with selection disabled, OK is enabled only for pageSize < count <=
        // maxCount. For example, with pageSize 1 and maxCount 9, counts 1 and 10 disable it and 2
        // to 9 enable it. Every other mode keeps it enabled.
        if (options != null && options.isSingleMode()) {
            if (!getSettings().isSelectable()) {
                chooseSize.setEnabled(!(count <= options.getPageSize() || count > options.getMaxCount()));
            } else {
                chooseSize.setEnabled(true);
            }
        } else {
            chooseSize.setEnabled(true);
        }
    }

    /**
     * Searches depth first through the child fragment managers of every added fragment, so the
     * innermost stack that can go back is popped first. Returns false when no stack has more than
     * one entry, which the caller takes as the signal to finish.
     */
    public boolean popNestedBackStack(FragmentManager fragmentManager) {
        //判断栈内是否还有Fragment，如果没有了，即销毁
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isAdded()) {
                    if (fragment.getChildFragmentManager() != null && popNestedBackStack(fragment.getChildFragmentManager())) {
                        return true;
                    }
                }
            }
        }
        // More than one entry is needed: the last entry is kept, so the screen is not left empty.
        if (fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
            // Runs the pop at once so the next back press sees the updated stack.
            fragmentManager.executePendingTransactions();
            return true;
        }
        return false;
    }

    @Override
    public ChooseOptions getSettings() {
        return options;
    }

    /**
     * The command and options are looked up in ObjectHolder by the keys the start helpers put in
     * the Intent. Fields already set are not reloaded. If either is still null, a toast is shown
     * and finish is called, though the code following this call in onCreate still runs.
     */
    public final void loadChooseData() {
        if (chooseCallback == null) {
            String intent = getIntent().getStringExtra("command");
            if (!TextUtils.isEmpty(intent)) {
                chooseCallback = (BaseChooseCommand) ObjectHolder.getInstance().get(intent);
            }
        }
        if (options == null) {
            String option = getIntent().getStringExtra("option");
            if (!TextUtils.isEmpty(option)) {
                options = (ChooseOptions) ObjectHolder.getInstance().get(option);
            }
        }
        if (chooseCallback == null || options == null) {
            Toast.makeText(getApplicationContext(), R.string.data_err_retry_again, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * 选人过程中解散群组
     */
    public final void observeGroupChanges() {
        if (chooseCallback == null) {
            return;
        }
        // The group id the chooser started from; events for other groups are ignored.
        final long initSourceMark = chooseCallback.getInitSourceMark();
        // bindToLifecycle ends the subscription with the activity, so the callback cannot act on a
        // destroyed screen.
        KKClient.getService(GroupService.class).getGroupChangeObservable().compose(bindToLifecycle())
                .subscribe(new Consumer<KKGroupInfo>() {
                    @Override
                    public void accept(KKGroupInfo changedGroup) throws Exception {
                        if (changedGroup == null) {
                            return;
                        }
                        if (changedGroup.getmGroupId() != initSourceMark) {
                            return;
                        }
                        // Dismissed, left and disabled are checked in that order, so a group that
                        // is both dismissed and left shows the dismissed reason.
                        if (changedGroup.isNull() || changedGroup.isLeaveGroup() || changedGroup.isExtDisable()) {
                            // A dialog is shown only while this chooser is the top activity; a
                            // chooser further down the task closes without a prompt.
                            if (ActivityTracker.getInstance().getTopActivity() instanceof ChooseActivity) {
                                String changeGroupReason = "";
                                if (changedGroup.isNull()) {
                                    changeGroupReason = getString(R.string.group_dismissed);
                                } else if (changedGroup.isLeaveGroup()) {
                                    changeGroupReason = getString(R.string.group_leaved_message);
                                } else if (changedGroup.isExtDisable()) {
                                    changeGroupReason = getString(R.string.err_connect_cluster);
                                }
                                if (exitDialog == null) {
                                    // Both buttons, and the dialog cannot be cancelled (last
                                    // argument false), end the same way: the screen closes and the
                                    // group's conversation is deleted.
                                    exitDialog = DialogUtils.showConfirmDialog(getContext(), null,
                                            changeGroupReason, getString(R.string.confirm), null,
                                            new DialogUtils.ClickCallback() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface) {
                                                    finish();
                                                    //删除对应群组的会话
                                                    KKClient.getService(MsgService.class).deleteConversation(EConvType.ECONV_TYPE_GROUP, initSourceMark);
                                                }
                                            }, new DialogUtils.ClickCallback() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface) {
                                                    finish();
                                                    //删除对应群组的会话
                                                    KKClient.getService(MsgService.class).deleteConversation(EConvType.ECONV_TYPE_GROUP, initSourceMark);
                                                }
                                            }, false);
                                }
                                // Reshows the existing dialog if it was dismissed; a dialog
                                // already showing is left alone.
                                if (exitDialog != null && !exitDialog.isShowing()) {
                                    exitDialog.show();
                                }
                            } else {
                                finish();
                            }
                        }
                    }
                });
    }

    @Override
    public int[] getFilterViews() {
        return new int[]{R.id.et_search};
    }

    @Override
    public void openSearchPage(int dataType, Bundle bundle) {
        BaseSearchFragment searchFragment;
        // Every data type currently maps to the load-more fragment, which must be a
        // ChoosableSearchFragment for the cast below.
        switch (dataType) {
            default:
                searchFragment = new ChoosableLoadMoreFragment();
                break;
        }
        searchFragment.setArguments(bundle);
        pushSearchFragment((ChoosableSearchFragment) searchFragment, bundle);
    }

    @Override
    public void onSelectionChanged(TreeItem item, List<DataItem> selected) {
        presenter.onItemChanged(item, selected);
    }

    public final void setupSearchInput() {
        // Debounce lets only the last value through after 300 ms of quiet, so typing "abc" quickly
        // emits "abc" once instead of three searches; results are delivered on the main thread.
        com.jakewharton.rxbinding2.widget.RxTextView.textChanges(etSearchContent).debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        getSearchSubject().accept(charSequence);
                        boolean isTextEmpty = TextUtils.isEmpty(charSequence);
                    }
                });

        etSearchContent.setHint(R.string.search);
        // Consumes only hardware Enter key events; IME actions arrive with a null event and are
        // not consumed.
        etSearchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean returnDown = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
                return returnDown;
            }
        });

        // In create mode the search field is hidden.
        if (getSettings().isAllowCreate()) {
            etSearchContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSuggestion(String keyword) {
        // Setting the text fires textChanges, so the suggestion is searched after the debounce
        // like typed input.
        etSearchContent.setText(keyword);
    }

    public PublishRelay<CharSequence> getSearchSubject() {
        return searchSubject;
    }

    /**
     * Same relay as getSearchSubject, exposed as an Observable so subscribers cannot push values.
     */
    public Observable<CharSequence> getSearchObservable() {
        return searchSubject;
    }

    public AppCompatDialog getExitDialog() {
        return exitDialog;
    }

    public AppCompatDialog setExitDialog(AppCompatDialog exitDialog) {
        this.exitDialog = exitDialog;
        return exitDialog;
    }

    /**
     * 右上角选择单选或者多选模式后，刷新当前界面
     */
    public void refreshTopCorpFragment() {
        FragmentManager fm = getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();
        Fragment fragment = null;
        // The top entry's name is used as a fragment tag. The tag lookup finds the fragment only
        // when it was added with the same string as tag and back stack name, as showFragment does.
        if (count > 0) {
            FragmentManager.BackStackEntry backEntry = fm.getBackStackEntryAt(count - 1);
            String str = backEntry.getName();
            fragment = fm.findFragmentByTag(str);
        }
        // A list fragment shown without a tag is found through its container.
        if (fragment == null) {
            fragment = fm.findFragmentById(R.id.fragment_content);
        }
        // Only the corp tree fragment supports refreshing; any other top fragment is left as is.
        if (fragment instanceof ChooseCorpListFragment) {
            ((ChooseCorpListFragment) fragment).refreshTopFragment();
        }
    }

    /**
     * A null tag replaces the content without a back-stack entry, so that fragment becomes the
     * base popNestedBackStack keeps. A non-null tag names both the fragment and its back-stack
     * entry. commitAllowingStateLoss avoids the exception a commit would throw after the state has
     * been saved.
     */
    public void showFragment(Fragment fragment, String tag) {
        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_content, fragment, tag);
            if (tag != null) {
                transaction.addToBackStack(tag);
            }
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Switching search mode off clears the tracked search fragments and drops the listener;
     * switching on installs one listener. Either way the two containers swap visibility, so only
     * one is shown at a time. Nothing happens when search is disabled.
     */
    public void toggleSearchMode(boolean willStart) {
        if (!searchEnabled)
            return;
        if (!willStart) {
            if (searchFragmentStack != null && searchFragmentStack.size() > 0) {
                searchFragmentStack.clear();
            }
            getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
            backStackListener = null;
        }//确保只有一个监听
        else if (backStackListener == null) {
            backStackListener = new FragmentManager.OnBackStackChangedListener() {
                @Override
                public void onBackStackChanged() {
                    int remainStackCount = getSupportFragmentManager().getBackStackEntryCount();
                    // A lower count means a pop. For example, going from 3 to 2 entries drops the
                    // newest search fragment from the local stack; a push never pops here.
                    if (getLastBackStackCount() > remainStackCount && !searchFragmentStack.isEmpty()) {
                        searchFragmentStack.pop();
                        // When the last search page is gone, the keyword is cleared unless the
                        // title menu triggered the change.
                        if (!isTitleMenuClicked() && searchFragmentStack.isEmpty()) {
                            setSearchInput("");
                            setTitleMenuClicked(false);
                        }
                    }
                    // Recorded on every change, pushes included, so the next comparison starts
                    // from the current size.
                    setLastBackStackCount(remainStackCount);
                }
            };
            getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
        }
        searchContent.setVisibility(willStart ? View.VISIBLE : View.GONE);
        fragmentContent.setVisibility(willStart ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onFilterChanged(ChooseOptions settings) {
        // In message mode a tap sends at once, so the result bar with the OK button is hidden.
        if (settings != null && settings.isAllowMessage()) {
            resultBar.setVisibility(View.GONE);
        } else {
            resultBar.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.ll_search)
    public void llSearchClick() {
    }

    public void setSearchInput(String keyword) {
        etSearchContent.setText(keyword);
    }

    /**
     * Wires the fragment to this activity, shows it in search_content and adds a back-stack entry
     * named after the fragment, which onBackPressed uses to pop back to it. Search mode is turned
     * on even when the fragment is null.
     */
    public void pushSearchFragment(ChoosableSearchFragment searchFragment, Bundle args) {
        if (searchFragment != null) {
            searchFragment.setController(this);
            searchFragment.setSelectListener(this);
            searchFragment.setArguments(args);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                    .replace(R.id.search_content, searchFragment, null);
            transaction.addToBackStack(searchFragment.getName());
            transaction.commitAllowingStateLoss();
            searchFragmentStack.push(searchFragment);
        }
        toggleSearchMode(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The mode toggle is only offered when calls are allowed; otherwise the menu stays empty.
        if (options == null || !options.isAllowCall()) {
            return true;
        }
        boolean allowMessage = options.isAllowMessage();

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips message mode. The label then reads multi_choice while message mode is on
                // and single_choice while it is off.
                getChooseOptions().setAllowMessage(!getChooseOptions().isAllowMessage());
                boolean selectable = getChooseOptions().isAllowMessage();
                setTitleMenuClicked(true);
                if (selectable) {
                    titleMenuText.setText(getResources().getString(R.string.multi_choice));
                } else {
                    titleMenuText.setText(getResources().getString(R.string.single_choice));
                }
                onFilterChanged(getChooseOptions());
                // Other components listening on the "choose_option" tag get the new options; a
                // non-empty keyword is resent so results are rebuilt for the new mode.
                RxBus.getInstance().postTagged("choose_option", getChooseOptions());
                if (!TextUtils.isEmpty(etSearchContent.getText()) && isSearchEnabled()) {
                    getSearchSubject().accept(etSearchContent.getText().toString());
                }
            }
        };
        // The initial label follows the same rule as after a toggle.
        if (allowMessage) {
            titleMenuText = TitleMenuHelper.inflateSingleTextMenu(getMenuInflater(), menu, getResources().getString(R.string.multi_choice), listener);
        } else {
            titleMenuText = TitleMenuHelper.inflateSingleTextMenu(getMenuInflater(), menu, getResources().getString(R.string.single_choice), listener);
        }

        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before setupSearchInput and the presenter touch them.
        setContentView(R.layout.activity_choose);
        ButterKnife.bind(this);
        setTitle(getString(R.string.choose_title));
        DeptCache.getInstance().clearCache();

        // On a fresh start the data is read from the Intent; the later null check builds the
        // presenter in the restored case from the fields as they stand.
        if (savedInstanceState == null) {
            loadChooseData();
            presenter = new SelectedItemsManager(this, chooseCallback, options);
        }
        setupSearchInput();
        if (presenter == null) {
            presenter = new SelectedItemsManager(this, chooseCallback, options);
        }
        // Options must be loaded before the start fragment is shown.
        presenter.loadOption();
        if (chooseCallback != null) {
            Logger.info("start choose Activity with start type:%s", chooseCallback.getStartType());
            showFragmentForType(chooseCallback.getStartType());
        }
        // Called after loadChooseData, since it needs the command's source mark.
        observeGroupChanges();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
        // A screen left without a result cancels the command, so the caller learns the choice was
        // abandoned.
        if (!submitted && chooseCallback != null) {
            chooseCallback.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        //如果在选人列表界面，优先回退
        if (fragmentContent.getVisibility() == View.VISIBLE) {
            if (!popNestedBackStack(getSupportFragmentManager())) {
                finish();
            }
        } else {
            for (BaseSearchFragment searchFragment : searchFragmentStack) {
                getSupportFragmentManager().popBackStack(searchFragment.getName(), 0);
            }
            etSearchContent.setText("");
        }
    }

    @Override
    public void onTitleBackClick() {
        onBackPressed();
    }

    @OnClick(R.id.choose_size)
    public void submitChooseItems() {
        SoftReference<BaseActivity> chooseActivitySoftReference = new SoftReference<>(this);
        ArrayList<Identifiable> arrayList = new ArrayList<>();
        // Items without a cid are filled in first. Items of type 10004 take mSelfCid. Others take
        // the cid from the locally cached user detail, falling back to mSelfCid when that cid is
        // 0. For example, a user whose detail has cid 0 ends up with mSelfCid.
        for (TreeItem item : presenter.getSelectedList()) {
            if (item.getCid() == 0) {
                if (item.getItemType() == 10004) {
                    item.setCid(mSelfCid);
                } else {
                    UserDetail detail = NativeApi.getApiFacade().GetUserService().GetLocalUserDetail(0, item.getId());
                    Logger.debugWithTag("debugcid", "ChooseActivity 2 userDetail cid=" + detail.getCorpInfo().getCid());
                    if (detail.getCorpInfo().getCid() != 0L) {
                        item.setCid(detail.getCorpInfo().getCid());
                    } else {
                        item.setCid(mSelfCid);
                    }
                }
            }
            arrayList.add(item);
        }

        // submitted is set after delivery, so onDestroy does not also cancel the command.
        chooseCallback.onChooseResult(chooseActivitySoftReference, arrayList);
        submitted = true;
    }

    @OnClick(R.id.tv_choose_result)
    public void showChooseResultList() {
        ArrayList<TreeItem> choiceList = presenter.getSelectedList();
        // With nothing selected, no result page is opened.
        if (choiceList.size() == 0) {
            return;
        }
        // Opens the result page with request code 10.
        ChooseResultActivity.start(this, choiceList, options, 10);
    }

    public void showFragmentForType(ContactSections.SectionType mode) {
        // Each start type gets its own list fragment wired back to this activity as callback,
        // listener or data source. All are shown without a tag except the cross-cloud list, which
        // gets a named back-stack entry.
        switch (mode) {
            case BOOT: {
                ChooseBootListFragment chooseBootListFragment = new ChooseBootListFragment();
                chooseBootListFragment.setChooseCallback(this);
                chooseBootListFragment.setDataProvider(chooseCallback);
                chooseBootListFragment.setListCallback(this);
                showFragment(chooseBootListFragment, null);
            }
            break;
            case CORPTREE: {
                String currentCorpName = KKClient.getService(CorpService.class).getCacheSelfCorpName();
                ChooseCorpListFragment fragment4 = new ChooseCorpListFragment();
                fragment4.setListener(this);
                fragment4.setChooseSource(this);
                fragment4.setName(currentCorpName);
                // The level is the options' time-limit value cast to int.
                fragment4.setLevel((int) getSettings().getTimeLimit());
                showFragment(fragment4, null);
            }
            break;
            case GROUP_USER: {
                ChooseGroupListFragment fragment4 = new ChooseGroupListFragment();
                fragment4.setPresenter(this);
                fragment4.setChooseCallback(this);
                fragment4.setGroupId(chooseCallback.getInitSourceMark());
                fragment4.setChooseSettings(chooseCallback);
                showFragment(fragment4, null);
            }
            break;
            case CONVERSATION: {
                ChooseConversationListFragment fragment4 = new ChooseConversationListFragment();
                fragment4.setListener(this);
                fragment4.setChooseSource(this);
                showFragment(fragment4, null);
            }
            break;
            case CONTACT: {
                ChooseExtContactListFragment fragment4 = new ChooseExtContactListFragment();
                fragment4.setPresenter(this);
                fragment4.setChooseCallback(this);
                showFragment(fragment4, null);
            }
            break;
            case CROSS_CLOUD: {
                ChooseCrossCloudConnListFragment fragment4 = new ChooseCrossCloudConnListFragment();
                fragment4.setSelectHandler(this);
                fragment4.setChooseOption(this);
                // The tag makes this the only start fragment with a back-stack entry, so
                // refreshTopCorpFragment can find it by tag.
                showFragment(fragment4, "CROSS_CLOUD_CONN");
            }
            break;
            default: {
                ChooseListFragment chooseListFragment = new ChooseListFragment();
                chooseListFragment.setItemClickListener(new ChooseListFragment.ItemClickListener() {
                    @Override
                    public void onItemSelect(ChatMessageAdapter adapter, TreeItem item) {
                        // Outside select mode a tap delivers the item at once as the whole result.
                        if (!adapter.isSelectMode()) {
                            onStatusChanged(item);
                        }
                    }

                    @Override
                    public void onItemChildClick2(ChatMessageAdapter adapter, View childView, TreeItem item) {
                    }
                });
                chooseListFragment.setCorpTypes(ContactSections.createSectionProviders());
                // Multi-choice follows the allow-search option.
                chooseListFragment.setMultiChoice(getSettings().isAllowSearch());
                chooseListFragment.setSelector(chooseCallback.getDataSourceList());
                chooseListFragment.setChooseCallback(this);
                showFragment(chooseListFragment, null);
            }
        }
    }



    @Override
    public LinkedHashMap<String, TreeItem> getSelectedMap() {
        return presenter.getSelectedMap();
    }

    public void setSearchVisible(boolean visible) {
        etSearchContent.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public SearchInputView asChooseListener() {
        return this;
    }

    public boolean isTitleMenuClicked() {
        return titleMenuClicked;
    }

    /**
     * Returns the value just stored so callers can chain it.
     */
    public boolean setTitleMenuClicked(boolean titleMenuClicked) {
        this.titleMenuClicked = titleMenuClicked;
        return titleMenuClicked;
    }

    @Override
    public void setKeyword(String keyword) {
    }

    public int getLastBackStackCount() {
        return lastBackStackCount;
    }

    /**
     * Returns the stored count; the back-stack listener updates it after every change.
     */
    public int setLastBackStackCount(int lastBackStackCount) {
        this.lastBackStackCount = lastBackStackCount;
        return lastBackStackCount;
    }

    public boolean isSearchEnabled() {
        return searchEnabled;
    }

    public ChooseOptions getChooseOptions() {
        return options;
    }

}
