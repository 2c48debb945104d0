package app.robot.ui.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The bubble the robot shows while an answer is on its way: a spinner, with a text beside it when
 * one is given.
 */
public class LoadingResponseItem extends BaseResponseItem {
    private TextView textView;

    public void initView(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // the page finds the loading item by this id to replace it with the answer
        layout.setId(com.quaralia.valvirio.epoint.oa.R.id.loading_dy_view);
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        layout.addView(progressBar);
        textView = new TextView(context);
        textView.setPadding(16, 0, 0, 0);
        layout.addView(textView);
        setRootView(layout);
        setContext(context);
    }

    public void showLoading(String text) {
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
