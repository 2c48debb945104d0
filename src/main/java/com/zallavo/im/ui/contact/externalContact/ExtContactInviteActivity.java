/*
 * Lets the user write an invitation message to one external contact, identified by a uid passed in
 * the launching intent, and send it from a menu action. onCreate builds an ExtContactAdder
 * presenter, reads the uid and pre-fills the message from the presenter's subtitle and title. The
 * send action is enabled only while the text is non-empty, which is tracked through onTextChanged.
 * Sending hands the uid and text to presenter.setSession; the onItemSelected callback toasts a
 * message resource, and clearSelection closes the screen.
 */
package com.zallavo.im.ui.contact.externalContact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.BaseActivity;
import com.zallavo.im.ui.jsapi.title.TitleActionProvider;
import com.zallavo.view.AutoFocusEditText;

import app.contact.list.ExtContactAdder;
import im.contact.select.contract.ListSelectionCallback;
import im.contact.select.contract.NamedSessionSource;

public class ExtContactInviteActivity extends BaseActivity implements ListSelectionCallback {

    @BindView(R.id.tv_invite_content)
    public AutoFocusEditText tvInviteContent;
    public NamedSessionSource presenter;
    /**
     * Read from the "invate_uid" extra; -1 when the intent has none.
     */
    public long inviteUid;
    /**
     * Null until onCreateOptionsMenu runs, so updateSendEnabled does nothing before the menu
     * exists.
     */
    public TitleActionProvider titleAction;

    public static void launch(Context context, long inviteUid) {
        Intent intent = new Intent();
        intent.setClass(context, ExtContactInviteActivity.class);
        intent.putExtra("invate_uid", inviteUid);
        context.startActivity(intent);
    }

    public final void fillInviteContent() {
        // The presenter's subtitle is used as the name and its title as the company; if either is
        // empty the field is cleared instead of showing a half-filled template.
        String name = presenter.getSubtitle();
        String company = presenter.getTitle();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(company)) {
            tvInviteContent.setText("");
            return;
        }
        String content = String.format(getString(R.string.invite_content), name, company);
        tvInviteContent.setText(content);
        // Moves the cursor to the end of the pre-filled text.
        tvInviteContent.setSelection(tvInviteContent.getText().length());
    }

    public final void updateSendEnabled(boolean enabled) {
        // Acts only when the state actually changes; black marks the action as enabled and gray as
        // disabled.
        if (titleAction != null && titleAction.isEnabled() != enabled) {
            int colorId = enabled ? R.color.black : R.color.gray_normal_color;
            int color = getResources().getColor(colorId);
            titleAction.setItemTextColor(color);
            titleAction.setEnabled(enabled);
        }
    }

    @Override
    public int[] getFilterViews() {
        return new int[]{R.id.tv_invite_content};
    }

    public final void initData() {
        inviteUid = getIntent().getLongExtra("invate_uid", -1);
    }

    @Override
    public void onItemSelected(int res) {
        // Shows the given string resource as a short toast.
        Toast.makeText(getContext(), res, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ext_contact_invite);
        ButterKnife.bind(this);
        presenter = new ExtContactAdder(this);
        initData();
        fillInviteContent();
        setTitle(R.string.add_ext_contact);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ext_contact_invite_menu, menu);
        MenuItem sendItem = menu.findItem(R.id.menu_send);
        titleAction = new TitleActionProvider(this);
        titleAction.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int i = item.getItemId();
                if (i == R.id.menu_send) {
                    presenter.setSession(inviteUid, tvInviteContent.getText().toString());
                }
                return false;
            }
        });
        MenuItemCompat.setActionProvider(sendItem, titleAction);
        Intent intent = new Intent();
        intent.putExtra("show_type", false);
        sendItem.setIntent(intent);
        // The text watcher already fired while the field was pre-filled, but titleAction was still
        // null then, so the first send state is set here.
        updateSendEnabled(!TextUtils.isEmpty(tvInviteContent.getText()));

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void clearSelection() {
        // Closes the screen when the selection is cleared.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.stop();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @OnTextChanged
    public void onTextChanged(Editable editable) {
        updateSendEnabled(!TextUtils.isEmpty(editable));
    }
}
