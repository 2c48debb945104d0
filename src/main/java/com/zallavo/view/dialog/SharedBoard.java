/*
 * A DialogFragment from the platform android.app package, not the AndroidX one the other dialogs
 * use, whose content is only the inflated shared_board layout.
 */
package com.zallavo.view.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.quaralia.ccim.R;

public class SharedBoard extends DialogFragment {

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View shared=inflater.inflate(R.layout.shared_board,container,false);
        return shared;
    }
}
