/*
 * Searches external contacts by a typed key and shows the matches in a ContactListFragment backed
 * by a ContactSearchProvider. While the user types, text changes are debounced, and each new key
 * is passed to the presenter, which shows a tappable hint row with the key and hides the results.
 * Tapping the hint row, or pressing the keyboard search key, hides the row, clears and re-attaches
 * the fragment's selector and shows the results. The searchedKey field links the two paths, so a
 * key already searched from the keyboard is not reset when its debounced change arrives.
 */
package com.zallavo.im.ui.contact.externalContact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.contact.ContactListFragment;
import com.zallavo.view.kitActivity.NewBaseActivity;

import app.contact.list.ContactSearchProvider;
import im.contact.select.contract.ContactMarker;
import im.contact.select.contract.ContactRepository;
import app.choose.list.ItemViewSource;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class ExtContactSearchActivity extends NewBaseActivity implements ContactMarker {

    @BindView(R.id.content_layout)
    public FrameLayout contentLayout;
    @BindView(R.id.ll_search_place)
    public LinearLayout llSearchPlace;
    @BindView(R.id.search_icon)
    public ImageView searchIcon;
    @BindView(R.id.search_text)
    public TextView searchText;

    public ContactRepository presenter;
    public ContactListFragment resultFragment;
    public EditText searchEdit;
    /**
     * Set to the key sent by the keyboard search action and cleared by the next debounced text
     * change.
     */
    private String searchedKey;

    public static void launch(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, ExtContactSearchActivity.class);
        context.startActivity(intent);
    }

    @OnClick
    public void cancel() {
        finish();
    }

    public final void bindSearchInput() {
        searchEdit = findViewById(R.id.et_search);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        // The keyboard search stores the key, then clicks the hint row, which runs
                        // onSearch to show the results.
                        searchedKey = searchEdit.getText().toString();
                        presenter.setSearchKey(searchedKey);
                        llSearchPlace.performClick();
                        handled = true;
                        break;
                }
                return handled;
            }
        });
        // Changes are delivered after 300 ms of quiet, so typing "abc" quickly sends one key,
        // "abc", rather than three; debounce emits off the main thread, so the results are
        // observed on the main thread before any views are touched.
        com.jakewharton.rxbinding2.widget.RxTextView.textChanges(searchEdit).debounce(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) {
                        String key = charSequence.toString();
                        // A key already searched with the keyboard search key keeps its results.
                        boolean searched = key.equals(searchedKey);
                        // Cleared on every change so only the first change after a keyboard search
                        // is skipped; for example, searching "li" and then typing "lin" sends
                        // "lin" as usual.
                        searchedKey = null;
                        if (searched) {
                            return;
                        }
                        presenter.setSearchKey(key);
                        // An empty key hides the hint row; any other key shows it as the search
                        // tip followed by the key.
                        if (TextUtils.isEmpty(key)) {
                            llSearchPlace.setVisibility(View.GONE);
                        } else {
                            searchText.setText(getString(R.string.search_tip) + key);
                            llSearchPlace.setVisibility(View.VISIBLE);
                        }
                        // Results stay hidden until the user confirms with the hint row or the
                        // keyboard.
                        setResultVisible(false);
                    }
                });
    }

    public void setResultVisible(boolean isOpened) {
        if (isOpened) {
            // Opening reloads first, so the layout shows fresh results for the current key.
            refreshData();
        }
        contentLayout.setVisibility(isOpened ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ext_contact_search);
        ButterKnife.bind(this);
        bindSearchInput();
        presenter = new ContactSearchProvider(this);
        resultFragment = new ContactListFragment();
        // The fragment is configured before the transaction places it in content_layout;
        // commitAllowingStateLoss does not throw if the activity state has already been saved.
        resultFragment.setSelector(presenter.getContactObservable());
        resultFragment.setSections(presenter.getSelectedItems());
        resultFragment.setSideBarEnabled(false);
        resultFragment.setEmptyViewProvider(new ItemViewSource() {
            @Override
            public Observable<List<View>> getViews() {
                return null;
            }

            @Override
            public View getHeaderView() {
                View inflate = View.inflate(ExtContactSearchActivity.this, R.layout.load_empty, null);
                TextView emptyLabel = inflate.findViewById(R.id.tv_empty_label);
                emptyLabel.setText(R.string.ext_contact_search_empty);
                return inflate;
            }
        });

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_layout, resultFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public boolean isStatusBarColorEnabled() {
        return true;
    }

    @OnClick
    public void onSearch(View view) {
        // Hides the tapped hint row itself.
        view.setVisibility(View.GONE);
        setResultVisible(true);
    }

    public void refreshData() {
        if (resultFragment != null) {
            // Clears the old list before re-attaching so results for an earlier key do not remain;
            // resultFragment is null only before onCreate sets it.
            resultFragment.clearContacts();
            resultFragment.attachSelector();
        }
    }
}
