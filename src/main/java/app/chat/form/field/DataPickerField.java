/*
 * Shows and edits a form field that lists entries chosen in `DataPickerActivity`. `convert` fills
 * one reusable row per stored `DataPicker` inside `llAreaValue`, each with a remove button. The
 * edit button calls `openDataPicker`, which stores the returned list on the field input and
 * redraws the item. The first entry's `att` JSON is also parsed into a map and passed to
 * `chatContext.resolveBinds` under the input id. Removing an entry passes null there instead.
 */
package app.chat.form.field;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.JsonHelper;
import app.common.Logger;
import app.bus.Item;
import app.bus.RxBus;
import app.common.density.DensityUtil;
import ui.userstatus.action.ActionButtonAdapter;
import ui.userstatus.action.BaseActionItem;
import ui.userstatus.action.ButtonItem;

import com.quaralia.ccim.R;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.zallavo.im.ui.cacheView.HandsomeViewHolder;
import com.zallavo.im.ui.chat.DataPickerActivity;
import com.zallavo.sdk.wrapper.msg.model.element.KKActionAttachmentElement.Fields;
import com.zallavo.sdk.wrapper.msg.model.element.KKActionAttachmentElement.Fields.Input.DataPicker;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@SuppressLint("CheckResult")
public class DataPickerField extends BaseFormItem {

    public DataPickerField(ActionButtonAdapter adapter, boolean isEditable) {
        super(adapter, isEditable);
    }

