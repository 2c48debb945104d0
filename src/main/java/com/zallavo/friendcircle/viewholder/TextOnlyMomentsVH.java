/*
 * Row holder that finds no views and binds no per-item data, so the row shows only what its layout
 * and base class set.
 */
package com.zallavo.friendcircle.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zallavo.friendcircle.model.MomentsInfo;

public class TextOnlyMomentsVH extends CircleBaseViewHolder {
    public TextOnlyMomentsVH(Context context, ViewGroup parent, int viewType) {
        super(context, parent, viewType);
    }

    @Override
    public void onFindView(@NonNull View itemView) {

    }

    /**
     * Rebinding a recycled holder changes nothing this class sets.
     */
    @Override
    public void onBindDataToView(@NonNull MomentsInfo data, int viewType, int position) {

    }
}
