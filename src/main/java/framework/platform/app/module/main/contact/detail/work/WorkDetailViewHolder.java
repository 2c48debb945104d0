package framework.platform.app.module.main.contact.detail.work;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;

/** A work entry row of the person detail page's job tab (wpl_person_work_detail_item). */
public class WorkDetailViewHolder extends RecyclerView.ViewHolder {

    private final View divider;
    private final TextView tvOuName;
    private final TextView tvBaseOuName;
    private final TextView tvTitle;
    private final TextView tvOfficeTel;
    private final TextView tvFax;
    private final TextView tvOfficeAddress;

    public WorkDetailViewHolder(View itemView) {
        super(itemView);
        divider = itemView.findViewById(R.id.divider);
        tvOuName = itemView.findViewById(R.id.tv_ou_name);
        tvBaseOuName = itemView.findViewById(R.id.tv_base_ou_name);
        tvTitle = itemView.findViewById(R.id.tv_title);
        tvOfficeTel = itemView.findViewById(R.id.tv_office_tel);
        tvFax = itemView.findViewById(R.id.tv_fax);
        tvOfficeAddress = itemView.findViewById(R.id.tv_office_address);
    }

    public View getDivider() {
        return divider;
    }

    public TextView getTvOuName() {
        return tvOuName;
    }

    public TextView getTvBaseOuName() {
        return tvBaseOuName;
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public TextView getTvOfficeTel() {
        return tvOfficeTel;
    }

    public TextView getTvFax() {
        return tvFax;
    }

    public TextView getTvOfficeAddress() {
        return tvOfficeAddress;
    }
}
