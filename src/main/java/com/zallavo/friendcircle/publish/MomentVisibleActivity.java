/*
 * Lets the user choose who can see a moment (public, private or a chosen range) and hands the
 * choice back to the caller. start() launches the screen for a result with a VisibleInfo under the
 * "data" key, and onCreate reads it back from that extra. Every call to finish() returns RESULT_OK
 * with the current mInfo under the same key, so any way of leaving the screen reports the
 * selection. Each row click sets the type on mInfo, and updateSelection() redraws the three check
 * marks from it. For the range row, the chosen departments and users arrive later through a
 * CallbackHub listener.
 */
package com.zallavo.friendcircle.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.ccim.R;
import com.zallavo.friendcircle.model.VisibleInfo;
import com.zallavo.view.kitActivity.AbsBaseActivity;

import app.circle.bridge.CallbackHub;
import app.circle.bridge.listener.VisibilityListener;
import app.moment.type.VisibilityType;

import java.util.List;

public class MomentVisibleActivity extends AbsBaseActivity implements View.OnClickListener {
    public LinearLayout publicLayout, privateLayout, rangeLayout;
    public ImageView publicCheck, privateCheck, rangeCheck;
    public TextView rangeCountText;
    public VisibleInfo mInfo;

    /**
     * Treats mInfo as the only source for the UI. A null mInfo, meaning no extra was passed,
     * becomes a public VisibleInfo. All checks and the count text are then cleared and exactly one
     * check is selected, with any type other than private or range falling back to public.
     */
    public final void updateSelection() {
        if (mInfo == null) {
            mInfo = new VisibleInfo();
            mInfo.setVisibleType(VisibilityType.PUBLIC_TYPE);
        }
        privateCheck.setSelected(false);
        rangeCheck.setSelected(false);
        publicCheck.setSelected(false);
        rangeCountText.setText("");
        if (mInfo.getVisibleType() == VisibilityType.PRIVATE_TYPE) {
            privateCheck.setSelected(true);
        } else if (mInfo.getVisibleType() == VisibilityType.VISIBLE_RANGE_TYPE) {
            int count = mInfo.getCount();
            // With a count of 0 the text stays empty from the reset above; otherwise the format
            // string gets count and getDidCount() as its two arguments.
            if (count != 0) {
                rangeCountText.setText(String.format(getResources().getString(R.string.fd_moment_visible_range_count_desc), count, mInfo.getDidCount()));
            }
            rangeCheck.setSelected(true);
        } else {
            publicCheck.setSelected(true);
        }
    }

    public static void start(Activity activity, VisibleInfo info, int requestCode) {
        Intent intent = new Intent(activity, MomentVisibleActivity.class);
        intent.putExtra("data", info);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("data", mInfo);
        setResult(Activity.RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.fd_moment_visible_who_can_see);
        mInfo = new VisibleInfo();
        setContentView(R.layout.activity_moment_visible);
        publicLayout = (LinearLayout) findViewById(R.id.ll_public);
        publicCheck = (ImageView) findViewById(R.id.cb_public);
        privateCheck = (ImageView) findViewById(R.id.cb_private);
        privateLayout = (LinearLayout) findViewById(R.id.ll_private);
        rangeCheck = (ImageView) findViewById(R.id.cb_range);
        rangeLayout = (LinearLayout) findViewById(R.id.ll_range);
        rangeCountText = (TextView) findViewById(R.id.tv_range_count_text);
        publicLayout.setOnClickListener(this);
        privateLayout.setOnClickListener(this);
        rangeLayout.setOnClickListener(this);
        // getSerializableExtra returns null when the caller passed no extra; updateSelection below
        // replaces a null with a public default before any click can reach onClick.
        mInfo = (VisibleInfo) getIntent().getSerializableExtra("data");
        updateSelection();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_public) {
            mInfo.setVisibleType(VisibilityType.PUBLIC_TYPE);
        } else if (v.getId() == R.id.ll_private) {
            mInfo.setVisibleType(VisibilityType.PRIVATE_TYPE);
        } else if (v.getId() == R.id.ll_range) {
            mInfo.setVisibleType(VisibilityType.VISIBLE_RANGE_TYPE);
            // The selected departments and users arrive later through this listener, which stores
            // them and redraws; the updateSelection call after this block only reflects the type
            // change.
            CallbackHub.notifyVisibility(v, new VisibilityListener.SelectionListener() {
                @Override
                public void onSelected(List<VisibleInfo.DeptInfo> selectedDepts, List<String> selectedUsers) {
                    // Guards the store below so that setDids and setUids always have an object to
                    // write to.
                    if (mInfo == null) {
                        mInfo = new VisibleInfo();
                    }
                    mInfo.setDids(selectedDepts);
                    mInfo.setUids(selectedUsers);
                    updateSelection();
                }
            });
        }
        // Runs for every click, including a view id that none of the branches match.
        updateSelection();
    }
}
