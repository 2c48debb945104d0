/*
 * Shows a list of selectable entries and reports the chosen ones through a relay taken from
 * ObjectHolder. onCreateView reads the arguments, builds the list once, and loads entries from
 * local JSON, a remote source or both. Each loaded list passes through pickedMarker so that
 * earlier picks start out selected. Taps update selectedPositions, the shared record of what is
 * chosen. With a limit of one a tap submits at once; otherwise the Done menu item submits.
 * submitResult maps positions back to entries from the adapter's current data and pushes them to
 * the relay before closing.
 */
package com.zallavo.im.ui.chat;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.quaralia.ccim.R;
import com.google.gson.reflect.TypeToken;
import com.zallavo.im.ui.BaseFragment;
import com.zallavo.sdk.wrapper.msg.model.element.KKActionAttachmentElement;

import app.chat.message.PickerAdapter;
import app.net.api2.DataPickerApi;
import app.common.JsonHelper;
import app.common.ObjectHolder;
import app.bus.Item;
import app.bus.RxBus;

import com.jakewharton.rxrelay2.Relay;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

public class DataPickerFragment extends BaseFragment {
    /**
     * Remote source id; the argument defaults to an empty string, which means no network load.
     */
    public String dataSrc;
    /**
     * Parsed from the local JSON argument; an empty list means there is nothing local to show.
     */
    public List<KKActionAttachmentElement.Fields.Input.DataPicker> localData;

    public RecyclerView recyclerView;

    /**
     * Limits how many entries can be chosen. A value of 1 or less means single choice, with submit
     * on tap and no Done item. Defaults to 1 when the argument is absent.
     */
    public int limit;
    /**
     * JSON strings of entries picked earlier, fetched from ObjectHolder; may be null, which leaves
     * every entry unselected.
     */
    public List<String> pickedItems;

    public PickerAdapter adapter;
    public MenuItem doneMenuItem;
    /**
     * Relay returned by DataPickerActivity.start; when the key finds nothing it is null and
     * submitting does nothing.
     */
    public Relay<List<KKActionAttachmentElement.Fields.Input.DataPicker>> callback;

    /**
     * Adapter positions of the selected entries; a HashSet gives no ordering guarantee, so
     * submitted results need not follow list order.
     */
    public Set<Integer> selectedPositions = new HashSet<>();

