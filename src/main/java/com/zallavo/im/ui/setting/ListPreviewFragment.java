/*
 * Preview fragment that shows a TextViewFit with a fixed sample string and redraws it when the
 * font_size key changes. The listener is registered on the "font_size" SharedPreferences file only
 * between onFragmentResume and onFragmentPause, so no redraws are triggered while the fragment is
 * paused.
 */
package com.zallavo.im.ui.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zallavo.im.ui.BaseFragment;
import com.zallavo.view.TextViewFit;

public class ListPreviewFragment extends BaseFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    public TextView previewText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextViewFit textView = new TextViewFit(getContext());
        this.previewText=textView;
        textView.setText("Ahhhhhhh");
        return textView;
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        getContext().getSharedPreferences("font_size", Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        getContext().getSharedPreferences("font_size", Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // key is null when the preferences are cleared
        if("font_size".equals(key)){
            // Only a redraw is requested; the text itself is not changed here.
            previewText.invalidate();
        }
    }
}
