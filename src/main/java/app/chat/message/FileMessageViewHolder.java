/*
 * Holds the views of a file message row (title, icon, description, label, cleared-file text),
 * found once in the constructor after the base holder has set up the shared message views.
 */
package app.chat.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.ccim.R;
import com.facebook.drawee.view.SimpleDraweeView;

public class FileMessageViewHolder extends BaseMessageViewHolder {
    public ViewGroup msgContainer;
    public LinearLayout fileLayout;
    public TextView titleText;
    public SimpleDraweeView iconView;
    public TextView descText;
    public TextView labelText;
    public TextView clearFileText;

    public FileMessageViewHolder(View view) {
        super(view);

        // This is the same ll_msg_root id that the base holder stores in msgRootGroup, so both
        // fields point at one view when it exists.
        msgContainer = (ViewGroup) view.findViewById(R.id.ll_msg_root);
        fileLayout = (LinearLayout) view.findViewById(R.id.ll_file);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        iconView = (SimpleDraweeView) view.findViewById(R.id.iv_icon);
        descText = (TextView) view.findViewById(R.id.tv_desc);
        labelText = (TextView) view.findViewById(R.id.tv_label);
        clearFileText = (TextView) view.findViewById(R.id.tv_clear_file);

    }
}
