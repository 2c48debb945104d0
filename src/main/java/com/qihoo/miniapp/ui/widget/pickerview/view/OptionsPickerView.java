package com.qihoo.miniapp.ui.widget.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.qihoo.miniapp.ui.widget.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

/**
 * Picks one row in each of up to three linked columns: the second column lists the rows that belong
 * to the first one chosen, the third those of the second.
 */
public class OptionsPickerView<T> extends BasePickerView {

    private final OnOptionsSelectListener listener;
    private List<T> items1;
    private List<List<T>> items2;
    private List<List<List<T>>> items3;
    private final int[] selected = new int[3];
    private NumberPicker wheel1;
    private NumberPicker wheel2;
    private NumberPicker wheel3;

    public OptionsPickerView(Context context, Options options, OnOptionsSelectListener listener) {
        super(context, options);
        this.listener = listener;
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1, option2, 0);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        selected[0] = option1;
        selected[1] = option2;
        selected[2] = option3;
        refresh();
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2) {
        setPicker(options1, options2, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        items1 = options1;
        items2 = options2;
        items3 = options3;
        columns.removeAllViews();
        wheel1 = addWheel();
        wheel1.setOnValueChangedListener((p, o, n) -> {
            selected[0] = n;
            if (!options.restoreItem) {
                selected[1] = 0;
                selected[2] = 0;
            }
            refresh();
        });
        wheel2 = items2 == null ? null : addWheel();
        if (wheel2 != null) {
            wheel2.setOnValueChangedListener((p, o, n) -> {
                selected[1] = n;
                if (!options.restoreItem) {
                    selected[2] = 0;
                }
                refresh();
            });
        }
        wheel3 = items3 == null ? null : addWheel();
        if (wheel3 != null) {
            wheel3.setOnValueChangedListener((p, o, n) -> selected[2] = n);
        }
        refresh();
    }

    private void refresh() {
        if (wheel1 == null || items1 == null) {
            return;
        }
        selected[0] = fit(selected[0], items1.size());
        setValues(wheel1, texts(items1), selected[0]);
        if (wheel2 != null) {
            List<T> second = pick(items2, selected[0]);
            selected[1] = fit(selected[1], second == null ? 0 : second.size());
            setValues(wheel2, texts(second), selected[1]);
        }
        if (wheel3 != null) {
            List<List<T>> thirdGroups = pick(items3, selected[0]);
            List<T> third = pick(thirdGroups, selected[1]);
            selected[2] = fit(selected[2], third == null ? 0 : third.size());
            setValues(wheel3, texts(third), selected[2]);
        }
    }

    private static <E> E pick(List<E> list, int index) {
        return list == null || index < 0 || index >= list.size() ? null : list.get(index);
    }

    private static int fit(int index, int size) {
        return size == 0 ? 0 : Math.max(0, Math.min(index, size - 1));
    }

    private static String[] texts(List<?> items) {
        if (items == null) {
            return new String[0];
        }
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = String.valueOf(items.get(i));
        }
        return texts;
    }

    @Override
    protected void onSubmit(View v) {
        if (listener != null) {
            listener.onOptionsSelect(selected[0], selected[1], selected[2], v);
        }
    }
}
