/*
 * Hosts a single schedule fragment chosen by the "type" extra and passes it all of the intent's
 * extras as arguments. Type 0 opens the create fragment, 1 (the default) the detail fragment, and
 * 2 and 3 the create fragment with "edit" set to 1 or 2. The activity is reachable through its
 * ARouter path and through the two static start helpers.
 */
package com.zallavo.im.schedule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quaralia.ccim.R;
import com.zallavo.im.schedule.fragment.BaseScheduleFragment;
import com.zallavo.im.schedule.fragment.CreateScheduleFragment;
import com.zallavo.im.schedule.fragment.ScheduleDetailFragment;
import com.zallavo.im.schedule.ui.ScheduleToolbar;
import com.zallavo.sdk.wrapper.schedule.KKReminder;

@Route(path = "/act/schedule/scheduleDetail")
public class ScheduleDetailActivity extends BaseScheduleActivity {


    public static void startWithTitle(Context context, int type, String title) {
        Intent intent = new Intent(context, ScheduleDetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Putting the reminder straight into the intent requires KKReminder to be Parcelable or
     * Serializable.
     */
    public static void startWithReminder(Context context, int type, KKReminder reminder) {
        Intent intent = new Intent(context, ScheduleDetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("data", reminder);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideToolbarLine();
        setStatusBarColor(getResources().getColor(R.color.scheduleTitleBGColor),false);
        int type = getIntent().getIntExtra("type", 1);
        // Any type other than 0 to 3 leaves this null.
        final BaseScheduleFragment zeroFragment;
        if (type == 0)
            zeroFragment = new CreateScheduleFragment();
        else if (type == 1)
            zeroFragment = new ScheduleDetailFragment();
        else if (type == 2) {
            zeroFragment = new CreateScheduleFragment();
            // Written onto the activity's own intent before getExtras below, so the fragment's
            // arguments include the "edit" value.
            getIntent().putExtra("edit", 1);
        } else if (type == 3) {
            zeroFragment = new CreateScheduleFragment();
            getIntent().putExtra("edit", 2);
        } else
            zeroFragment = null;
        setContentFragment(zeroFragment, getIntent().getExtras());
    }

    @Override
    public void onTitleBackClick() {
        finish();
    }

    @Override
    public Toolbar createTitleBar() {
        return new ScheduleToolbar(mContext);
    }

    @Override
    public int getNavigationIcon() {
        return R.drawable.ic_arrow_white_24dp;
    }


}
