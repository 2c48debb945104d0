/*
 * Shows a chat's shared files as list rows and lets the user open them. Each bind fills the title,
 * subtitle and icon straight away, then asks MsgService on an io thread whether the file still
 * exists locally. The answer comes back on the main thread and is used only if the holder still
 * shows the same item. A missing file leaves the row marked as cleared and not clickable.
 * Otherwise, or if the query fails, bindNormalFile sets the lock indicator and a click handler
 * that either hands locked messages from others to clickListener or opens the preview and records
 * selectedPosition.
 */
package app.chat.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ccim.R;
import com.zallavo.im.model.chatfile.FileItem;
import com.zallavo.im.ui.chatfile.FilePreviewActivity;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.KKFileLocalStatuInfo;

import app.recall.FeatureSwitches;
import app.common.FileCopier;
import app.common.TimeFormatUtils;
import app.hash.TransIdGenerator;
import app.file.FileTypes;
import app.dialog2.DialogUtils;

import java.util.List;

public class ChatFileAdapter extends RecyclerView.Adapter<ChatFileViewHolder> {
    public Context context;
    /**
     * The caller's list is stored as is; every bind and isStillBound reads it by index, so it must
     * match what the adapter was last told about.
     */
    public List<FileItem> files;
    /**
     * This may stay null; clicks on locked rows from others then do nothing.
     */
    public ChatImageAdapter.ImageClickListener clickListener;

    public ChatFileAdapter(Context context, List<FileItem> files) {
        this.context = context;
        this.files = files;
    }

    /**
     * This is -1 until a row is opened, and afterwards the bind-time position of the last row
     * whose preview was opened from bindNormalFile.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int selectedPosition = -1;

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public ChatFileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChatFileViewHolder(LayoutInflater.from(context).inflate(R.layout.item_chat_file, parent, false));
    }

    @Override
    public void onBindViewHolder(final ChatFileViewHolder holder, final int position) {
        final FileItem fileItem = files.get(position);
        final IMMessage message = fileItem.getMessage();
        // Only locked messages sent by someone else hide the file name; the user's own locked
        // files still show it.
        if (message != null && message.isLockedMsg() && !message.isFromSelf()) {
            holder.titleView.setText(R.string.image_list_locked);
        } else {
            holder.titleView.setText(fileItem.getOriginFileName());
        }

        // Empty defaults keep the subtitle as date, size and sender joined by single spaces, with
        // date and sender blank when the item has no message.
        String username = "";
        String date = "";
        if (message != null) {
            username = message.getName();
            // The timestamp is treated as seconds, and the L suffix makes the product a long, so
            // 1700000000 becomes 1700000000000 ms without int overflow.
            date = TimeFormatUtils.formatIsoDate(message.getTimestamp() * 1000L);
        }
        String fileSize = FileCopier.formatFileSize(fileItem.getSize(), context);
        holder.sizeView.setText(date + " " + fileSize + " " + username);
        holder.iconView.setImageResource(FileTypes.getFileIconRes(fileItem.getExt()));
        // Rows are recycled, so the background is set on every bind instead of being left from an
        // earlier item.
        holder.itemView.setBackgroundResource(R.drawable.item_default_bg);
        // With no message there is nothing to query, and clearing the listener stops a recycled
        // row from keeping an earlier item's handler.
        if (message == null) {
            holder.itemView.setOnClickListener(null);
            return;
        }
        // The lookup is keyed by conversation type, chat target and client message id; the
        // observeOn step is needed because both callbacks change views.
        KKClient.getService(MsgService.class).getFileLocalStatuInfo(message.getConvType(), message.getChatTargetId(),
                message.getClientMsgId()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<KKFileLocalStatuInfo>() {
            @Override
            public void accept(KKFileLocalStatuInfo fileLocalStatuInfo) {
                // By the time the result arrives, the holder may have been rebound to another
                // item, and a stale result would then overwrite that row.
                if (!isStillBound(holder, fileItem)) {
                    return;
                }
                if (fileLocalStatuInfo.isFileNotExist()) {
                    showCleared(holder);
                } else {
                    bindNormalFile(holder, message, fileItem, position);
                }
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A failed lookup is treated like an existing file, so the row stays clickable.
                if (isStillBound(holder, fileItem)) {
                    bindNormalFile(holder, message, fileItem, position);
                }
            }
        });
    }

    /**
     * This returns true only if the holder still has an adapter position, that position is inside
     * the list, and the item there is the same instance (compared by reference) that started the
     * lookup.
     */
    private boolean isStillBound(ChatFileViewHolder holder, FileItem fileItem) {
        int pos = holder.getAdapterPosition();
        return pos != RecyclerView.NO_POSITION && pos < files.size() && files.get(pos) == fileItem;
    }

    /**
     * The cleared label is the chat_files_is_cleared string with the file_message string filled
     * into its format placeholder; removing the listener makes the row inert.
     */
    public final void showCleared(ChatFileViewHolder holder) {
        holder.titleView.setTextColor(context.getResources().getColor(R.color.text_normal));
        holder.sizeView.setTextColor(context.getResources().getColor(R.color.text_hint));
        holder.overdueView.setVisibility(View.VISIBLE);
        holder.overdueView.setText(String.format(context.getResources().getString(R.string.chat_files_is_cleared),
                context.getResources().getString(R.string.file_message)));
        holder.itemView.setOnClickListener(null);
    }

    /**
     * This undoes showCleared's colours and label, because a recycled row may still carry them.
     * The lock toggle is visible only for messages that have a lock, and it is checked when the
     * message is locked.
     */
    public final void bindNormalFile(ChatFileViewHolder holder, final IMMessage message, final FileItem fileItem, final int position) {
        holder.titleView.setTextColor(context.getResources().getColor(R.color.text_deep));
        holder.sizeView.setTextColor(context.getResources().getColor(R.color.text_normal));
        holder.overdueView.setVisibility(View.GONE);
        holder.lockView.setVisibility(message.isMsgWithLock() ? View.VISIBLE : View.GONE);
        holder.lockView.setChecked(message.isLockedMsg());
        // Locked messages from others are handed to the listener instead of being opened
        if (message.isLockedMsg() && !message.isFromSelf()) {
            holder.itemView.setOnClickListener(view -> {
                if (clickListener != null)
                    clickListener.onImageClick(view, message);
            });
        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When both conditions hold, only a status toast with the configured tip
                    // appears, and neither selectedPosition nor the preview is touched.
                    if (FeatureSwitches.isFileTransferDeviceCheckDisabled() && message.getMsg().isNotFromMobile()) {
                        DialogUtils.showStatusToast(context.getApplicationContext(),
                                TransIdGenerator.toDisplayText(FeatureSwitches.getFileTransferNotOpenTip()), false);
                        return;
                    }
                    // The position captured at bind time is stored before the preview opens, so
                    // getSelectedPosition reports the row that was opened.
                    selectedPosition = position;
                    FilePreviewActivity.openPreview(context, fileItem);
                }
            });
        }
    }

    /**
     * Handlers read clickListener when a click happens, so setting it after rows are bound still
     * takes effect.
     */
    public void setClickListener(ChatImageAdapter.ImageClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
