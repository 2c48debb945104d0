/*
 * Shows a list of StatusUser entries in a RecyclerView, with footer entries inflated from their
 * own layout. getItemViewType marks each position as footer (2) or user (1), and
 * onCreateViewHolder picks the layout from that type. onBindViewHolder fills only user rows: it
 * binds avatar and name by uid, shows a busy label or clears it, and sets a click that opens
 * either the signed-in user's own profile screen or another user's detail screen.
 */
package ui.userstatus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ccim.R;
import com.zallavo.im.model.chatmessage.StatusUser;
import com.zallavo.im.ui.common.UserDetailActivity;
import com.zallavo.im.ui.setting.personal.PersionalInfoActivity;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;

import app.chat.model.ContactType;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

public class UserStatusAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<StatusUser> users;
    public Context context;

    public UserStatusAdapter(List<StatusUser> channelOperations, Context context) {
        new AtomicBoolean(false);
        this.users = channelOperations;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 2 must match the check in onCreateViewHolder; every other entry is type 1 and gets
        // a StatusViewHolder.
        if (users.get(position).isFooter()) {
            return 2;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (users.get(position).isFooter()) {
            return;
        }
        // Skips binding when the holder is not a StatusViewHolder, so the cast below cannot fail.
        if (!(holder instanceof StatusViewHolder)) {
            return;
        }
        StatusViewHolder viewHolder = (StatusViewHolder) holder;
        // Copied into a final local so the click listener captures this row's uid as it was at
        // bind time.
        final long userId = users.get(position).getUid();
        viewHolder.bind(ContactType.user, userId);
        if (users.get(position).isBusy()) {
            viewHolder.statusView.setText(viewHolder.itemView.getResources().getString(R.string.status_busy));
        } else {
            // Clears the text because holders are recycled; without this, a reused row would keep
            // the busy label of a previous user.
            viewHolder.statusView.setText("");
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The signed-in uid is read when the row is tapped, not when it is bound, so the
                // comparison uses whoever is logged in at that moment.
                final long uid = KKClient.getService(AuthService.class).getUid();
                if (userId == uid) {
                    PersionalInfoActivity.start(context);
                } else {
                    UserDetailActivity.launch(context, userId);
                }
            }
        });
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 2) {
            return new FooterViewHolder(LayoutInflater.from(context).inflate(R.layout.view_unread_to_force_call, parent, false));
        }
        StatusViewHolder viewHolder = new StatusViewHolder(LayoutInflater.from(context).inflate(R.layout.item_user_status, parent, false));
        return viewHolder;
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }


}
