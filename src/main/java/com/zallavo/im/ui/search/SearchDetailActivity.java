/*
 * Runs the search screen. It reads the scope, keyword and target id from the launch intent, builds
 * the search fragment for that scope and places it in the frame container with the intent extras
 * as its arguments. Typed text is debounced and pushed through searchSubject, which fragments read
 * through keywordObservable. Fragments call back into openSearchPage and openNode to push narrower
 * result pages onto the back stack, or to leave for a chat or web page. Group change events for
 * targetId can close the screen, and a "removeGroup" bus event closes every open instance.
 */
package com.zallavo.im.ui.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaralia.ccim.R;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.zallavo.im.jsapi.browser.JsWebActivity;
import com.zallavo.im.ui.chat.ChatActivity;
import com.zallavo.im.ui.search.fragment.BaseSearchFragment;
import com.zallavo.im.ui.search.fragment.SearchAllMessageFragment;
import com.zallavo.im.ui.search.fragment.SearchAppFragment;
import com.zallavo.im.ui.search.fragment.SearchByMemberFragment;
import com.zallavo.im.ui.search.fragment.SearchCorpUserFragment;
import com.zallavo.im.ui.search.fragment.SearchCrossCloudUserListFragment;
import com.zallavo.im.ui.search.fragment.SearchGroupListFragment;
import com.zallavo.im.ui.search.fragment.SearchGroupMemberFragment;
import com.zallavo.im.ui.search.fragment.SearchHistoryFragment;
import com.zallavo.im.ui.search.fragment.SearchRelatedRecordFragment;
import com.zallavo.im.ui.search.fragment.SearchScheduleFragment;
import com.zallavo.im.ui.search.fragment.SearchUListFragment;
import com.zallavo.im.ui.search.model.BaseSearchNode;
import com.zallavo.im.ui.search.model.SearchAggsNode;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.view.kitActivity.KitBaseFragment;
import com.zallavo.view.kitActivity.NewBaseActivity;
import com.zallavo.webSdk.group.GroupService;
import com.zallavo.webSdk.group.model.KKGroupInfo;

import app.search.presenter.SearchInputView;
import app.calendar.search.model.SearchScope;
import app.common.WplNoticeHelper;
import app.activity.tracker.ActivityTracker;
import app.bus.RxBus;
import app.url.UrlUtils;
import app.dialog2.DialogUtils;

