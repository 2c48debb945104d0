/*
 * Lets the user edit and send an invitation message to one user, whose uid arrives in the
 * "invate_uid" intent extra. The text box is prefilled from the presenter's subtitle and title,
 * and a send action in the title bar passes the uid and current text to presenter.setSession. The
 * activity is handed to the presenter as its SelectionCallback: onItemSelected shows a toast from
 * a string resource and clearSelection closes the screen. The send action is enabled only while
 * the text box is not empty.
 */
package com.zallavo.im.ui.contact.manager;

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

import app.contact.list.CloseFriendPresenterImp;
import im.contact.select.contract.SelectionCallback;
import im.contact.select.contract.SessionInfoSource;

public class CloseFriendInviteActivity extends BaseActivity implements SelectionCallback {
    @BindView(R.id.tv_invite_content)
    public AutoFocusEditText tvInviteContent;

    public SessionInfoSource presenter;
    /**
     * Set to -1 when the intent carries no uid.
     */
    public long inviteUid;
    /**
     * Null until the options menu is created, so text changes that fire earlier, such as the
     * prefill in onCreate, are skipped by updateSendEnabled.
     */
    public TitleActionProvider actionProvider;

    public static void startWithUid(Context context, long uid) {
        Intent intent = new Intent();
        intent.setClass(context, CloseFriendInviteActivity.class);
        // The key must match the one initData reads.
        intent.putExtra("invate_uid", uid);
        context.startActivity(intent);
    }

    @Override
    public int[] getFilterViews() {
        return new int[]{R.id.tv_invite_content};
    }

    public final void initData() {
        inviteUid = getIntent().getLongExtra("invate_uid", -1);
    }

    @Override
    public void onItemSelected(int messageId) {
        // messageId is treated as a string resource id by this Toast overload, not as a number to
        // display.
        Toast.makeText(getContext(), messageId, Toast.LENGTH_SHORT).show();
    }

    public final void fillInviteContent() {
        String myName = presenter.getSubtitle();
        String friendName = presenter.getTitle();
        // If either name is empty the box is cleared, which leaves send disabled. Otherwise myName
        // fills the first format argument and friendName the second, and the cursor moves to the
        // end so typing appends.
        if (TextUtils.isEmpty(myName) || TextUtils.isEmpty(friendName)) {
            tvInviteContent.setText("");
        } else {
            String content = String.format(getString(R.string.invite_content), myName, friendName);
            tvInviteContent.setText(content);
            tvInviteContent.setSelection(tvInviteContent.getText().length());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_close_friend_invite);
        // Binding must come before fillInviteContent, which writes to tvInviteContent, and the
        // presenter must exist before it, since its names are read there.
        ButterKnife.bind(this);
        presenter = new CloseFriendPresenterImp(this);
        initData();
        fillInviteContent();
        setTitle(R.string.add_senior_close_friend);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu_) {
        getMenuInflater().inflate(R.menu.ext_contact_invite_menu, menu_);
        MenuItem menu = menu_.findItem(R.id.menu_send);
        actionProvider = new TitleActionProvider(this);

        actionProvider.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_send) {
                    {
                        // Sends whatever text is in the box at tap time, edits included, to the
                        // uid from the intent.
                        presenter.setSession(inviteUid,tvInviteContent.getText().toString());
                    }

                }
                return false;
            }
        });

        MenuItemCompat.setActionProvider(menu, actionProvider);

        Intent intent = new Intent();
        intent.putExtra("show_type", false);
        menu.setIntent(intent);
        // Sets the first state by hand, since any text change made before this point ran while the
        // provider was still null.
        updateSendEnabled(!TextUtils.isEmpty(tvInviteContent.getText()));
        return super.onCreateOptionsMenu(menu_);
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

    @OnTextChanged(R.id.tv_invite_content)
    public void onTextChanged(Editable s) {
        // Called by the view binding on every afterTextChanged.
        updateSendEnabled(!TextUtils.isEmpty(s));
    }

    public final void updateSendEnabled(boolean enabled) {
        if (actionProvider != null) {
            // Only a real change of state repaints and toggles the action: black for enabled, gray
            // for disabled.
            if (actionProvider.isEnabled() != enabled) {
                int color = getResources().getColor(enabled ? R.color.black : R.color.gray_normal_color);
                actionProvider.setItemTextColor(color);
                actionProvider.setEnabled(enabled);
            }
        }

    }

    @Override
    public void clearSelection() {
        finish();
    }
}
