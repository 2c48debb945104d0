/*
 * Holds the root layout and the text of a tip-style bubble; LockedMsgType builds it for locally
 * locked messages on the base bubble layout.
 */
package app.chat.message;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.ccim.R;

public class TipsViewHolder extends BaseMessageViewHolder {

  public TextView contentText;

  public LinearLayout msgRootLayout;

  public TipsViewHolder(View itemView) {
    super(itemView);
    msgRootLayout = itemView.findViewById(R.id.ll_msg_root);
    contentText = itemView.findViewById(R.id.tv_text);
  }
}
