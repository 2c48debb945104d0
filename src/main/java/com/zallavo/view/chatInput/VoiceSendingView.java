/*
 * Inflates the voice-sending layout into itself and keeps the microphone image's frame animation
 * in a public field; this view never starts or stops the animation itself.
 */
package com.zallavo.view.chatInput;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quaralia.ccim.R;

public class VoiceSendingView extends RelativeLayout {
    //录音自己的voice动画
    public AnimationDrawable voiceAnimation;

    public VoiceSendingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.voice_sending, this);
        ImageView v = findViewById(R.id.microphone);
        // The background is set first and then read back, so the resource has to be an animation
        // list for the cast to succeed.
        v.setBackgroundResource(R.drawable.animation_voice);
        voiceAnimation = (AnimationDrawable) (v).getBackground();
    }
}
