/*
 * Screen that shows a single moment; its two start helpers put the moment id, and optionally the
 * full serialized MomentsInfo, into the extras that MomentDetailsFragment.readArguments reads
 * back.
 */
package com.zallavo.friendcircle.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quaralia.ccim.R;
import com.zallavo.friendcircle.model.MomentsInfo;
import com.zallavo.view.kitActivity.AbsBaseActivity;

public class MomentDetailsActivity extends AbsBaseActivity {

    /**
     * start details with data.
     */
    public static void start(Context context, MomentsInfo momentsInfo) {
        Intent intent = new Intent(context, MomentDetailsActivity.class);
        intent.putExtra("moment_id", momentsInfo.getMomentid());
        // With the full object present, the details screen can show it before its network fetch;
        // starting by id alone makes it look the moment up in the database first.
        intent.putExtra("moment_info", momentsInfo);
        context.startActivity(intent);
    }

    /**
     * start details with moment id
     */
    public static void startById(Context context, String momentId) {
        Intent intent = new Intent(context, MomentDetailsActivity.class);
        intent.putExtra("moment_id", momentId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moment_details);
        setTitle(getString(R.string.fd_moment_details));
    }
}