    // Marks the items that were picked before as selected and remembers their positions.
    public Function<List<KKActionAttachmentElement.Fields.Input.DataPicker>,
            List<KKActionAttachmentElement.Fields.Input.DataPicker>> pickedMarker = new Function<List<KKActionAttachmentElement.Fields.Input.DataPicker>,
            List<KKActionAttachmentElement.Fields.Input.DataPicker>>() {
        @Override
        public List<KKActionAttachmentElement.Fields.Input.DataPicker> apply(List<KKActionAttachmentElement.Fields.Input.DataPicker> datas)
                throws Exception {
            // pickedItems holds DataPicker JSON strings. A match is removed from a working copy, so
            // each picked string marks at most one item per list. Example: picked [A, C], data
            // [A, B, C] gives positions {0, 2}. Positions from a previous list are dropped first.
            selectedPositions.clear();
            if (pickedItems != null && !pickedItems.isEmpty()) {
                List<String> remaining = new ArrayList<>(pickedItems);
                for (int i = 0; i < datas.size(); i++) {
                    KKActionAttachmentElement.Fields.Input.DataPicker item = datas.get(i);
                    ListIterator<String> iterator = remaining.listIterator();

                    while (iterator.hasNext()) {
                        // Each remaining string is parsed again for every entry, so the work grows
                        // with entries times picks.
                        KKActionAttachmentElement.Fields.Input.DataPicker pickedItem =
                                JsonHelper.gson.fromJson(iterator.next(),
                                        KKActionAttachmentElement.Fields.Input.DataPicker.class);

                        // Matching goes by content, because the picked entries are rebuilt from
                        // JSON and are never the same objects as the loaded ones.
                        if (isSamePicker(item, pickedItem)) {
                            iterator.remove();
                            item.setSelected(true);
                            selectedPositions.add(i);
                            break;
                        }
                    }
                }
            }

            return datas;
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        doneMenuItem = menu.add(R.string.kk_done).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Taps cannot go past the limit, but pickedMarker can select more entries than the
                // limit from earlier picks, so the count is checked again here.
                if (selectedPositions.size() > limit) {
                    showErrDialog("最多可选中" + limit + "个");
                    return true;
                }

                submitResult();
                return true;
            }
        }).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);

        // The menu may be built after onCreateView, so visibility is set here as well as at the
        // end of onCreateView.
        doneMenuItem.setVisible(limit > 1);
    }

    /**
     * Example: positions {0, 2} over [A, B, C] yield A and C. With nothing selected an empty list
     * is still pushed. Without a callback nothing is pushed and the screen stays open.
     */
    public final void submitResult() {
        List<KKActionAttachmentElement.Fields.Input.DataPicker> results = new ArrayList<>();
        for (Integer selectedPosition : selectedPositions) {
            KKActionAttachmentElement.Fields.Input.DataPicker pickerItem = adapter.getData().get(selectedPosition);
            results.add(pickerItem);
        }
        if (callback != null) {
            callback.accept(results);
            finishAfter(200);
        }
    }

    @Nullable
    @SuppressLint("CheckResult")
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views are built only on the first call; a later call reuses the RecyclerView,
        // adapter and listener, but it still rereads the arguments and reloads the data.
        if (recyclerView == null) {
            recyclerView = new RecyclerView(getContext());
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

            adapter = new PickerAdapter(R.layout.kk_item_data_picker);
            recyclerView.setAdapter(adapter);

            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(com.torlaren.library.adapter.base.BaseQuickAdapter adapter1, View view, int position) {
                    KKActionAttachmentElement.Fields.Input.DataPicker dataPicker = (KKActionAttachmentElement.Fields.Input.DataPicker) adapter1.getData().get(position);
                    boolean itemSelectStatus = !dataPicker.isSelected();

                    // On select, single choice drops any earlier position. Multi-choice refuses
                    // once the limit is reached, posting a message on RxBus and leaving the entry
                    // unchanged; for example, limit 3 with 3 selected rejects a fourth tap.
                    if (!dataPicker.isSelected()) {
                        if (limit <= 1) {
                            selectedPositions.clear();
                        } else {
                            if (selectedPositions.size() >= limit) {
                                RxBus.getInstance().post(new Item("最多可选中" + limit + "个", -2));
                                return;
                            }
                        }

                        selectedPositions.add(position);
                    } else {
                        // In single choice the position stays in the set, so tapping the entry
                        // that is already selected still submits it.
                        if (limit > 1) {
                            selectedPositions.remove(position);
                        }
                    }
                    dataPicker.setSelected(itemSelectStatus);

                    // A single choice is submitted right away.
                    if (limit <= 1) {
                        submitResult();
                    } else {
                        // Multi-choice only redraws the list; the result waits for Done.
                        adapter1.notifyDataSetChanged();
                    }
                }
            });
            // This makes onCreateOptionsMenu run, which adds the Done item.
            setHasOptionsMenu(true);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.kk_drawable_field_list_divider));
            recyclerView.addItemDecoration(dividerItemDecoration);
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            this.dataSrc = bundle.getString("bundle_data_src", "");
            // A missing local argument becomes an empty JSON array, so parsing yields an empty
            // list.
            final String localData = bundle.getString("bundle_data_localData", "[]");
            final Type type = new TypeToken<ArrayList<KKActionAttachmentElement.Fields.Input.DataPicker>>() {
            }.getType();
            this.localData = JsonHelper.gson.fromJson(localData, type);

            String callbackKey = bundle.getString("call_back_key");
            // The same key under which DataPickerActivity.start stored the relay.
            callback = (Relay) ObjectHolder.getInstance().get(callbackKey);

            limit = bundle.getInt("limit", 1);

            String picked = bundle.getString("picked");
            pickedItems = (List<String>) ObjectHolder.getInstance().get(picked);
        }

        // With nothing to show from either source, the screen closes and a failure message goes
        // out on RxBus.
        if (TextUtils.isEmpty(dataSrc) && (this.localData == null || this.localData.isEmpty())) {
            finish();
            RxBus.getInstance().post(new Item("请求数据失败", -2));
            return recyclerView;
        }

        adapter.setMaxSelect(limit);
        // Local entries are shown first. If a remote source is also set, loadRemoteData later
        // replaces them through setNewData, and pickedMarker clears and rebuilds the positions for
        // the new list.
        if (this.localData != null && !this.localData.isEmpty()) {
            Observable<List<KKActionAttachmentElement.Fields.Input.DataPicker>> observable =
                    Observable.just(this.localData)
                            .map(pickedMarker)
                            .compose(bindToLifecycle());

            observable.subscribe(new Consumer<List<KKActionAttachmentElement.Fields.Input.DataPicker>>() {
                @Override
                public void accept(List<KKActionAttachmentElement.Fields.Input.DataPicker> dataPickers) throws Exception {
                    adapter.setNewData(dataPickers);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    RxBus.getInstance().post(new Item("请求数据失败", -2));

                    Toast.makeText(getContext(), "请求数据失败", Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
        }

        if (!TextUtils.isEmpty(dataSrc)) {
            loadRemoteData();
        }
        if (doneMenuItem != null) {
            doneMenuItem.setVisible(limit > 1);
        }

        return recyclerView;
    }

    @SuppressLint("CheckResult")
    public final void loadRemoteData() {
        // The result moves to the main thread before pickedMarker runs, so selectedPositions is
        // only changed on the same thread that handles taps.
        DataPickerApi.getDataPickers(this.dataSrc)
                .compose(this.<List<KKActionAttachmentElement.Fields.Input.DataPicker>>bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .map(pickedMarker)
                .subscribe(new Consumer<List<KKActionAttachmentElement.Fields.Input.DataPicker>>() {
                    @Override
                    public void accept(List<KKActionAttachmentElement.Fields.Input.DataPicker> dataPickers) throws Exception {
                        adapter.setNewData(dataPickers);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any load failure reports the error and closes the screen, even when
                        // local entries are already shown.
                        RxBus.getInstance().post(new Item("请求数据失败", -2));

                        Toast.makeText(getContext(), "请求数据失败", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }

    /**
     * Two entries are equal when desc and text match as strings, with two nulls counting as equal.
     * Values are compared by their toString text, with null read as an empty string, so a null
     * value and an empty one count as the same.
     */
    public final boolean isSamePicker(KKActionAttachmentElement.Fields.Input.DataPicker dataPicker1,
                                      KKActionAttachmentElement.Fields.Input.DataPicker dataPicker2) {
        if (!TextUtils.equals(dataPicker1.getDesc(), dataPicker2.getDesc())) {
            return false;
        }

        if (!TextUtils.equals(dataPicker1.getText(), dataPicker2.getText())) {
            return false;
        }

        final String value1 = dataPicker1.getValue() == null ? "" : dataPicker1.getValue().toString();
        final String value2 = dataPicker2.getValue() == null ? "" : dataPicker2.getValue().toString();

        return TextUtils.equals(value1, value2);
    }
}
