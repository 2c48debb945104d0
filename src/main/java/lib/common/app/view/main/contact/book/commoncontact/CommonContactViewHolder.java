package lib.common.app.view.main.contact.book.commoncontact;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;

/**
 * A row of the common-contacts list (wpl_contact_common_item): the head picture with its text
 * fallback, name, department and title line, the chat and call buttons and the check mark.
 */
public class CommonContactViewHolder extends RecyclerView.ViewHolder {

    private final View itemLayout;
    private final ImageView checkView;
    private final ImageView headImageView;
    private final TextView headTextView;
    private final TextView nameView;
    private final TextView detailView;
    private final View chatButton;
    private final View callButton;

    public CommonContactViewHolder(@NonNull View view) {
        super(view);
        itemLayout = view.findViewById(R.id.item_layout);
        checkView = view.findViewById(R.id.iv_check);
        headImageView = view.findViewById(R.id.iv_head);
        headTextView = view.findViewById(R.id.tv_head);
        nameView = view.findViewById(R.id.tv_name);
        detailView = view.findViewById(R.id.tv_detail);
        chatButton = view.findViewById(R.id.btn_chat);
        callButton = view.findViewById(R.id.btn_call);
    }

    public View getItemLayout() {
        return itemLayout;
    }

    public ImageView getCheckView() {
        return checkView;
    }

    public ImageView getHeadImageView() {
        return headImageView;
    }

    public TextView getHeadTextView() {
        return headTextView;
    }

    public TextView getNameView() {
        return nameView;
    }

    public TextView getDetailView() {
        return detailView;
    }

    public View getChatButton() {
        return chatButton;
    }

    public View getCallButton() {
        return callButton;
    }
}