    @Override
    public void convert(HandsomeViewHolder holder, final BaseActionItem item, final int position) {
        super.convert(holder, item, position);
        final ButtonItem buttonItem = (ButtonItem) item;
        final Fields fields = buttonItem.getFields();

        holder.setText(R.id.tvAreaName, buildLabel(fields.getName(), buttonItem.getInput().isMust()))
                .setOnClickListener(R.id.tvAreaEdit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping edit on a non-editable field does nothing.
                        if (!isInputEditable(buttonItem.getInput())) {
                            return;
                        }
                        String src = fields.getInput().getSrc();
                        openDataPicker(src, fields, position);
                    }
                })
                .setGone(R.id.tvAreaEdit, isInputEditable(buttonItem.getInput()));
        fitNameWidth(holder, R.id.tvAreaName);
        // Rows are placed at child index `i + 1`, so the child at index 0 is never used as a row
        // or hidden.
        LinearLayout layout = ((LinearLayout) holder.getView(R.id.llAreaValue));
        List<DataPicker> pickers = fields.getInput().getDataPickers();
        int pickerCount = 0;
        if (pickers != null && !pickers.isEmpty()) {
            pickerCount = pickers.size();
            final TypeToken<Map<String, JsonElement>> token = new TypeToken<Map<String, JsonElement>>() {
            };
            // Each bind re-parses the first picker's `att` as a string-to-JSON map and hands it to
            // `resolveBinds`, keeping bound fields in step with what is shown.
            Map map = JsonHelper.gson.fromJson(pickers.get(0).getAtt(), token.getType());
            chatContext.resolveBinds(fields.getInput().getId(), map);
        }
        for (int i = 0; i < pickerCount; i++) {
            View currView = getItemView(layout, i + 1);
            final ItemViewHolder viewHolder = (ItemViewHolder) currView.getTag();
            final DataPicker picker = pickers.get(i);

            viewHolder.nameView.setText(picker.getText());
            viewHolder.closeView.setVisibility(isInputEditable(buttonItem.getInput()) ? View.VISIBLE : View.GONE);
            // Copies the loop index into a final local so the click listener can capture it.
            final int pickIndex = i;
            viewHolder.closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the entry from the input's own list, clears the binds, then redraws
                    // the item so the rows are rebuilt from the shortened list.
                    pickers.remove(pickIndex);
                    chatContext.resolveBinds(fields.getInput().getId(), null);
                    chatContext.notifyItemChanged(position);
                }
            });
            // Cap the name width once the row has been measured
            Observable.just(viewHolder.nameView)
                    .delay(20, TimeUnit.MILLISECONDS)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<TextView>() {
                        @Override
                        public void accept(TextView textView) throws Exception {
                            if (layout.getWidth() <= 0) {
                                return;
                            }
                            textView.setMaxWidth(layout.getWidth() - DensityUtil.dpToPx(50.0F));
                        }
                    });
        }
        // Hides leftover rows from an earlier, longer list. With 2 pickers and 5 children,
        // children 3 and 4 become `GONE`.
        if (layout.getChildCount() > pickerCount + 1) {
            int childCount = layout.getChildCount();
            for (int i = pickerCount + 1; i < childCount; i++) {
                View childView = layout.getChildAt(i);
                childView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the child at `index` if it exists; otherwise it inflates a new row and appends it.
     * That assumes calls come in ascending order, so the new child lands at `index`. The holder is
     * cached in the view tag, and the row is made visible in case it was hidden earlier.
     */
    public final View getItemView(LinearLayout parent, int index) {
        View view;
        if (parent.getChildCount() > index) {
            view = parent.getChildAt(index);
        } else {
            LayoutInflater inflate = LayoutInflater.from(mContext);
            View currView = inflate.inflate(R.layout.kk_layout_item_data_picker, parent, false);
            parent.addView(currView);
            view = currView;
        }
        if (view.getTag() == null) {
            ItemViewHolder viewHolder = new ItemViewHolder();
            viewHolder.nameView = (TextView) view.findViewById(R.id.tvItemName);
            viewHolder.closeView = (TextView) view.findViewById(R.id.itvIconClose);
            view.setTag(viewHolder);
        }

        view.setVisibility(View.VISIBLE);
        return view;
    }

    public class ItemViewHolder {
        public TextView closeView;
        public TextView nameView;
    }

    public final void openDataPicker(String src, final Fields fields, final int position) {

        // Builds a failure message from the field name. It is posted on `RxBus` with code -2 when
        // there is nothing to load and when the picker fails.
        final String catchMsg = fields.getName() + "信息获取失败";
        JsonElement element = fields.getInput().getLocalData();
        String datas = element != null ? element.toString() : "";
        if (TextUtils.isEmpty(src) && TextUtils.isEmpty(datas)) {
            RxBus.getInstance().post(new Item(catchMsg, -2));
            return;
        }
        int limit = fields.getInput().getLimit();
        // A limit of zero or less allows a single pick.
        int count = limit > 0 ? limit : 1;

        // Existing picks are serialized to JSON strings and passed to the activity as the current
        // selection; with none, `null` is passed.
        List<DataPicker> usedDatas = fields.getInput().getDataPickers();
        List<String> jsons = null;
        if (usedDatas != null && !usedDatas.isEmpty()) {
            jsons = new ArrayList<>(usedDatas.size());
            for (DataPicker data : usedDatas) {
                jsons.add(JsonHelper.gson.toJson(data));
            }
        }
        DataPickerActivity.start(mContext, src, datas, count, jsons).subscribe(new Consumer<List<DataPicker>>() {
            @Override
            public void accept(List<DataPicker> pickers) throws Exception {
                // The returned list replaces the stored picks. Binds are refreshed from the first
                // entry only for single-pick fields and only when the list is non-empty.
                fields.getInput().setDataPickers(pickers);
                chatContext.notifyItemChanged(position);
                if (!pickers.isEmpty() && fields.getInput().getLimit() <= 1) {
                    final TypeToken<Map<String, JsonElement>> token = new TypeToken<Map<String, JsonElement>>() {
                    };
                    Map map = JsonHelper.gson.fromJson(pickers.get(0).getAtt(), token.getType());
                    chatContext.resolveBinds(fields.getInput().getId(), map);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.error("datapicker fail with %s", throwable.getMessage());
                RxBus.getInstance().post(new Item(catchMsg, -2));
            }
        });
    }

    @Override
    public int viewType() {
        return 108;
    }

    @Override
    public int layout() {
        return R.layout.kk_item_datapicker_field;
    }
}
