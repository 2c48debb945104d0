/*
 * Lists a reminder's attachments with a name, a file-type icon and an optional delete button,
 * using ScheduleFileHolder for each row. Tapping a row copies the attachment's size, id, name,
 * flags and extension into a FileItem and opens FilePreviewActivity. Tapping delete removes the
 * entry from the list given to the constructor, which the caller shares.
 */
package app.schedule.files;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ccim.R;
import com.zallavo.im.model.chatfile.FileItem;
import com.zallavo.im.ui.chatfile.FilePreviewActivity;
import com.zallavo.sdk.wrapper.schedule.KKReminderAttachment;

import app.file.FileTypes;

import java.util.List;

public class ScheduleFileAdapter extends RecyclerView.Adapter<ScheduleFileHolder> {

    public List<KKReminderAttachment> attachments;
    public boolean showDelete;
    public Context context;

    public ScheduleFileAdapter(Context context, List<KKReminderAttachment> attachments, boolean showDelete) {
        this.context = context;
        this.attachments = attachments;
        this.showDelete = showDelete;
    }

    @Override
    public void onBindViewHolder(ScheduleFileHolder holder, int position) {

        final KKReminderAttachment a = attachments.get(position);

        holder.titleView.setText(a.getmName());



        // The extension is the text after the last dot; for example, "plan.v2.pdf" gives "pdf",
        // and a name with no dot yields the whole name.
        String[] split = a.getmName().split("\\.");
        holder.iconView.setImageResource(FileTypes.getFileIconRes(split[split.length - 1]));


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final FileItem fileItem = new FileItem();
                fileItem.setSize(a.getmSize());
                fileItem.setMediaId(a.getmFid());
                fileItem.setOriginFileName(a.getmName());
                fileItem.setIsDataNoLanding(a.isDataNoLanding());
                fileItem.setWaterMark(a.isPreviewWaterMark());
                fileItem.setExt(split[split.length - 1]);
                FilePreviewActivity.launchWithLock(context, fileItem);
            }
        });
        holder.deleteView.setVisibility(showDelete ? View.VISIBLE : View.GONE);
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because earlier removals shift the rows.
                // NO_POSITION means the row is no longer bound to an item, so the click is
                // ignored.
                int current = holder.getAdapterPosition();
                if (current == RecyclerView.NO_POSITION) {
                    return;
                }
                attachments.remove(current);
                // A full refresh rebinds every row, which also attaches new listeners for the
                // entries that have shifted.
                notifyDataSetChanged();
            }
        });
        holder.itemView.setBackgroundResource(R.drawable.item_default_bg);
    }

    @Override
    public ScheduleFileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ScheduleFileHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule_file, parent,
                        false));
    }

    @Override
    public int getItemCount() {
        return attachments.size();
    }
}
