/*
 * Hosts one personal-info edit form, picked by the "edit_type" intent extra, under a title taken
 * from the "title" extra. onCreate builds the matching EditItemFragment, attaches a
 * UserInfoEditPresenter to it, and shows it with the intent's extras. The activity owns a single
 * "save" text action in the title bar. The fragment controls it through setMenuClickListener,
 * setMenuEnabled and setMenuVisible.
 */
package com.zallavo.im.ui.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.im.ui.setting.personal.EditAddressFragment;
import com.zallavo.im.ui.setting.personal.EditCellPhoneFragment;
import com.zallavo.im.ui.setting.personal.EditCustomFragment;
import com.zallavo.im.ui.setting.personal.EditEmailFragment;
import com.zallavo.im.ui.setting.personal.EditEnNameFragment;
import com.zallavo.im.ui.setting.personal.EditGenderFragment;
import com.zallavo.im.ui.setting.personal.EditItemFragment;
import com.zallavo.im.ui.setting.personal.EditSigntureFragment;
import com.zallavo.im.ui.setting.personal.EditTelFragment;
import com.zallavo.im.ui.setting.personal.EditWorkNoFragment;
import com.zallavo.view.titlebar.TitleMenuTextProvider;

import app.presenter.UserInfoEditPresenter;

public class EditItemActivity extends BaseActivity {

    /**
     * One constant per editable profile field; createFragment maps each to its form.
     */
    public enum EditType {
        enName,
        workNo,
        gender,
        phone,
        tel,
        address,
        signature,
        email,
        custom,
    }

    /**
     * Null until onCreateOptionsMenu runs, so the setters below must handle the menu not existing
     * yet.
     */
    public MenuItem menuItem;
    /**
     * Remembers the requested visibility so a call made before the menu exists still applies when
     * the menu is built.
     */
    public boolean menuVisible = true;
    /**
     * Called when the save action is tapped, and set by the hosted fragment.
     */
    public Toolbar.OnMenuItemClickListener menuClickListener;

    @Override
    public void onTitleBackClick() {
        // Marks the edit as cancelled for the caller before closing.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be present, because switching on a null enum in createFragment throws
        // NullPointerException.
        EditType editType = (EditType) getIntent().getSerializableExtra("edit_type");
        setTitle(getIntent().getStringExtra("title"));
        EditItemFragment fragment = createFragment(editType);
        final UserInfoEditPresenter userInfoEditPresenter = new UserInfoEditPresenter(fragment);
        // The whole extras bundle, including edit_type and title, is handed to the fragment as its
        // arguments.
        setContentFragment(fragment, getIntent().getExtras());
        mTitleBar.setOnMenuItemClickListener(null);
    }

    public void setMenuClickListener(Toolbar.OnMenuItemClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }
    public void setMenuEnabled(boolean enabled) {
        // No-op before the menu is inflated. After that, the enabled state goes to the text
        // provider that draws the button.
        if(menuItem!=null) {
            ((TitleMenuTextProvider) MenuItemCompat.getActionProvider(menuItem)).setEnabled(enabled);
        }
    }
    public void setMenuVisible(boolean visible) {
        this.menuVisible = visible;
        if(menuItem !=null) {
            menuItem.setVisible(visible);
        }
    }



    /**
     * Returns a new form for the given type; all nine constants have a case.
     */
    public final EditItemFragment createFragment(EditType editType) {
        EditItemFragment fragment = null;
        switch (editType) {
            case enName:
                fragment = new EditEnNameFragment();
                break;
            case gender:
                fragment = new EditGenderFragment();
                break;
            case email:
                fragment = new EditEmailFragment();
                break;
            case workNo:
                fragment = new EditWorkNoFragment();
                break;
            case phone:
                fragment = new EditCellPhoneFragment();
                break;
            case tel:
                fragment = new EditTelFragment();
                break;
            case address:
                fragment = new EditAddressFragment();
                break;
            case signature:
                fragment = new EditSigntureFragment();
                break;
            case custom:
                fragment = new EditCustomFragment();
                break;
        }
        return fragment;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_single_text, menu);
        menuItem = menu.findItem(R.id.menu_single_text);
        TitleMenuTextProvider titleMenuTextProvider = (TitleMenuTextProvider) MenuItemCompat.getActionProvider(menuItem);
        titleMenuTextProvider.setText(getResources().getString(R.string.save));
        // Save starts disabled; the fragment enables it through setMenuEnabled.
        titleMenuTextProvider.setEnabled(false);
        titleMenuTextProvider.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Relies on setMenuClickListener having been called before the user can tap save.
              menuClickListener.onMenuItemClick(menuItem);
            }
        });
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Applies any visibility requested through setMenuVisible before the menu existed.
        menuItem.setVisible(menuVisible);
        return super.onCreateOptionsMenu(menu);
    }
}
