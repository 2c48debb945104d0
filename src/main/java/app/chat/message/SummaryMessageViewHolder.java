/*
 * Holds the views of a summary message row: a title and four summary lines, found once in the
 * constructor after the base holder has set up the shared message views.
 */
package app.chat.message;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.ccim.R;

public class SummaryMessageViewHolder extends BaseMessageViewHolder {
    public LinearLayout msgRootLayout2;
    public TextView titleText;
    public TextView summary1Text;
    public TextView summary2Text;
    public TextView summary3Text;
    public TextView summary4Text;

    public SummaryMessageViewHolder(View view) {
        super(view);
        // This reuses the ll_msg_root id that the base holder keeps in msgRootGroup, cast here to
        // LinearLayout, so that view must be a LinearLayout in this row's layout.
        msgRootLayout2 = (LinearLayout) view.findViewById(R.id.ll_msg_root);
        titleText =  (TextView) view.findViewById(R.id.tv_title);
        summary1Text =  (TextView) view.findViewById(R.id.tv_summary1);
        summary2Text =  (TextView) view.findViewById(R.id.tv_summary2);
        summary3Text =  (TextView) view.findViewById(R.id.tv_summary3);
        summary4Text =  (TextView) view.findViewById(R.id.tv_summary4);
    }


}
