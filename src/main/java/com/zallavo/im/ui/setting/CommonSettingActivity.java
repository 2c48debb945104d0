/*
 * Screen for general settings. It links to the language and font-size screens, toggles showing the
 * department in chat, and shows and clears the cache size. onCreate binds views, hides rows
 * according to FeatureSwitches, and starts loadCacheSize. Row taps reach onClick through the
 * generated binder. The clear-cache path confirms, clears through CacheCleaner, then reloads the
 * size shown.
 */
package com.zallavo.im.ui.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaralia.ccim.R;
import com.zallavo.im.model.chatmessage.MsgUIUtils;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.view.BaseItemView;
import com.zallavo.view.SwitcherItemView;

import io.reactivex.functions.Consumer;

import app.helper.CacheCleaner;
import app.recall.FeatureSwitches;
import app.dialog2.DialogUtils;

public class CommonSettingActivity extends BaseActivity {

    @BindView(R.id.siv_language_setting)
    public BaseItemView sivLanguageSetting;

    @BindView(R.id.siv_font_size)
    public BaseItemView sivFontSize;

    @BindView(R.id.siv_chat_background)
    public BaseItemView sivChatBackground;

    @BindView(R.id.siv_clear_cache)
    public BaseItemView sivClearCache;

    @BindView(R.id.swv_chat_show_dept)
    public SwitcherItemView swvChatShowDept;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_setting);
        setTitle(getString(R.string.common_setting));
        ButterKnife.bind(this);

        // Each switch that returns true hides its row; the rows stay visible otherwise.
        if (FeatureSwitches.isMultiLanguage()) {
            sivLanguageSetting.setVisibility(View.GONE);
        }

        if (FeatureSwitches.isFontSizeSetting()) {
            sivFontSize.setVisibility(View.GONE);
        }
        if (FeatureSwitches.isSettingsShowDept()) {
            swvChatShowDept.setVisibility(View.GONE);
        }
        // The toggle starts from the stored MsgUIUtils value, and each change is written straight
        // back, with no save step.
        swvChatShowDept.setChecked(MsgUIUtils.isChatShowDept());
        swvChatShowDept.setOnCheckChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MsgUIUtils.setChatShowDept(isChecked);
            }
        });

        loadCacheSize();
    }

    /**
     * Subscribes to CacheCleaner's size stream and shows each emitted string as the right-hand
     * text of the clear-cache row. It is called on create and after each clear.
     */
    public final void loadCacheSize() {
        CacheCleaner.observeCacheSize(CommonSettingActivity.this)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) {
                        sivClearCache.setRightText(s);
                    }
                });
    }

    @OnClick({R.id.siv_language_setting, R.id.siv_font_size, R.id.siv_chat_background, R.id.siv_clear_cache})
    public void onClick(View v) {
        if (v.getId() == R.id.siv_language_setting) {
            Intent intent = new Intent(CommonSettingActivity.this, LanguageSettingActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.siv_font_size) {
            Intent intent = new Intent(CommonSettingActivity.this, FontSizeActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.siv_chat_background) {

        } else if (v.getId() == R.id.siv_clear_cache) {
            // Confirm dialog with an empty title. Only the confirm callback is given, with null
            // for the cancel action.
            DialogUtils.showConfirmDialog(CommonSettingActivity.this
                    , "", getString(R.string.clear_cache_warn), getString(R.string.clear_cache)
                    , getString(R.string.cancel), new DialogUtils.ClickCallback() {
                        @Override
                        public void onClick(DialogInterface dialog) {
                            // A loading dialog covers the screen while clearAllCaches runs; it is
                            // hidden once the result arrives.
                            showLoadingDialog(getString(R.string.cache_clearing),
                                    false, false);
                            CacheCleaner.clearAllCaches(CommonSettingActivity.this)
                                    .subscribe(new Consumer<Boolean>() {
                                        @Override
                                        public void accept(Boolean aBoolean) {
                                            // Re-reading the size after clearing updates the row
                                            // to the new, smaller value before the success toast
                                            // shows.
                                            refreshCacheSize(CommonSettingActivity.this);
                                            hideLoading();
                                            DialogUtils.showStatusToast(
                                                    CommonSettingActivity.this,
                                                    getString(R.string.cache_finish), true);
                                        }
                                    });
                        }
                    }, null, true).show();
        }
    }

    /**
     * Static helper that reloads the cache size on the given activity.
     */
    public static void refreshCacheSize(CommonSettingActivity commonSettingActivity) {
        commonSettingActivity.loadCacheSize();
    }

    @Override
    public void onTitleBackClick() {
        finish();
    }
}
