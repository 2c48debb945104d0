/*
 * List adapter for job tag strings. Each row reuses a recycled view or inflates the tag-item
 * layout, and binding writes the string into its tag TextView.
 */
package moments.photo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quaralia.ccim.R;

import app.widget.adapter.BaseListAdapter;

import java.util.List;

public class JobTagAdapter extends BaseListAdapter<String> {

    public Context context;

    public JobTagAdapter(List<String> datas, Context context) {
        super(datas);
        this.context = context;
    }

    @Override
    public View getView(int position) {
        // Delegates to the base class unchanged.
        return super.getView(position);
    }

    @Override
    public View createView(View convertView, int position) {
        View view;
        if (convertView == null) {
            // Inflated with no parent, so layout_ attributes on the item's root view are not
            // applied.
            view = LayoutInflater.from(context).inflate(R.layout.kk_fd_moment_job_special_item, null, false);
        } else {
            // A recycled view is reused as is; bindView overwrites its text afterwards.
            view = convertView;
        }
        return view;
    }

    @Override
    public void bindView(int position, @NonNull View view, String data) {
        // The view is looked up on every bind because no holder caches it.
        TextView tvTag = view.findViewById(R.id.tv_attr_tag);
        tvTag.setText(data);
    }
}
