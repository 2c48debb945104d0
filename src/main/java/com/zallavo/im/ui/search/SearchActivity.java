/*
 * Hosts the search screen, where a search field feeds keywords to listeners and one result
 * fragment, chosen by search scope, fills the frame. onCreate reads the scope, keyword and target
 * id from the intent, wires the field, then builds the fragment with createFragment and commits it
 * with the intent extras as its arguments. Typed text is debounced, deduplicated in updateKeyword
 * and pushed through querySubject, which keywordObservable exposes, while setKeyword drives the
 * kept fragment directly. Drill-downs from openSearchPage and openNode start SearchDetailActivity,
 * a chat or a web page.
 */
package com.zallavo.im.ui.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaralia.ccim.R;
import com.zallavo.im.jsapi.browser.JsWebActivity;
import com.zallavo.im.ui.chat.ChatActivity;
import com.zallavo.im.ui.search.fragment.BaseSearchFragment;
import com.zallavo.im.ui.search.fragment.SearchAllMessageFragment;
import com.zallavo.im.ui.search.fragment.SearchAppFragment;
import com.zallavo.im.ui.search.fragment.SearchApplyGroupFragment;
import com.zallavo.im.ui.search.fragment.SearchByMemberFragment;
import com.zallavo.im.ui.search.fragment.SearchCorpUserFragment;
import com.zallavo.im.ui.search.fragment.SearchGroupListFragment;
import com.zallavo.im.ui.search.fragment.SearchGroupMemberFragment;
import com.zallavo.im.ui.search.fragment.SearchHistoryFragment;
import com.zallavo.im.ui.search.fragment.SearchRelatedRecordFragment;
import com.zallavo.im.ui.search.fragment.SearchScheduleFragment;
import com.zallavo.im.ui.search.fragment.SearchUListFragment;
import com.zallavo.im.ui.search.model.BaseSearchNode;
import com.zallavo.im.ui.search.model.SearchAggsNode;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.view.kitActivity.KitBaseFragment;
import com.zallavo.view.kitActivity.NewBaseActivity;

import app.search.presenter.SearchInputView;
import app.calendar.search.model.SearchScope;
import app.common.WplNoticeHelper;
import app.url.UrlUtils;

