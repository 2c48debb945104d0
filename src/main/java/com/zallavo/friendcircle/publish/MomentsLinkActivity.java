/*
 * Collects a link from the user and, once it passes URL validation, closes itself and opens the
 * publish screen with the link as its text. onCreate replaces the default title bar content with a
 * TextTitle, and both its right-hand done button and the publish_link menu item call submitLink().
 * A TextWatcher keeps the done button enabled only while the input is non-empty. The soft keyboard
 * is requested on creation and hidden whenever the activity finishes.
 */
package com.zallavo.friendcircle.publish;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quaralia.ccim.R;
import com.zallavo.view.kitActivity.AbsBaseActivity;
import com.zallavo.view.titlebar.TextTitle;

import app.common.WplNoticeHelper;
import app.url.UrlUtils;
import app.moments.publish.MomentsPhotoHelper;

public class MomentsLinkActivity extends AbsBaseActivity {

    public TextTitle titleBar;

    public EditText linkInput;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MomentsLinkActivity.class));
    }

    /**
     * Enablement only checks for non-empty text; the format is checked separately in submitLink,
     * so a non-URL still reaches the toast.
     */
    public void updatePublishEnabled() {
        titleBar.getTvRight().setEnabled(linkInput.length() != 0);
    }

    /**
     * Invalid input shows a toast and keeps the screen open with its text intact. Valid input
     * finishes first, then opens the publish screen, passing the URL with both other arguments
     * null.
     */
    public void submitLink() {
        String urlString = linkInput.getText().toString();
        if (!UrlUtils.isValidUrl(urlString)) {
            Toast.makeText(this, getString(R.string.moments_link_format_err), Toast.LENGTH_SHORT).show();
            return;
        }
        finish();
        MomentsPhotoHelper.openPublishWithText(this, urlString, null, null);
    }

    @Override
    public void finish() {
        // Hides the keyboard after super.finish(), so it is also dismissed when submit or another
        // path closes the screen.
        super.finish();
        WplNoticeHelper.hideSoftInput(this, linkInput);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moments_link);
        setTitle("");
        setBackIconVisible(false);
        titleBar = TextTitle.create(this);
        titleBar.getTvRight().setText(R.string.moments_done);
        titleBar.setCenterText(getResources().getString(R.string.moments_publish_link_input));
        // Clearing the base title bar leaves the custom TextTitle as its only content.
        getTitleBar().removeAllViews();
        getTitleBar().addView(titleBar);
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitLink();
            }
        });
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTitleBackClick();
            }
        });
        linkInput = (EditText) findViewById(R.id.et_link);
        linkInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updatePublishEnabled();
            }
        });

        // Sets the initial state, disabled for the empty field, because afterTextChanged only
        // fires on later edits.
        updatePublishEnabled();

        WplNoticeHelper.showSoftInput(linkInput, 300L);
    }

    @Override
    public boolean onMenuClick(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.publish_link) {
            submitLink();
        }
        // Falls through to the base handler for every item, including after submitLink has run.
        return super.onMenuClick(item);
    }
}
