package com.zallavo.friendcircle.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quaralia.ccim.R;
import com.zallavo.friendcircle.model.MomentContent;
import com.zallavo.friendcircle.model.MomentsInfo;

import app.circle.bridge.CallbackHub;

/**
 * Link-card moment row: the page's picture and title. A tap on the card reports the link and its
 * title, as the placeholder row does.
 */
public class WebMomentsVH extends CircleBaseViewHolder {
    public SimpleDraweeView webThumb;
    public TextView webTitle;

    public WebMomentsVH(Context context, ViewGroup parent, int viewType) {
        super(context, parent, viewType);
    }

    @Override
    public void onFindView(@NonNull View itemView) {
        webThumb = findView(webThumb, R.id.web_thumb);
        webTitle = findView(webTitle, R.id.web_title);
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MomentContent content = momentsInfo.getContent();
                if (content != null) {
                    CallbackHub.notifyTextAction(v, content.getWebUrl(), content.getWebTitle());
                }
            }
        });
    }

    @Override
    public void onBindDataToView(@NonNull MomentsInfo data, int viewType, int position) {
        MomentContent content = data.getContent();
        if (content != null) {
            webThumb.setImageURI(content.getWebImage());
            webTitle.setText(content.getWebTitle());
        }
    }
}
