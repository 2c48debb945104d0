package common.platform.app.feature.main.contact.group.management.mine;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;

/**
 * A row of my contact groups (wpl_contact_group_mine_common_item): the drag handle, the group's
 * name with its count and the button to its actions.
 */
public class ContactMineGroupCommonViewHolder extends RecyclerView.ViewHolder {

    private final View dragHandle;
    private final TextView nameText;
    private final View moreButton;

    public ContactMineGroupCommonViewHolder(@NonNull View view) {
        super(view);
        dragHandle = view.findViewById(R.id.tv_drag);
        nameText = view.findViewById(R.id.tv_name);
        moreButton = view.findViewById(R.id.iv_more);
    }

    public View getDragHandle() {
        return dragHandle;
    }

    public TextView getNameText() {
        return nameText;
    }

    public View getMoreButton() {
        return moreButton;
    }
}
