package com.qihoo.miniapp.ui.widget.pickerview.builder;

import android.content.Context;
import android.view.View;

import com.qihoo.miniapp.ui.widget.pickerview.listener.OnOptionsSelectListener;
import com.qihoo.miniapp.ui.widget.pickerview.view.BasePickerView;
import com.qihoo.miniapp.ui.widget.pickerview.view.OptionsPickerView;

/**
 * Sets up an OptionsPickerView: its bar texts and colours and the sheet's look.
 */
public class OptionsPickerBuilder {

    private final Context context;
    private final OnOptionsSelectListener listener;
    private final BasePickerView.Options options = new BasePickerView.Options();

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public OptionsPickerBuilder setTitleText(String title) {
        options.title = title == null ? "" : title;
        return this;
    }

    public OptionsPickerBuilder setTitleSize(int size) {
        options.titleSize = size;
        return this;
    }

    public OptionsPickerBuilder setContentTextSize(int size) {
        options.contentSize = size;
        return this;
    }

    public OptionsPickerBuilder setSubmitText(String text) {
        options.submitText = text;
        return this;
    }

    public OptionsPickerBuilder setCancelText(String text) {
        options.cancelText = text;
        return this;
    }

    /** The colour of the dimmed screen around the sheet (its alpha sets how dim). */
    public OptionsPickerBuilder setOutSideColor(int color) {
        options.outSideColor = color;
        return this;
    }

    /** Whether a column keeps its row when the column before it changes (it goes back to the first row otherwise). */
    public OptionsPickerBuilder isRestoreItem(boolean restore) {
        options.restoreItem = restore;
        return this;
    }

    /** Labels in the middle row only: these wheels carry no labels, so there is nothing to place. */
    public OptionsPickerBuilder isCenterLabel(boolean center) {
        return this;
    }

    /** The platform wheel draws its own divider in the theme colour. */
    public OptionsPickerBuilder setDividerColor(int color) {
        return this;
    }

    public OptionsPickerBuilder setBgColor(int color) {
        options.bgColor = color;
        return this;
    }

    public OptionsPickerBuilder setTitleBgColor(int color) {
        options.titleBgColor = color;
        return this;
    }

    public OptionsPickerBuilder setTitleColor(int color) {
        options.titleColor = color;
        return this;
    }

    public OptionsPickerBuilder setCancelColor(int color) {
        options.cancelColor = color;
        return this;
    }

    public OptionsPickerBuilder setSubmitColor(int color) {
        options.submitColor = color;
        return this;
    }

    public OptionsPickerBuilder setTextColorCenter(int color) {
        options.textColor = color;
        return this;
    }

    public OptionsPickerBuilder setOnCancelClickListener(View.OnClickListener listener) {
        options.cancelListener = listener;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(context, options, listener);
    }
}
