/*
 * Entry screen for adding an external contact: it shows the add layout and opens
 * ExtContactSearchActivity when its search area is tapped.
 */
package com.zallavo.im.ui.contact.externalContact;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseActivity;

public class ExtContactAddIndexActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ext_contact_add_index);
        ButterKnife.bind(this);
        setTitle(R.string.add_ext_contact);
    }

    /**
     * Wired to the search_layout view by the matching ViewBinding class.
     */
    @OnClick
    public void startSearch(View view) {
        ExtContactSearchActivity.launch(getContext());
    }
}
