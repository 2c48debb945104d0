/*
 * Shows a list of groups to pick from. Each row binds the group's name and avatar, loaded through
 * ImageLoader with a placeholder. Taps go to an ItemClickListener with the row's layout position.
 * The list passed in is kept by reference, so changes to it show after the adapter is notified.
 */
package app.chat.choose;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ccim.R;
import com.quaralia.core.util.reflect.ResManager;
import com.zallavo.im.jsapi.jsbridge.WJFileUtils;
import com.zallavo.webSdk.group.model.KKGroupInfo;

import app.common.AppContext;
import lib.shared.ui.widget.listener.ItemClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GroupChooseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public List<KKGroupInfo> groups;
    public ItemClickListener itemClickListener;
    public int headBgRes;

    public GroupChooseAdapter(Context context, List<KKGroupInfo> datas) {
        this.context = context;
        this.groups = datas;
        // The placeholder drawable id is looked up by name once and reused for every row, both
        // while an avatar loads and when a group has no avatar url.
        headBgRes = ResManager.getMipmapInt("img_flock_head_bg");
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        KKGroupInfo group = groups.get(position);
        GroupViewHolder2 holder2 = (GroupViewHolder2) holder;
        holder2.title.setText(group.getmName());
        // The subtitle is always hidden; group rows show only the name.
        holder2.subtitle.setVisibility(View.GONE);
        String headUrl = WJFileUtils.getUserAvatarUrl(group.getmIcon(),0);
        if (!TextUtils.isEmpty(headUrl)) {
            ImageLoader.getInstance().displayImage(headUrl, holder2.icon, AppContext.getPlaceholder(headBgRes));
        } else {
            holder2.icon.setImageResource(headBgRes);
        }
        // The last row shows lastLine instead of the regular line. Rows are reused, so both
        // divider views are set on every bind.
        if (holder.getAdapterPosition() == getItemCount() - 1) {
            holder2.lastLine.setVisibility(View.VISIBLE);
            holder2.line.setVisibility(View.GONE);
        } else {
            holder2.lastLine.setVisibility(View.GONE);
            holder2.line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.im_choose_group_adapter, parent, false);
        final RecyclerView.ViewHolder holder = new GroupViewHolder2(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before a listener is set are ignored. The layout position is read at click
                // time, so it reflects the row's current place.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(GroupChooseAdapter.this, v, holder.getLayoutPosition());
                }
            }
        });
        return holder;
    }

    /**
     * Finds each row's views once when the row is inflated, so binding does not look them up
     * again.
     */
    public class GroupViewHolder2 extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView subtitle;
        public View line, lastLine;

        public GroupViewHolder2(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.choose_iv);
            title = (TextView) itemView.findViewById(R.id.choose_person_tv);
            subtitle = (TextView) itemView.findViewById(R.id.choose_person_title_tv);
            line = itemView.findViewById(R.id.choose_person_line);
            lastLine = itemView.findViewById(R.id.choose_person_lastline);
        }
    }
}