import com.jakewharton.rxrelay2.PublishRelay;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class SearchActivity extends NewBaseActivity implements SearchInputView {

    @BindView(R.id.et_search)
    public EditText etSearch;


    /**
     * Relay of accepted keywords; it keeps no last value, so only subscribers present when
     * updateKeyword fires receive a keyword.
     */
    public PublishRelay<CharSequence> querySubject = PublishRelay.create();
    /**
     * Hint kept from showHistory so bindSearchInput can apply it once the field is bound.
     */
    public String searchHint;

    public SearchScope searchType;
    /**
     * Last keyword accepted by updateKeyword, starting from the intent's keyword extra; this is
     * not the live field text, which getKeyword reads.
     */
    public String keyword;
    /**
     * Target id from the intent, -1 when absent; createFragment passes it to the CORP_USER
     * fragment.
     */
    public long targetId;


    /**
     * Sends the same extras as startSearchOfType with SearchScope.ALL; initData reads categories,
     * keyword and id back.
     */
    public static void startSearch(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("categories", SearchScope.ALL);
        intent.putExtra("id", -1L);
        intent.putExtra("keyword", "");
        intent.putExtra("labelName", "");

        context.startActivity(intent);
    }

    public static void startSearchOfType(Context context, SearchScope type) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("categories", type);
        intent.putExtra("id", -1L);
        intent.putExtra("keyword", "");
        intent.putExtra("labelName", "");

        context.startActivity(intent);
    }

    @Override
    public String getKeyword() {
        // Reads the field as typed, which can run ahead of the debounced keyword field.
        return etSearch.getText().toString();
    }

    @Override
    public Observable<CharSequence> keywordObservable() {
        return querySubject;
    }

    @Override
    public boolean isStatusBarColorEnabled() {
        return true;
    }

    @Override
    public void showHistory(String searchHint) {
        this.searchHint = searchHint;
        // Skips the field when called before binding; bindSearchInput applies the stored hint
        // later.
        if (etSearch != null)
            etSearch.setHint(searchHint);
    }

    @OnClick
    public void cancel() {
        finish();
    }

    /**
     * Both hold the fragment committed in onCreate; onBackPressed checks currentFragment, and
     * setKeyword searches through backStackFragment.
     */
    public BaseSearchFragment currentFragment;
    public BaseSearchFragment backStackFragment;

    public final void initData() {
        Intent intent = getIntent();
        // A missing categories extra gives null, which createFragment treats as ALL.
        this.searchType = (SearchScope) intent.getSerializableExtra("categories");
        this.keyword = intent.getStringExtra("keyword");
        this.targetId = intent.getLongExtra("id", -1L);
        intent.getBooleanExtra("searchIcon", true);
    }

    @Override
    public void showSuggestion(String keyword) {
        etSearch.setText(keyword);
        // Puts the cursor after the suggested text; setText also feeds the debounced keyword
        // stream.
        etSearch.setSelection(etSearch.getText().length());
    }


    @Override
    public void clearSearch() {

    }

    @Override
    public void setKeyword(String keyword) {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // Pops every entry above the one named after backStackFragment and keeps that entry,
            // since the flag is 0, so the search runs on the base fragment. This relies on
            // onCreate having created that fragment.
            getSupportFragmentManager().popBackStack(backStackFragment.getName(), 0);
        }
        backStackFragment.doSearch(keyword);
    }

    @SuppressLint("CheckResult")
    public final void bindSearchInput() {
        // Text changes are debounced before they become the search keyword
        Observable<CharSequence> observable = com.jakewharton.rxbinding2.widget.RxTextView.textChanges(etSearch);
        // bindToLifecycle ends the subscription with the activity, and debounce waits for 300 ms
        // of quiet, so typing a, b, c quickly yields a single abc. debounce emits on a background
        // scheduler, which is why observeOn moves delivery to the main thread before state is
        // touched.
        observable
                .compose(bindToLifecycle())
                .debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence s) {
                        SearchActivity.postQuery(SearchActivity.this, s.toString());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });

        // An initial keyword is put into the field, and because this.keyword already holds the
        // same text, updateKeyword drops the resulting debounced change; otherwise the soft
        // keyboard is opened.
        if (!TextUtils.isEmpty(keyword)) {
            etSearch.setText(keyword);
        } else {
            WplNoticeHelper.showSoftInput(this, etSearch);
        }
        if (!TextUtils.isEmpty(searchHint)) {
            etSearch.setHint(searchHint);
        }

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // The search action posts at once without waiting for the debounce and consumes
                // the event. A raw Enter key is consumed without posting, and anything else goes
                // to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    SearchActivity.postQuery(SearchActivity.this, etSearch.getText().toString());
                } else if (event == null || event.getKeyCode() != KeyEvent.KEYCODE_ENTER) {
                    return false;
                }
                return true;
            }

        });
    }

    public final void updateKeyword(String keyword) {
        // TextUtils.equals accepts nulls, and repeating the current keyword emits nothing; for
        // example, when both the debounce and the search action post abc, only the first reaches
        // querySubject.
        if (TextUtils.equals(this.keyword, keyword)) {
            return;
        }
        this.keyword = keyword;
        querySubject.accept(keyword);
    }

    public Bundle fragmentArgs;

    public final BaseSearchFragment createFragment(SearchScope searchScope) {
        BaseSearchFragment fragment = null;
        // A null scope from a missing extra falls back to ALL.
        if (searchScope == null) {
            searchScope = SearchScope.ALL;
        }
        switch (searchScope) {
            case ALL:
                fragment = new BaseSearchFragment();
                break;
            case USER_INFO:
                fragment = new SearchUListFragment();
                break;
            case APPLY_GROUP:
                fragment = new SearchApplyGroupFragment();
                break;
            // BY_DATE leaves fragment null, so no category or controller is set and onCreate
            // commits nothing.
            case BY_DATE:
                break;
            case BY_MEMBER:
                fragment = new SearchByMemberFragment();
                break;
            case GROUP_LIST:
                fragment = new SearchGroupListFragment();
                break;
            case RECORD_SINGLE:
            case RECORD_GROUP:
                fragment = new SearchHistoryFragment();
                break;
            case RECORD_ALL:
            case RECORD_APP_ALL:
                fragment = new SearchAllMessageFragment();
                break;
            case RELATED_RECORD_SINGLE:
            case RELATED_RECORD_GROUP:
            case RELATED_RECORD_APP:
                fragment = new SearchRelatedRecordFragment();
                break;
            case GROUP_MEMBER:
                fragment = new SearchGroupMemberFragment();
                break;
            case CORP_USER:
                fragment = new SearchCorpUserFragment();
                Bundle bd = new Bundle();
                // These arguments are replaced when onCreate passes fragmentArgs to
                // setContentFragment; fragmentArgs already carries the intent's id extra.
                bd.putLong("id", targetId);
                fragment.setArguments(bd);
                break;
            case SCHEDULE:
                fragment = new SearchScheduleFragment();
                break;
            case APP:
            case APP_GZH:
                fragment = new SearchAppFragment();
                break;
            default:
                searchScope = SearchScope.ALL;
                fragment = new BaseSearchFragment();
                break;
        }
        if (fragment != null) {
            // Unknown scopes arrive here as ALL, set in the default branch.
            fragment.setCategory(searchScope);
            fragment.setController(this);
        }
        return fragment;
    }

    @Override
    public void openSearchPage(int categories, Bundle bundle) {
        // Category codes map to detail scopes: 6 to RECORD_ALL, 8 to APP, 2 to USER_INFO, 5 to
        // GROUP_LIST and 3 to USER_CROSS_CLOUD; any other code does nothing.
        if (categories == 6) {
            openDetailWithArgs(SearchScope.RECORD_ALL, keyword, bundle, false);
        } else if (categories == 8) {
            openDetailWithArgs(SearchScope.APP, keyword, bundle, false);
        } else if (categories == 2) {
            openDetailWithArgs(SearchScope.USER_INFO, keyword, bundle, false);
        } else if (categories == 5) {
            openDetailWithArgs(SearchScope.GROUP_LIST, keyword, bundle, false);
        } else if (categories == 3) {
            openDetailWithArgs(SearchScope.USER_CROSS_CLOUD, keyword, bundle, false);
        }
    }

    @Override
    public void openNode(BaseSearchNode node) {
        int mType = node.getItemType();
        // Only nodes of item type 6 are handled, cast to SearchAggsNode; other types do nothing.
        if (mType == 6) {
            SearchAggsNode aggsNode = (SearchAggsNode) node;
            // Several matches in one conversation open a related-record list scoped by chat type,
            // while a single match jumps straight to that message.
            if (aggsNode.getTotalSame() > 1) {
                if (aggsNode.getChatType() == EConvType.ECONV_TYPE_SINGLE.ordinal()) {
                    openSearchDetail(SearchScope.RELATED_RECORD_SINGLE, keyword, aggsNode.getId(), false);
                } else if (aggsNode.getChatType() == EConvType.ECONV_TYPE_GROUP.ordinal()) {
                    openSearchDetail(SearchScope.RELATED_RECORD_GROUP, keyword, aggsNode.getId(), false);
                } else if (aggsNode.getChatType() == EConvType.ECONV_TYPE_SYSTEM.ordinal()) {
                    openSearchDetail(SearchScope.RELATED_RECORD_APP, keyword, aggsNode.getId(), false);
                }
            } else {
                int chatType = aggsNode.getChatType();

                // System messages with a valid link open in the web view instead of the chat
                if (chatType == EConvType.ECONV_TYPE_SYSTEM.ordinal()) {
                    String url = aggsNode.getHit().getAppMsgOpenUrl();
                    if (!TextUtils.isEmpty(url) && UrlUtils.isValidUrl(url)) {
                        JsWebActivity.launch(this, aggsNode.getHit().getMsgOpenUrlTitle(), url);
                    } else {
                        // chatType is used as an EConvType ordinal, so it must lie within the
                        // enum's range.
                        ChatActivity.startLocated(this, aggsNode.getId(), EConvType.values()[chatType], aggsNode.getName(), aggsNode.getHit().getSvr_msg_id(), 0);
                    }
                } else {
                    ChatActivity.startLocated(this, aggsNode.getId(), EConvType.values()[chatType], aggsNode.getName(), aggsNode.getHit().getSvr_msg_id(), 0);
                }
            }
        }
    }

    public void openSearchDetail(SearchScope scope, String keyword, long id, boolean showBar) {
        SearchDetailActivity.startSearchWithQuery(this, scope, id, keyword);
    }

    public void openDetailWithArgs(SearchScope scope, String keyword, Bundle args, boolean showBar) {
        // Starts SearchDetailActivity with the scope and keyword only.
        SearchDetailActivity.startSearchWithSequence(this, scope, keyword);
    }

    /**
     * Static entry used by both input paths, so each keyword passes through updateKeyword.
     */
    public static void postQuery(SearchActivity activity, String keyword) {
        activity.updateKeyword(keyword);
    }

    @Override
    public void onBackPressed() {
        // The base fragment sits on the back stack, so default handling would pop it and leave an
        // empty frame. While that fragment is resumed, or when none exists, the activity finishes
        // instead; otherwise the default pop runs.
        if (currentFragment == null || currentFragment.isResumed()) {
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        // initData must run before bindSearchInput and createFragment, which read keyword,
        // searchType and targetId.
        initData();
        bindSearchInput();
        currentFragment = createFragment(searchType);
        // The intent extras become the fragment arguments, so the fragment also sees categories,
        // id, keyword and labelName.
        fragmentArgs = getIntent().getExtras();
        if (fragmentArgs == null) {
            fragmentArgs = new Bundle();
        }
        // Group and single record scopes add the matching EConvType ordinal under chatType.
        if (searchType == SearchScope.RELATED_RECORD_GROUP
                || searchType == SearchScope.RECORD_GROUP) {
            fragmentArgs.putInt("chatType", EConvType.ECONV_TYPE_GROUP.ordinal());
        } else if (searchType == SearchScope.RELATED_RECORD_SINGLE
                || searchType == SearchScope.RECORD_SINGLE) {
            fragmentArgs.putInt("chatType", EConvType.ECONV_TYPE_SINGLE.ordinal());
        }
        if (currentFragment != null) {
            // back_tag carries the fragment name, the same name used for its back stack entry.
            fragmentArgs.putString("back_tag", currentFragment.getName());
            backStackFragment = currentFragment;
            setContentFragment(backStackFragment, fragmentArgs);
        }
    }

    public void setContentFragment(KitBaseFragment fragment, Bundle bundle) {
        setContentFragment(fragment, bundle, R.id.frame);
    }

    public void setContentFragment(KitBaseFragment fragment, Bundle args, int contentPanelId) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (args != null) {
            fragment.setArguments(args);
        }
        // The tag and the back stack name are both getName(), which popBackStack in setKeyword
        // relies on.
        transaction.replace(contentPanelId, fragment, fragment.getName());
        transaction.addToBackStack(fragment.getName());
        // Allows committing after state is saved, at the cost that this change can be lost if the
        // activity is restored.
        transaction.commitAllowingStateLoss();
    }




}
