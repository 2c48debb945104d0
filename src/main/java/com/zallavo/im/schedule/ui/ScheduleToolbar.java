/*
 * Schedule-list toolbar that inflates its own avatar and title views, sends titles to that title
 * view, and can shorten a title so a suffix still fits. init binds the views and measures the
 * ellipsis with a Paint sized like the title text. setTitleWithSuffix subtracts that width and the
 * suffix width from a fixed 205 dp limit, and ellipsize uses the result to decide how much of the
 * title to keep. The avatar keeps its layout visibility until showUserAvatar receives user info.
 */
package com.zallavo.im.schedule.ui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.view.KKToolbar;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.view.avatar.AvatarImageView;

import app.common.density.DensityUtil;

public class ScheduleToolbar extends KKToolbar {
    @BindView(R.id.avatar_title)
    public AvatarImageView avatarTitle;
    @BindView(R.id.text_title)
    public TextView textTitle;

    public int ellipsisWidth;
    public Paint textPaint;

    public ScheduleToolbar(Context context) {
        super(context);
    }

    public ScheduleToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScheduleToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isUseSkin() {
        return false;
    }

    @Override
    public boolean getSkinDynamic() {
        return false;
    }

    @Override
    public void init(Context context, @Nullable AttributeSet attrs) {
        super.init(context, attrs);
        inflate(getContext(), R.layout.layout_schedule_list_title, this);
        // Binding must follow inflate, and textTitle must be bound before its text size is copied
        // into textPaint below.
        ButterKnife.bind(this);
        setPopupTheme(R.style.ToolbarPopupTheme);
        setOverflowIcon(getResources().getDrawable(R.drawable.bt_schedule_more));
        setBackgroundColor(getResources().getColor(R.color.scheduleTitleBGColor));

        textPaint =new Paint();
        textPaint.setTextSize(textTitle.getTextSize());

        // Measured only once, so ellipsisWidth reflects the title's text size at init time.
        Rect rect=new Rect();
        textPaint.getTextBounds("…",0,1,rect);
        ellipsisWidth=rect.width();
    }

    /**
     * Overridden so titles land in the inflated textTitle view instead of the superclass title.
     */
    @Override
    public void setTitle(CharSequence title) {
        textTitle.setText(title);
    }

    @Override
    public void setTitle(int resId) {
        textTitle.setText(resId);
    }

    /**
     * Grows a prefix one character at a time and re-measures its bounds. The character that makes
     * the width reach maxWidth is kept, and then the ellipsis is added. With 10 px characters and
     * maxWidth 30, abcdef becomes abc followed by the ellipsis. Text that never reaches the limit,
     * including empty text, comes back unchanged.
     */
    public final String ellipsize(String content,int maxWidth){
        Rect rect=new Rect();
        StringBuilder builder=new StringBuilder();
        for (int i =0;i<content.length();i++){
            builder.append(content.charAt(i));
            textPaint.getTextBounds(builder.toString(),0,builder.length(),rect);
            if (rect.width()>=maxWidth){
                builder.append("…");
                return builder.toString();
            }
        }

        return builder.toString();
    }

    public void setTitleWithSuffix(String title,String suffix){
        int titleWidth = textTitle.getWidth();
        Rect rect=new Rect();
        textPaint.getTextBounds(suffix,0,suffix.length(),rect);
        int suffixWidth = rect.width();
        // At density 2, 205 dp is 410 px; with a 20 px ellipsis and a 60 px suffix the title gets
        // 330 px before the suffix is appended.
        int maxContentWidth= DensityUtil.dp2px(205f)-ellipsisWidth-suffixWidth; //标题最多显示的宽度=最大限制-省略号宽度-后缀宽度

        title=ellipsize(title,maxContentWidth);

        setTitle(title+suffix);
    }

    /**
     * A null info leaves the avatar's visibility as it was; nothing here hides it.
     */
    public void showUserAvatar(long uid, KKUserInfo imUserInfo) {
        if (imUserInfo!=null){
            avatarTitle.setVisibility(VISIBLE);
            avatarTitle.setAvatarInfo(imUserInfo.getmSName(),imUserInfo.getmSAvatar(),uid);
        }
    }

}
