package framework.platform.app.module.main.contact.detail;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;

/** A contact group row of the person detail page (wpl_text_simple_adapter): its text and right icon. */
public class GroupViewHolder extends RecyclerView.ViewHolder {

    private final LinearLayout llContent;
    private final TextView tvText;
    private final View rightView;

    public GroupViewHolder(View itemView) {
        super(itemView);
        llContent = itemView.findViewById(R.id.ll_content);
        tvText = itemView.findViewById(R.id.tv_text);
        rightView = itemView.findViewById(R.id.iv_right);
    }

    public LinearLayout getLlContent() {
        return llContent;
    }

    public TextView getTvText() {
        return tvText;
    }

    public View getRightView() {
        return rightView;
    }
}
