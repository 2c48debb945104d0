/*
 * Shows language entries for the language settings screen as rows with a name and a checkbox, used
 * as a single-choice list. Each entry string is split into a display name and a locale tag, and
 * the tag is stored on the row's root view for click listeners to read. The row bound with the
 * current locale is recorded in selectedCheckBox. A click on another row toggles both checkboxes,
 * moves the record to the clicked row and notifies the item click listener.
 */
package com.quaralia.valvirio.features.setting.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.databinding.WplItemSettingLanguageBinding;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import widget.adapter.OnItemClickListener;

/**
 * 语言切换设置页列表适配器
 */
public class WplLanguageSettingAdapter extends RecyclerView.Adapter<WplLanguageSettingAdapter.LanguageViewHolder> {
    /**
     * Entries are either "name:tag" or a single string used as both name and tag.
     */
    @NotNull
    public final String[] languages;
    @NotNull
    public final String currentLocale;
    /**
     * Checkbox of the row treated as chosen; it stays null until a row whose tag equals
     * currentLocale is bound, and while it is null, row clicks change nothing.
     */
    @Nullable
    public CheckBox selectedCheckBox;
    @Nullable
    public OnItemClickListener listener;

    public WplLanguageSettingAdapter(@NotNull String[] dataList, @NotNull String currentLocale) {
        Intrinsics.checkNotNullParameter(dataList, "dataList");
        Intrinsics.checkNotNullParameter(currentLocale, "currentLocale");
        this.languages = dataList;
        this.currentLocale = currentLocale;
    }
    /**
     * 当前应用的语言
     */
    @NotNull
    public final String getCurrentLocale() {
        return currentLocale;
    }
    public static final class LanguageViewHolder extends RecyclerView.ViewHolder {
        @NotNull
        public final WplItemSettingLanguageBinding binding;

        public LanguageViewHolder(@NotNull WplItemSettingLanguageBinding binding) {
            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(binding, "binding");
            this.binding = binding;
        }

        @NotNull
        public final WplItemSettingLanguageBinding getBinding() {
            return binding;
        }
    }

    @Override
    public int getItemCount() {
        return languages.length;
    }

    @Override
    public void onBindViewHolder(@NotNull LanguageViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        String item = languages[position];
        String name = item;
        String locale = name;
        // 形如 "显示名:语言标识"，无冒号时两者相同
        if (StringsKt.contains((CharSequence)name, (CharSequence)":", false)) {
            // Example: "English:en" gives name "English" and locale "en"; only the first two
            // pieces are read, so text after a second colon is dropped.
            name = StringsKt.split((CharSequence)name, new String[]{":"}, false, 0).get(0);
            locale = StringsKt.split((CharSequence)locale, new String[]{":"}, false, 0).get(1);
        }

        holder.getBinding();
        holder.getBinding().languageName.setText((CharSequence)name);
        // The activity's item listener reads the locale back from this tag.
        holder.getBinding().getRoot().setTag((Object)locale);
        // The checkbox does not take taps itself, so they reach the row's click listener and every
        // change of check state goes through that path.
        holder.getBinding().checkBox.setClickable(false);
        if (TextUtils.equals((CharSequence)this.getCurrentLocale(), (CharSequence)locale)) {
            // Only the row for the current locale updates the record; rows for other locales leave
            // it unchanged.
            setSelectedCheckBox(holder.getBinding().checkBox);
        }

        // Set on every bind, so a recycled row does not keep the check state of the entry it
        // showed before.
        holder.getBinding().checkBox.setChecked(TextUtils.equals((CharSequence)this.getCurrentLocale(), (CharSequence)locale));
    }

    @NotNull
    public LanguageViewHolder onCreateViewHolder(@NotNull ViewGroup parent, final int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        WplItemSettingLanguageBinding binding = WplItemSettingLanguageBinding.inflate(inflater, parent, false);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(LayoutInflater.f\u2026.context), parent, false)");
        final LanguageViewHolder holder = new LanguageViewHolder(binding);
        // One listener per view holder; it works on that holder's checkbox, whatever entry the
        // holder currently shows.
        binding.getRoot().setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                CheckBox selected = WplLanguageSettingAdapter.this.selectedCheckBox;
                // A click on the row already selected does nothing, and so does any click made
                // before a row has been selected.
                if (selected != null && !Intrinsics.areEqual(selected, holder.getBinding().checkBox)) {
                    // Toggling both boxes moves the single check from the old row to the clicked
                    // one when the old one was checked and the clicked one was not.
                    selected.setChecked(!selected.isChecked());
                    holder.getBinding().checkBox.setChecked(!holder.getBinding().checkBox.isChecked());
                    WplLanguageSettingAdapter.this.selectedCheckBox = holder.getBinding().checkBox;
                    if (WplLanguageSettingAdapter.this.listener != null) {
                        OnItemClickListener itemClickListener = WplLanguageSettingAdapter.this.listener;
                        Intrinsics.checkNotNull(itemClickListener);
                        itemClickListener.onItemClick((RecyclerView.Adapter)WplLanguageSettingAdapter.this, view, viewType);
                    }

                }

            }
        });
        return holder;
    }

    // 记录当前选中的单选框
    public final void setSelectedCheckBox(@Nullable CheckBox checkBox) {
        selectedCheckBox = checkBox;
    }

    // 语言选项监听
    public final void setItemClickListener(@Nullable OnItemClickListener listener) {
        this.listener = listener;
    }
}
