/*
 * Untitled dialog listing groups of single-choice options in a two-column grid, with group titles
 * spanning both columns. setOptions flattens the groups into header and option entries, each
 * option carrying its group and option index. Choices are written into the caller's ChoiceGroup
 * objects through their selected field. The confirm button dismisses and passes that same list to
 * the listener, while the cancel button only dismisses.
 */
package app.main.im.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaren.library.adapter.base.BaseSectionQuickAdapter;
import com.torlaren.library.adapter.base.BaseViewHolder;
import com.torlaren.library.adapter.base.entity.SectionEntity;
import com.quaralia.ccim.R;

import app.common.density.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ForwardDialog extends Dialog {

    public ItemAdapter adapter;
    /**
     * The exact list given to setOptions, not a copy; selections mutate the caller's groups in
     * place.
     */
    public List<ChoiceGroup> groups;
    /**
     * Flat adapter data built from groups; the span lookup and adapter read it, so setOptions must
     * run before the grid lays out.
     */
    public ArrayList<ItemEntry> items;
    public SelectListener listener;
    /**
     * Created on the constructing thread's looper and used to defer adapter refreshes.
     */
    public Handler handler = new Handler();

    public ForwardDialog(@NonNull Context context) {
        super(context);
        initView();
    }

    /**
     * Called from the constructor so the adapter exists before setOptions hands it data.
     */
    public final void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        RecyclerView recyclerView = new RecyclerView(getContext());
        int dp15 = DensityUtil.dpToPx(15.0F);
        recyclerView.setPadding(dp15, 0, dp15, 0);
        adapter = new ItemAdapter();
        recyclerView.setAdapter(adapter);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        // headers and footers span both columns, options take one
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions past the data are the two footer views, so they take the full width,
                // e.g. 2 groups of 3 options make 8 items, and positions 8 and 9 are the divider
                // and the buttons.
                if (items.size() <= position)
                    return 2;
                else {
                    return items.get(position).isHeader ? 2 : 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setBackgroundColor(Color.WHITE);

        View bottom = LayoutInflater.from(getContext()).inflate(R.layout.dialog_bottom, null);
        View header = new View(getContext());
        // A 1px full-width divider added as the first footer so it sits above the button row.
        ViewGroup.LayoutParams h = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        header.setBackgroundColor(getContext().getResources().getColor(R.color.lineGray));
        header.setLayoutParams(h);
        adapter.addFooterView(header);
        adapter.addFooterView(bottom);

        setContentView(recyclerView, layoutParams);

        // Dismisses without calling the listener, leaving any selections already written into
        // groups.
        bottom.findViewById(R.id.textView1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForwardDialog.this.dismiss();
            }
        });
        bottom.findViewById(R.id.textView2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss runs before the callback; a group the user never touched still has
                // selected -1.
                ForwardDialog.this.dismiss();
                if (listener != null)
                    listener.onSelected(groups);
            }
        });
    }

    public void setListener(SelectListener listener) {
        this.listener = listener;
    }

    /**
     * @param options 单选的 选项
     */
    public void setOptions(List<ChoiceGroup> options) {
        this.groups = options;
        items = new ArrayList<>();
        for (int i = 0; i < options.size(); i++) {
            ChoiceGroup option = options.get(i);
            // 标题
            ItemEntry head = new ItemEntry(option.title);
            items.add(head);

            for (int j = 0; j < option.options.length; j++) {
                ItemEntry item = new ItemEntry(i, j, option.options[j]);
                items.add(item);
            }
        }
        adapter.setNewData(items);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebinds on every show so radio states reflect the current selected values.
        adapter.notifyDataSetChanged();
    }

    public class ItemEntry extends SectionEntity<String> {
        /**
         * Headers keep the default 0 for both indices, since only option rows use them.
         */
        public int optionIndex;
        public int groupIndex;

        public ItemEntry(String header) {
            super(true, header);
        }

        public ItemEntry(int group, int optionIndex, String data) {
            super(data);
            this.optionIndex = optionIndex;
            this.groupIndex = group;
        }
    }

    public class ItemAdapter extends BaseSectionQuickAdapter<ItemEntry, BaseViewHolder> {

        public ItemAdapter() {
            super(R.layout.item_multi_dialog, R.layout.item_multi_dialog_title, null);
        }

        @Override
        public void convert(BaseViewHolder helper, ItemEntry item) {
            String message = item.t;
            // A row is checked when its group's selected equals its option index; -1 leaves the
            // whole group unchecked.
            boolean checked = groups.get(item.groupIndex).selected == item.optionIndex;
            // The old listener is cleared before setChecked so binding a recycled view does not
            // fire the previous row's handler and overwrite another group's choice.
            helper.setText(R.id.radioButton, message)
                    .setOnCheckedChangeListener(R.id.radioButton, null)
                    .setChecked(R.id.radioButton, checked)
                    .setOnCheckedChangeListener(R.id.radioButton, new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Only a check writes selected; an uncheck leaves the stored choice
                            // unchanged.
                            if (isChecked) {
                                groups.get(item.groupIndex).selected = item.optionIndex;
                            }
                            // Options sit in separate rows rather than one radio group, so a full
                            // refresh unchecks the other options; it is posted 20 ms later instead
                            // of running inside the check callback.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ItemAdapter.this.notifyDataSetChanged();
                                }
                            }, 20);
                        }
                    });
        }

        @Override
        public void convertHead(BaseViewHolder helper, ItemEntry item) {
            // The divider above a title is hidden only for the title in the first row.
            helper.setVisible(R.id.title_line, helper.getLayoutPosition() != 0)
                    .setText(R.id.text_title, item.header);
        }
    }

    /**
     * One question: a title, its option labels, caller payload in data, and selected set to the
     * chosen option index or -1 before any choice.
     */
    public static class ChoiceGroup<T> {
        public String title;
        public String[] options;
        public T data;
        public int selected = -1;
    }

    public interface SelectListener {
        void onSelected(List<ChoiceGroup> groups);
    }
}
