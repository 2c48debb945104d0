/*
 * Row holder that sets no per-item views; a tap on its content layout passes the current moment's
 * web URL and web title to CallbackHub.notifyTextAction.
 */
package com.zallavo.friendcircle.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.circle.bridge.CallbackHub;

import com.zallavo.friendcircle.model.MomentContent;
import com.zallavo.friendcircle.model.MomentsInfo;

public class EmptyMomentsVH extends CircleBaseViewHolder {
    public EmptyMomentsVH(Context context, ViewGroup parent, int viewType) {
        super(context, parent, viewType);
    }

    @Override
    public void onFindView(@NonNull View itemView) {
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The moment is read when the tap happens, so the one listener set in onFindView
                // always uses the item bound last; a moment without content makes the tap do
                // nothing.
                MomentContent momentContent = momentsInfo.getContent();
                if (momentContent != null) {
                    CallbackHub.notifyTextAction(v, momentsInfo.getContent().getWebUrl(), momentContent.getWebTitle());
                }
            }
        });
    }

    /**
     * Nothing is set per item here; the click handler reads the item itself.
     */
    @Override
    public void onBindDataToView(@NonNull MomentsInfo data, int viewType, int position) {

    }
}
