/*
 * Adapter for a bottom bar of workflow buttons that shows at most max cells. When there are more
 * models than that, the last visible cell becomes a "更多" (more) entry with a fixed drawable. Rows
 * are built like the pop-up adapter: operationname text plus an icon loaded through Universal
 * Image Loader, with views recycled through a ViewHolder.
 */
package com.quaralia.android.workflow.container;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class EpointWorkflowBottomAdapter extends BaseAdapter {

    public List<EpointWorkflowBtnModel> models;
    public Context context;
    public DisplayImageOptions options;
    /**
     * Upper limit on the number of cells; when the list overflows it, the last of those cells is
     * the "more" slot.
     */
    public int max ;

    public EpointWorkflowBottomAdapter(Context context, List<EpointWorkflowBtnModel> data, int max) {
        this.context = context;
        models = data;
        this.max = max;

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.showImageOnLoading(0)
                .showImageForEmptyUri(R.drawable.bottom_default_btn)
                .showImageOnFail(R.drawable.bottom_default_btn)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
        options = builder.build();
    }

    /**
     * Effectively min(models.size(), max): with 7 models and max 5 it returns 5, and with 3 models
     * it returns 3.
     */
    @Override
    public int getCount() {
        int i = models.size();
        if (i > max) {
            i = max;
        } else {
            i = models.size();
        }
        return i;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    public class ViewHolder {
        public TextView title;
        public ImageView icon;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (null == view) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_bottom_btn, null);
            holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.bottom_tv);
            holder.icon = (ImageView) view.findViewById(R.id.bottom_iv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Every row is first bound to its own model; the "more" override below then replaces the
        // last cell when the list overflows.
        EpointWorkflowBtnModel temp = models.get(position);
        holder.title.setText(models.get(position).operationname);
        if (temp.icon.isEmpty()) {
            holder.icon.setVisibility(View.GONE);
        } else {
            holder.icon.setVisibility(View.VISIBLE);
        }
        ImageLoader.getInstance().displayImage(models.get(position).icon,holder.icon,options);
        // Example: 7 models, max 5, so position 4 is drawn as "更多" and the models at index 4 to 6
        // get no cell of their own. With exactly 5 models nothing is overridden.
        if (models.size() > max) {
            if (position == max - 1) {
                holder.title.setText("更多");
                // Cancelling the pending load is required: without it, the asynchronous image for
                // model 4 could finish later and replace the "more" drawable.
                ImageLoader.getInstance().cancelDisplayTask(holder.icon);
                holder.icon.setImageResource(R.drawable.botton_default_more);
            }
        }
        return view;
    }

}
