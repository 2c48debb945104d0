/*
 * Edit text with a right-hand icon whose role depends on the iconAction attribute. By default it
 * is a clear icon, shown while the field has text and focus, that empties the field when tapped.
 * With iconAction 1 it becomes a password visibility toggle, shown whenever the field is focused.
 * Text size can be multiplied by a font-scale factor at measure time, starting from the size
 * captured during initialisation.
 */
package com.zallavo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatEditText;

import com.quaralia.ccim.R;

import app.media3.FontScaleUtil;

public class ClearEditText extends AppCompatEditText{

    public static final int ICON_CLEAR= R.drawable.icon_delete_normal;
    public static final int ICON_VISIBLE = R.drawable.ic_visibility_black_24dp;
    public static final int ICON_INVISIBLE = R.drawable.ic_visibility_off_black_24dp;
    public Drawable iconDrawable;//清除按钮
    public int measuredHeight;
    /**
     * 1 selects the visibility toggle; any other value selects the clear button.
     */
    public int iconAction;
    public boolean passwordVisible;
    public float originalTextSize;
    public boolean autoSize=true;

    public ClearEditText(Context context) {
        super(context);

        initAttrs(context,null);
    }

    /**
     * Reads attributes from two styleables, and both arrays are recycled in finally even if
     * reading throws. originalTextSize is captured here, before any scaling, so that onMeasure
     * always multiplies the unscaled size.
     */
    public final void initAttrs(Context context,AttributeSet attrs) {
        TypedArray adjust=context.obtainStyledAttributes(attrs, R.styleable.FontSizeAdjust);
        TypedArray ced=context.obtainStyledAttributes(attrs, R.styleable.ClearEditText);
        try {
            autoSize=adjust.getBoolean(R.styleable.FontSizeAdjust_autoSize,true);
            iconAction=ced.getInt(R.styleable.ClearEditText_iconAction,0);
        } finally {
            adjust.recycle();
            ced.recycle();
        }
        // init
        originalTextSize=getTextSize();
        // In toggle mode the icon is left unset here, and updateVisibilityIcon fills it in.
        if (iconAction!=1)
            iconDrawable=getResources().getDrawable(ICON_CLEAR);//获取右侧删除图标
        updateCompoundDrawables();

        //动态添加TextChange监听
        addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable e) {
                // Rechecked after every edit, so the clear icon appears with the first character
                // and disappears when the field becomes empty.
                updateCompoundDrawables();
            }
        });
        //控制多行
        setHorizontallyScrolling(false);
    }

    /**
     * Keeps the left, top and bottom compound drawables and swaps only the right one. For example,
     * in clear mode with empty text the right slot becomes null, and after typing "a" it shows
     * iconDrawable.
     */
    public void updateCompoundDrawables() {
        updateVisibilityIcon();
        Drawable[] drawables=getCompoundDrawables();
        if (length()>0 || iconAction==1)
            setCompoundDrawablesWithIntrinsicBounds(drawables[0],drawables[1],iconDrawable,drawables[3]);
        else
            setCompoundDrawablesWithIntrinsicBounds(drawables[0],drawables[1],null,drawables[3]);
    }

    public final void updateVisibilityIcon() {
        if (iconAction!=1)
            return;
        if (passwordVisible) {
            iconDrawable =getResources().getDrawable(ICON_VISIBLE);
        } else {
            iconDrawable =getResources().getDrawable(ICON_INVISIBLE);
        }
    }



    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        Drawable[] drawables = this.getCompoundDrawables();
        // Losing focus hides the right icon in either mode; regaining focus recomputes it.
        if (!focused) {
            setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], null, drawables[3]);
        } else {
            updateCompoundDrawables();
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (measuredHeight!=-1) {
            measuredHeight=getMeasuredHeight();

            getMeasuredWidth();
        }
        super.onLayout(changed, left, top, right, bottom);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Scaling from originalTextSize instead of the current size keeps repeated measures from
        // compounding. With size 14 and scale 1.2, every pass sets 16.8 rather than 16.8 and then
        // 20.16.
        if (autoSize)
            getPaint().setTextSize(FontScaleUtil.getFontScale()*originalTextSize);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction()==MotionEvent.ACTION_DOWN) {
            int eventX=(int) event.getX();
            // A tap counts as hitting the icon when its x falls inside the right compound padding,
            // which covers the icon plus its padding.
            if (eventX>=(getWidth()-getCompoundPaddingRight()) && eventX<getWidth()){
                if (iconAction==1) {
                    // Switches between masked and plain text, flips the flag and refreshes the
                    // icon to match. The event is consumed so the base class does not also handle
                    // it.
                    if (passwordVisible)
                        setTransformationMethod(PasswordTransformationMethod.getInstance());
                    else
                        setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordVisible=!passwordVisible;
                    updateCompoundDrawables();
                    postInvalidate();
                    return true;
                } else
                    setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    public void setIconClear(@DrawableRes int iconRes) {
        iconDrawable=getResources().getDrawable(iconRes);
        updateCompoundDrawables();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs);
    }
}
