/*
 * Caches the root, main text and operation text views of a message row, each looked up once by ID.
 * An ID missing from the layout leaves that field null instead of failing.
 */
package app.chat.message;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.ccim.R;

public class TextWithOpHolder extends BaseMessageViewHolder {
    public LinearLayout msgRoot;
    public TextView text;
    public TextView opText;

    public TextWithOpHolder(View view) {
        super(view);
        msgRoot = view.findViewById(R.id.ll_msg_root);
        text = view.findViewById(R.id.tv_text);
        opText = view.findViewById(R.id.tv_op_text);
    }
}