import com.jakewharton.rxrelay2.PublishRelay;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class SearchDetailActivity extends NewBaseActivity implements SearchInputView {

    @BindView(R.id.et_search)
    public EditText etSearch;

    /**
     * Scope from the "categories" extra; createFragment treats a null value as ALL.
     */
    public SearchScope category;
    /**
     * Defaults to -1 when the "id" extra is absent; it is matched against group ids in
     * observeGroupChanges and passed to the CORP_USER fragment.
     */
    public long targetId;
    /**
     * Last keyword pushed to subscribers; updateKeyword compares against it to drop repeats, and
     * drill-down pages are opened with it.
     */
    public String keyword;

    /**
     * Launch extras plus the derived chatType and back_tag, handed to the initial fragment as
     * arguments.
     */
    public Bundle extras;
    /**
     * Fragment that setKeyword searches and pops back to; set in onCreate, and replaced by
     * showSearchFragment only when isInitPages is true.
     */
    public BaseSearchFragment searchFragment;
    /**
     * First fragment shown; while it is resumed, back finishes the activity.
     */
    public BaseSearchFragment initialFragment;
    /**
     * Container id recorded by setContentFragment, reused by changeFragment for later
     * replacements.
     */
    public int containerId;
    /**
     * While this is null, changeFragment goes through setContentFragment.
     */
    public View frameView;
    /**
     * Hint kept by showHistory so bindSearchInput can apply it if the field gets it later.
     */
    public String hint;
    /**
     * Created once on the first group-gone event and reused, so repeated events do not stack
     * dialogs.
     */
    public AppCompatDialog groupDialog;


    /**
     * Must run before createFragment, because the CORP_USER branch reads targetId.
     */
    public final void initData() {
        Intent intent = getIntent();
        category = (SearchScope) intent.getSerializableExtra("categories");
        keyword = intent.getStringExtra("keyword");
        targetId = intent.getLongExtra("id", -1);
    }

    @BindView(R.id.txt_cancel)
    public TextView tvCancel;

    @BindView(R.id.txt_title)
    public TextView tvTitle;

    /**
     * Has no replay, so a subscriber only sees keywords emitted after it subscribes; fed only by
     * updateKeyword.
     */
    public PublishRelay<CharSequence> searchSubject = PublishRelay.create();

    /**
     * Every public start helper ends here; "labelName" goes into the extras that become the
     * initial fragment's arguments.
     */
    public static void startSearchActivity(Context context, SearchScope scope,
                                           long targetId, CharSequence sequence, String name) {
        Intent searchIntent = new Intent(context, SearchDetailActivity.class);
        searchIntent.putExtra("categories", scope);
        searchIntent.putExtra("id", targetId);
        searchIntent.putExtra("keyword", sequence);
        searchIntent.putExtra("labelName", name);
        context.startActivity(searchIntent);
    }

    /**
     * With needSearch false, onCreate hides the input and shows a fixed title, so the member page
     * gets no typed keyword; "memberUid" and "searchIcon" reach the fragment through the extras.
     */
    public static void startMemberSearch(Context context, long id, long memberUid, boolean needSearch) {
        Intent searchIntent = new Intent(context, SearchDetailActivity.class);
        searchIntent.putExtra("categories", SearchScope.BY_MEMBER);
        searchIntent.putExtra("id", id);
        searchIntent.putExtra("memberUid", memberUid);
        searchIntent.putExtra("keyword", "");
        searchIntent.putExtra("searchIcon", false);
        searchIntent.putExtra("needSearch", needSearch);
        context.startActivity(searchIntent);
    }

    /**
     * Launches with targetId -1 and a null keyword, so bindSearchInput opens an empty field with
     * the soft keyboard.
     */
    public static void startSearch(Context context, SearchScope scope) {
        startSearchWithSequence(context, scope, null);
    }

    public static void startSearchWithQuery(Context context, SearchScope scope, long targetId, CharSequence sequence) {
        startSearchWithLabel(context, scope, targetId, sequence, "");
    }

    public static void startSearchWithLabel(Context context, SearchScope scope, long targetId, CharSequence sequence, String name) {
        startSearchActivity(context, scope, targetId, sequence, name);
    }

    public static void startSearchWithSequence(Context context, SearchScope scope, CharSequence sequence) {
        startSearchActivity(context, scope, -1, sequence, "");
    }

    @Override
    public boolean isStatusBarColorEnabled() {
        return true;
    }

    @Override
    public String getKeyword() {
        return etSearch.getText().toString();
    }

    @Override
    public void clearSearch() {

    }

    /**
     * Pops back down to searchFragment's entry; flag 0 keeps that entry, so only pages pushed
     * above it are removed. The search then runs directly, bypassing the debounce and duplicate
     * check.
     */
    @Override
    public void setKeyword(String key) {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack(searchFragment.getName(), 0);
        }
        searchFragment.doSearch(key);
    }

    @Override
    public Observable<CharSequence> keywordObservable() {
        return searchSubject;
    }

    /**
     * Stores the hint even before the field is bound, for bindSearchInput to pick up.
     */
    @Override
    public void showHistory(String hint) {
        this.hint = hint;
        if (etSearch != null) {
            etSearch.setHint(hint);
        }
    }

    /**
     * Setting the text fires textChanges, so updateKeyword runs after the 300 ms debounce; the
     * cursor is then moved to the end.
     */
    @Override
    public void showSuggestion(String suggestion) {
        etSearch.setText(suggestion);
        etSearch.setSelection(etSearch.getText().length());
    }

    @OnClick(R.id.img_back)
    public void back() {
        onBackPressed();
    }

    @OnClick(R.id.txt_cancel)
    public void cancel() {
        finish();
    }

    /**
     * The initial fragment is itself a back stack entry, so a default pop while it shows would
     * leave an empty container; finishing covers that case and the case where no fragment was
     * created.
     */
    @Override
    public void onBackPressed() {
        if (initialFragment == null || initialFragment.isResumed()) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_detail);
        ButterKnife.bind(this);
        initData();
        // Defaults to true; only startMemberSearch can pass false, and then no text listener is
        // bound.
        if (getIntent().getBooleanExtra("needSearch", true)) {
            bindSearchInput();
            tvTitle.setVisibility(View.GONE);
            etSearch.setVisibility(View.VISIBLE);
            tvCancel.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(R.string.search_by_user_title);
            etSearch.setVisibility(View.GONE);
            tvCancel.setVisibility(View.GONE);
        }

        // Runs after initData, because the fragment choice depends on category and targetId.
        initialFragment = createFragment(category);
        extras = getIntent().getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        // chatType is derived from the scope as an EConvType ordinal; for example RECORD_GROUP
        // stores ECONV_TYPE_GROUP.ordinal(). Other scopes get no chatType.
        if (category == SearchScope.RELATED_RECORD_GROUP || category == SearchScope.RECORD_GROUP) {
            extras.putInt("chatType", EConvType.ECONV_TYPE_GROUP.ordinal());
        } else if (category == SearchScope.RELATED_RECORD_SINGLE || category == SearchScope.RECORD_SINGLE) {
            extras.putInt("chatType", EConvType.ECONV_TYPE_SINGLE.ordinal());
        } else if (category == SearchScope.RELATED_RECORD_APP || category == SearchScope.RECORD_APP_ALL) {
            extras.putInt("chatType", EConvType.ECONV_TYPE_SYSTEM.ordinal());
        }

        // BY_DATE yields no fragment, and then nothing is shown and searchFragment stays null.
        if (initialFragment != null) {
            extras.putString("back_tag", initialFragment.getName());
            searchFragment = initialFragment;
            setContentFragment(initialFragment, extras);
        }
        observeGroupChanges();
        // The group dialog's confirm button posts this tag, so every open search screen closes;
        // bindToLifecycle ends the subscription with the activity.
        RxBus.getInstance().observeTagged("removeGroup", Boolean.class)
                .compose(this.<Boolean>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        finish();
                    }
                });

    }

    /**
     * TextUtils.equals treats two nulls as equal. An initial keyword "abc" is already in keyword
     * when bindSearchInput writes it to the field, so that emission is dropped here and not
     * re-published.
     */
    public final void updateKeyword(String key) {
        if (TextUtils.equals(keyword, key)) {
            return;
        }
        keyword = key;
        searchSubject.accept(key);
    }


    /**
     * Maps page codes to scopes: 2 USER_INFO, 5 GROUP_LIST, 6 RECORD_ALL, 8 APP; other codes do
     * nothing. Pages open with the current keyword as back stack entries, leaving searchFragment
     * unchanged.
     */
    @Override
    public void openSearchPage(int type, Bundle data) {
        if (type == 2) {
            showSearchFragment(SearchScope.USER_INFO, keyword, data, false);
        } else if (type == 6) {
            showSearchFragment(SearchScope.RECORD_ALL, keyword, data, false);
        } else if (type == 5) {
            showSearchFragment(SearchScope.GROUP_LIST, keyword, data, false);
        } else if (type == 8) {
            showSearchFragment(SearchScope.APP, keyword, data, false);
        }
    }

    /**
     * Only item type 6 is handled, and it is cast to SearchAggsNode. A conversation with more than
     * one hit opens a related-record page for it; a single hit opens directly.
     */
    @Override
    public void openNode(BaseSearchNode node) {
        if (node.getItemType() == 6) {
            SearchAggsNode aggsNode = (SearchAggsNode) node;
            if (aggsNode.getTotalSame() > 1) {
                //show more relative record
                Bundle data = new Bundle();
                data.putLong("id", aggsNode.getId());
                // Passes id and back_flags to the related page; the scope is picked from the
                // node's chat type ordinal, and unmatched types open nothing.
                data.putInt("back_flags", 6);
                if (aggsNode.getChatType() == EConvType.ECONV_TYPE_SINGLE.ordinal()) {
                    showSearchFragment(SearchScope.RELATED_RECORD_SINGLE, keyword, data, false);
                } else if (aggsNode.getChatType() == EConvType.ECONV_TYPE_GROUP.ordinal()) {
                    showSearchFragment(SearchScope.RELATED_RECORD_GROUP, keyword, data, false);
                } else if (aggsNode.getChatType() == EConvType.ECONV_TYPE_SYSTEM.ordinal()) {
                    showSearchFragment(SearchScope.RELATED_RECORD_APP, keyword, data, false);
                }
            } else {
                // The ordinal is used as an index into EConvType.values(), so it must be a valid
                // ordinal.
                int chatType = aggsNode.getChatType();
                // A system message with a non-empty, valid open URL opens in the web page, and the
                // return skips the chat.
                if (chatType == EConvType.ECONV_TYPE_SYSTEM.ordinal()) {
                    String appMsgOpenUrl = aggsNode.getHit().getAppMsgOpenUrl();
                    if (!TextUtils.isEmpty(appMsgOpenUrl) && UrlUtils.isValidUrl(appMsgOpenUrl)) {
                        JsWebActivity.launch(this,
                                aggsNode.getHit().getMsgOpenUrlTitle(),
                                appMsgOpenUrl);
                        return;
                    }
                }
                // Opens the conversation at the hit's server message id.
                ChatActivity.startChat(this, aggsNode.getId(), EConvType.values()[chatType],
                        aggsNode.getName(), aggsNode.getHit().getSvr_msg_id(), 0);
            }
        }
    }

    /**
     * Typing "a", "ab", "abc" less than 300 ms apart yields one emission, "abc". Debounce emits
     * off the main thread, so observeOn brings it back before updateKeyword touches state.
     */
    @SuppressLint("CheckResult")
    public final void bindSearchInput() {
        RxTextView.textChanges(etSearch)
                .compose(bindToLifecycle())
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(sequence -> updateKeyword(sequence.toString()), throwable -> {
                });

        // The existing keyword is written into the field; an empty one instead raises the soft
        // keyboard.
        if (!TextUtils.isEmpty(keyword)) {
            etSearch.setText(keyword);
        } else {

            WplNoticeHelper.showSoftInput(this, etSearch);
        }
        // Applies a hint that showHistory stored before the field was set up.
        if (!TextUtils.isEmpty(hint)) {
            etSearch.setHint(hint);
        }
        // The IME search action pushes the text at once, without the debounce; an Enter key event
        // is consumed without searching, and any other action falls through to default handling.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    SearchDetailActivity.this.updateKeyword(etSearch.getText().toString());
                    return true;
                } else if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * A null scope becomes ALL, and BY_DATE returns null. Arguments set here for CORP_USER are
     * replaced when setContentFragment or changeFragment calls setArguments with a non-null
     * bundle; the onCreate extras carry the same "id" key.
     */
    public final BaseSearchFragment createFragment(SearchScope scope) {
        BaseSearchFragment createFragment = null;
        if (scope == null) {
            scope = SearchScope.ALL;
        }
        switch (scope) {
            case ALL:
                createFragment = new BaseSearchFragment();
                break;
            case USER_INFO:
                createFragment = new SearchUListFragment();
                break;
            case GROUP_LIST:
                createFragment = new SearchGroupListFragment();
                break;
            case RECORD_ALL:
            case RECORD_APP_ALL:
                createFragment = new SearchAllMessageFragment();
                break;
            case RECORD_SINGLE:
            case RECORD_GROUP:
                createFragment = new SearchHistoryFragment();
                break;
            case RELATED_RECORD_GROUP:
            case RELATED_RECORD_SINGLE:
            case RELATED_RECORD_APP:
                createFragment = new SearchRelatedRecordFragment();
                break;
            case BY_DATE:
                break;
            case BY_MEMBER:
                createFragment = new SearchByMemberFragment();
                break;
            case GROUP_MEMBER:
                createFragment = new SearchGroupMemberFragment();
                break;
            case CORP_USER:
                createFragment = new SearchCorpUserFragment();
                Bundle data = new Bundle();
                data.putLong("id", targetId);
                createFragment.setArguments(data);
                break;
            case SCHEDULE:
                createFragment = new SearchScheduleFragment();
                break;
            case APP:
                createFragment = new SearchAppFragment();
                break;
            case USER_CROSS_CLOUD:
                createFragment = new SearchCrossCloudUserListFragment();
                break;
            default:
                createFragment = new BaseSearchFragment();
                // Unlisted scopes are reported to the fragment as ALL, so its category matches the
                // fragment created.
                scope = SearchScope.ALL;
        }
        // Every fragment created gets its scope and this activity as controller, which is how it
        // reaches openSearchPage, openNode and keywordObservable.
        if (createFragment != null) {
            createFragment.setCategory(scope);
            createFragment.setController(this);
        }
        return createFragment;
    }

    /**
     * A null data bundle is replaced with a new one. With isInitPages true, the new fragment
     * becomes the one setKeyword pops back to and searches.
     */
    public void showSearchFragment(SearchScope scope, String key, Bundle data, boolean isInitPages) {
        BaseSearchFragment createFragment = createFragment(scope);
        if (createFragment == null) {
            return;
        }

        if (null == data) {
            data = new Bundle();
        }
        if (isInitPages) {
            searchFragment = createFragment;
            data.putString("back_tag", searchFragment.getName());
        }

        // Unlike onCreate, RECORD_GROUP and RECORD_SINGLE get no chatType here; only the related
        // scopes and RECORD_APP_ALL do.
        if (scope == SearchScope.RELATED_RECORD_GROUP) {
            data.putInt("chatType", EConvType.ECONV_TYPE_GROUP.ordinal());
        } else if (scope == SearchScope.RELATED_RECORD_SINGLE) {
            data.putInt("chatType", EConvType.ECONV_TYPE_SINGLE.ordinal());
        } else if (scope == SearchScope.RELATED_RECORD_APP || scope == SearchScope.RECORD_APP_ALL) {
            data.putInt("chatType", EConvType.ECONV_TYPE_SYSTEM.ordinal());
        }
        // The keyword travels to the new fragment under "key".
        data.putString("key", key);
        changeFragment(createFragment, data);
    }

    public void changeFragment(KitBaseFragment frag, Bundle args) {
        changeFragment(frag, args, true);
    }

    /**
     * While frameView is null, this delegates to setContentFragment, which always adds a back
     * stack entry whatever addBackStack says.
     */
    public void changeFragment(KitBaseFragment frag, Bundle args, boolean addBackStack) {
        if (this.frameView == null) {
            this.setContentFragment(frag, args);
        } else {
            FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
            if (args != null) {
                frag.setArguments(args);
            }

            // Each fragment is tagged and back-stacked under its name, which is what setKeyword's
            // popBackStack looks up.
            ft.replace(this.containerId, frag, frag.getName());
            if (addBackStack) {
                ft.addToBackStack(frag.getName());
            }

            // Commits even after state was saved instead of throwing; such a transaction may be
            // lost if the activity is restored.
            ft.commitAllowingStateLoss();
        }
    }

    public void setContentFragment(KitBaseFragment fragment, Bundle args) {
        this.setContentFragment(fragment, args, R.id.frame);
    }


    /**
     * Records the container for later changeFragment calls and always adds a back stack entry, so
     * the initial fragment becomes the target of setKeyword's pop.
     */
    public void setContentFragment(KitBaseFragment fragment, Bundle args, int resId) {
        this.containerId = resId;
        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        if (args != null) {
            fragment.setArguments(args);
        }

        ft.replace(resId, fragment, fragment.getName());
        ft.addToBackStack(fragment.getName());
        ft.commitAllowingStateLoss();
    }

    /**
     * Reacts only to events for targetId. When the group is dismissed, left or externally
     * disabled, a dialog is shown if this screen is the current activity; otherwise the screen
     * just finishes. Both dialog buttons finish the screen and delete the group conversation, but
     * only confirm posts "removeGroup".
     */
    public final void observeGroupChanges() {
        GroupService groupService = KKClient.getService(GroupService.class);
        groupService.getGroupChangeObservable()
                .compose(this.<KKGroupInfo>bindToLifecycle())
                .subscribe(new Consumer<KKGroupInfo>() {
                    @Override
                    public void accept(KKGroupInfo kkGroupInfo) throws Exception {
                            if (kkGroupInfo == null) {
                                return;
                            }
                            // When the screen was launched without an id, targetId is -1 and is
                            // compared as is.
                            if (kkGroupInfo.getmGroupId() != targetId) {
                                return;
                            }
                            if (kkGroupInfo.isNull() || kkGroupInfo.isLeaveGroup() || kkGroupInfo.isExtDisable()) {
                                if (ActivityTracker.getInstance().getCurrentActivity() instanceof SearchDetailActivity) {
                                    // The first matching flag picks the message, in order:
                                    // dismissed, then left, then externally disabled.
                                    String message = "";
                                    if (kkGroupInfo.isNull()) {
                                        message = getString(R.string.group_dismissed);
                                    } else if (kkGroupInfo.isLeaveGroup()) {
                                        message = getString(R.string.group_leaved_message);
                                    } else if (kkGroupInfo.isExtDisable()) {
                                        message = getString(R.string.err_connect_cluster);
                                    }
                                    if (SearchDetailActivity.this.groupDialog == null) {
                                        SearchDetailActivity.this.groupDialog =
                                                DialogUtils.showConfirmDialog(SearchDetailActivity.this, null, message,
                                                        SearchDetailActivity.this.getString(R.string.confirm), null, new DialogUtils.ClickCallback() {
                                                            @Override
                                                            public void onClick(final DialogInterface dialog) {
                                                                finish();
                                                                KKClient.getService(MsgService.class).deleteConversation(EConvType.ECONV_TYPE_GROUP, targetId);
                                                                RxBus.getInstance().postTagged("removeGroup", true);
                                                            }
                                                        }, new DialogUtils.ClickCallback() {
                                                            @Override
                                                            public void onClick(final DialogInterface dialog) {
                                                                finish();
                                                                KKClient.getService(MsgService.class).deleteConversation(EConvType.ECONV_TYPE_GROUP, targetId);
                                                            }
                                                        }, false);
                                    }
                                    // Shows the reused dialog only if it is not already visible.
                                    if (SearchDetailActivity.this.groupDialog != null && !SearchDetailActivity.this.groupDialog.isShowing()) {
                                        SearchDetailActivity.this.groupDialog.show();
                                    }

                                } else {
                                    finish();
                                }
                            }
                    }
                });
    }
}
