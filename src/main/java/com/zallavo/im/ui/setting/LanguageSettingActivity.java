/*
 * Lets the user pick the app language from the R.array.language_list entries. The stored index
 * from the global "language" preference marks the current row, and a tap moves the check mark. The
 * Save menu item is enabled only while the tapped row differs from the stored one. Saving passes
 * the index to LocaleUtils.setLanguage and offers a restart that relaunches the app and kills the
 * current process.
 */
package com.zallavo.im.ui.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.view.Menu;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.torlaren.library.adapter.base.BaseViewHolder;
import com.torlaren.library.adapter.base.listener.OnItemClickListener;
import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.util.PreferenceManager;
import com.zallavo.view.titlebar.TitleMenuTextProvider;

import app.common.LocaleUtils;
import app.dialog2.DialogUtils;
import app.titlebar.TitleMenuHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LanguageSettingActivity extends BaseActivity {

    @BindView(R.id.rv_language)
    public RecyclerView rvLanguage;

    public LanguageAdapter languageAdapter;
    public TitleMenuTextProvider titleMenuProvider;
    /**
     * Read once at creation and not changed by taps, so it stays the reference for enabling Save.
     */
    public int selectedIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_setting);
        ButterKnife.bind(this);
        setTitle(R.string.language_setting);
        rvLanguage.setLayoutManager(new LinearLayoutManager(mContext));
        languageAdapter = new LanguageAdapter();
        rvLanguage.setAdapter(languageAdapter);
        List<String> languages = new ArrayList<>();
        languages.addAll(Arrays.asList(getResources().getStringArray(R.array.language_list)));
        // With nothing saved, 0 selects the first entry of language_list.
        selectedIndex = PreferenceManager.getGlobal("language", 0);
        languageAdapter.setSelectedPosition(selectedIndex);
        rvLanguage.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // notifyDataSetChanged rebinds every row so the old check mark is redrawn too.
                // Example: with stored index 0, tapping row 2 enables Save, and tapping row 0
                // again disables it.
                languageAdapter.setSelectedPosition(position);
                languageAdapter.notifyDataSetChanged();
                // The menu is built after onCreate, so the provider can still be null if a tap
                // comes first.
                if (titleMenuProvider != null) {
                    titleMenuProvider.setEnabled(selectedIndex != position);
                }
            }
        });
        languageAdapter.setNewData(languages);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        titleMenuProvider = TitleMenuHelper.inflateSingleTextMenu(getMenuInflater(), menu, getString(R.string.save), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position uses the same index scheme as the stored preference; setLanguage
                // runs before the dialog, whichever button is then pressed.
                LocaleUtils.setLanguage(languageAdapter.getSelectedPosition(), LanguageSettingActivity.this);
                showLanguageDialog();
            }
        });
        // Starts disabled because nothing has been changed yet.
        titleMenuProvider.setEnabled(false);
        return super.onCreateOptionsMenu(menu);
    }

    public final void showLanguageDialog() {
        DialogUtils.showConfirmDialog(this, getString(R.string.change_language_type), null,
                getString(R.string.cancel), getString(R.string.ok), new DialogUtils.ClickCallback() {
                    @Override
                    public void onClick(DialogInterface dialogInterface) {
                        dialogInterface.cancel();
                    }
                }, new DialogUtils.ClickCallback() {
                    @Override
                    public void onClick(DialogInterface dialogInterface) {
                        // Clearing the top of the task and then killing this process makes the app
                        // start anew from its launch activity.
                        Intent mStartActivity = getBaseContext().getPackageManager()
                                .getLaunchIntentForPackage(getBaseContext().getPackageName());
                        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mStartActivity);
                        Process.killProcess(Process.myPid());
                    }
                }, true).show();

    }

    public static class LanguageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public int selectedPosition;

        public LanguageAdapter() {
            super(R.layout.layout_selection_item, null);
        }

        @Override
        public void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.text_item, item);
            // Both flags are worked out per row: the check icon's is true only for the selected
            // row, the divider's for every row except the last.
            helper.setGone(R.id.iv_check, helper.getAdapterPosition() == selectedPosition);
            helper.setGone(R.id.select_line, !(helper.getAdapterPosition() == getData().size() - 1));
        }

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }
    }
}
