package app.chat.message;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.ccim.R;

/**
 * ll_msg_root, tv_text and tv_op_text are looked up in the whole item view, so both force layouts
 * must provide them.
 */
public class ForceViewHolder extends BaseMessageViewHolder {

  public TextView contentText;

  public LinearLayout msgRootLayout;

  public TextView opText;

  public ForceViewHolder(View itemView) {
    super(itemView);
    msgRootLayout = itemView.findViewById(R.id.ll_msg_root);
    contentText = itemView.findViewById(R.id.tv_text);
    opText = itemView.findViewById(R.id.tv_op_text);
  }
}
