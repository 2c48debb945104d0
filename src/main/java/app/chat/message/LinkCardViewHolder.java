/*
 * Looks up the title, description, icon and root layout of a link card bubble once, when the
 * holder is built, so binding code can set them without calling findViewById again. Both link card
 * layouts use this holder, and an id missing from the inflated layout leaves its field null.
 */
package app.chat.message;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.ccim.R;
import com.zallavo.view.fresco.FilterLoadSimpleDraweeView;

public class LinkCardViewHolder extends BaseMessageViewHolder {

    public TextView titleText;

    public TextView descText;

    public FilterLoadSimpleDraweeView iconView;


    public LinearLayout msgRootLayout;


    public LinkCardViewHolder(View itemView) {
        super(itemView);
        msgRootLayout = itemView.findViewById(R.id.ll_msg_root);
        titleText = itemView.findViewById(R.id.tv_title);
        iconView = itemView.findViewById(R.id.iv_icon);
        descText = itemView.findViewById(R.id.tv_desc);
    }

}
