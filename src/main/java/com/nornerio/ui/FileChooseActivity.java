/*
 * A file picker screen that hosts one FileListFragment and keeps its own toolbar title in step
 * with the folder being shown. The fragment reports each directory change through PathListener,
 * and the activity answers by reading the fragment's current path into the title. The system back
 * key and the toolbar back button both ask the fragment to go up one level, and the screen closes
 * only once the fragment is at its top. The close button ends the screen at once from any depth.
 */
package com.nornerio.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.quaralia.ccim.R;
import com.zallavo.view.kitActivity.AbsBaseActivity;
import com.zallavo.view.textview.IconTextView;

public class FileChooseActivity extends AbsBaseActivity implements FileListFragment.PathListener {

    public FileListFragment fileListFragment;
    public TextView titleTextView;

    @Override
    public void onBackPressed() {
        // navigateUp returns false when there is no parent left, which is the one case where back
        // leaves the screen.
        if (!fileListFragment.navigateUp()) {
            finish();
        }
    }

    @Override
    public Toolbar createTitleBar() {
        // titleTextView is set only here, so onPathChanged relies on this toolbar having been
        // built before the first directory is loaded.
        Toolbar toolbar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.title_file_choose, null);
        titleTextView = (TextView) toolbar.findViewById(R.id.title_content);
        IconTextView closeView = (IconTextView) toolbar.findViewById(R.id.btn_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        IconTextView backView = (IconTextView) toolbar.findViewById(R.id.btn_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTitleBackClick();
            }
        });
        return toolbar;
    }

    @Override
    public void onTitleBackClick() {
        onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fileListFragment = new FileListFragment();
        setContentView(R.layout.activity_file_viewer);
        // The listener is set before the fragment is attached, so the first directory load already
        // updates the title.
        fileListFragment.setListener(this);
        setBackIconVisible(false);
        // commitAllowingStateLoss lets the transaction go through even if the activity state has
        // already been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.root, fileListFragment).commitAllowingStateLoss();
    }

    @Override
    public void onPathChanged() {
        titleTextView.setText(fileListFragment.getCurrentPath());
    }
}
