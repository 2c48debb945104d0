/*
 * Binds ListItem rows to two layouts in the chooser list. Type 1 shows a folder with its child
 * count and the folder icon. Type 2 shows a file with its formatted size, modification time, an
 * icon chosen from its extension and a checkbox that mirrors its selection.
 */
package file.chooser.ui;

import android.widget.CheckBox;

import app.file.FileTypes;
import app.common.FileCopier;
import app.common.TimeFormatUtils;

import com.torlaren.library.adapter.base.BaseMultiItemQuickAdapter;
import com.torlaren.library.adapter.base.BaseViewHolder;
import com.quaralia.ccim.R;

import file.chooser.model.ListItem;

import java.util.List;

public class FileChooseAdapter extends BaseMultiItemQuickAdapter<ListItem, BaseViewHolder> {
    /**
     * @param data 列表数据,类型1为文件夹,类型2为文件
     */
    public FileChooseAdapter(List<ListItem> data) {
        super(data);
        // These type numbers must match the values ListItem.getItemType returns; any other type
        // has no layout registered here.
        addItemType(1, R.layout.kk_choose_item_fold);
        addItemType(2, R.layout.kk_choose_item_file);
    }

    @Override
    public void convert(BaseViewHolder holder, ListItem item) {
        holder.setText(R.id.tv_file_name, item.getFile().getName());
        if (item.getItemType() == 1) { //文件夹项
            // Appending "" turns the int count into a string, so the CharSequence overload of
            // setText is chosen rather than one taking an int.
            holder.setText(R.id.tv_count, item.getFile().getChildCount()+"");
            holder.setImageDrawable(R.id.iv_file,holder.itemView.getResources().getDrawable(R.drawable.rc_ad_list_folder_icon));
        } else { //文件项
            holder.setText(R.id.tv_file_size, FileCopier.formatSize(item.getFile().getSize(),holder.itemView.getContext()));
            String timeshow=TimeFormatUtils.formatFullDate(item.getFile().getLastModified());
            holder.setText(R.id.tv_file_time, timeshow);
            holder.setImageDrawable(R.id.iv_file,holder.itemView.getResources().getDrawable(FileTypes.getFileIconRes(item.getFile().getExtension())));
            // Both branches set the checkbox explicitly because recycled rows keep the state from
            // the file they showed before.
            if (item.getFile().isSelected()) {
                ((CheckBox) holder.getView(R.id.cb_file)).setChecked(true);
            } else {
                ((CheckBox) holder.getView(R.id.cb_file)).setChecked(false);
            }
            // The checkbox is disabled so it only displays the selection state; tapping it does
            // not toggle it.
            holder.getView(R.id.cb_file).setEnabled(false);
        }
    }
}
