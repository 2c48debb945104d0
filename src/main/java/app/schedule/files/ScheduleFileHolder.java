/*
 * Holds the title, file-type icon and delete views of one attachment row. They are looked up once
 * when the row is inflated, so ScheduleFileAdapter can bind them directly.
 */
package app.schedule.files;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ccim.R;

public class ScheduleFileHolder extends RecyclerView.ViewHolder {

    public TextView titleView;

    public ImageView iconView;

    public ImageView deleteView;


    public ScheduleFileHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        iconView = (ImageView) itemView.findViewById(R.id.iv_icon_type);
        deleteView = (ImageView) itemView.findViewById(R.id.img_delete);
    }
}
