/*
 * Avatar view whose constructor turns circular clipping on or off from `ChatConfig`, keeping the
 * other rounding settings from the hierarchy.
 */
package com.zallavo.view.avatar;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.RoundingParams;

import app.config.ChatConfig;

/**
 * Description: 可变圆角图片
 */
public class VariableAvatarImageView extends AvatarImageView {

    public VariableAvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        RoundingParams params = getHierarchy().getRoundingParams();
        // Only when rounding params already exist; otherwise the hierarchy is left unchanged.
        if (params != null) {
            params.setRoundAsCircle(ChatConfig.getInstance().isCircleAvatar());
            // The edited params are set back so the hierarchy applies them.
            getHierarchy().setRoundingParams(params);
        }

    }
}
