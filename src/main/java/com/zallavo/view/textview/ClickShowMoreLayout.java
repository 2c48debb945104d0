/*
 * A vertical layout that shows a text cut to showLineCount lines, with a toggle label below it
 * that switches between the cut text and the full text. On the next pre-draw, setText measures
 * whether a new text runs past the limit. It records that result, and the chosen state, in two
 * static maps keyed by the text's hashCode. Every instance in the process shares these maps, so a
 * later setText with equal text reuses both without measuring again. Clicking the toggle calls
 * setState, which sets maxLines and the toggle label and stores the state.
 */
package com.zallavo.view.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.quaralia.ccim.R;
import com.zallavo.view.LinkClickTextViewFit;
import com.zallavo.view.TextViewFit;

import app.common.density.DensityUtil;

/**
 * 点击全文
 */
public class ClickShowMoreLayout extends LinearLayout implements View.OnClickListener {
    /**
     * 展示的文本行数 默认5行
     */
    public int showLineCount;
    /**
     * 文本的颜色 默认#FF1A1A1A
     */
    public int textColor;
    /**
     * 全文/收起按钮的文字颜色 默认R.color.bule_normal_color
     */
    public int clickTextColor;
    /**
     * 字体的大小 默认15sp
     */
    public int textSizePx;
    /**
     * 点击文字 默认取R.string.expand_hint
     */
    public String clickText;
    /**
     * 文本
     */
    public TextView contentTextView;
    public TextView toggleTextView;

    /**
     * Maps a text hashCode to EXPAND or COLLAPSE; texts with equal hashCode share one entry.
     */
    public static final SparseIntArray stateMap = new SparseIntArray();
    /**
     * Maps a text hashCode to 1 if the measured text took more than showLineCount lines, otherwise
     * 0; no entry means the text has not been measured yet.
     */
    public static final SparseIntArray overflowMap = new SparseIntArray();

    /**
     * Hash of the text last passed to setText, used as the key into both maps by setState,
     * restoreState and the pre-draw listener.
     */
    public int textHash;

    public ClickShowMoreLayout(Context context) {
        this(context, null);
    }

    public ClickShowMoreLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickShowMoreLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read before initViews, which applies textColor, textSizePx, showLineCount
        // and clickText to the child views.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ClickShowMoreLayout);
        textColor = ta.getColor(R.styleable.ClickShowMoreLayout_text_color, 0xFF1A1A1A);
        clickTextColor = ta.getColor(R.styleable.ClickShowMoreLayout_click_text_color, getResources().getColor(R.color
                .bule_normal_color));
        textSizePx = ta.getDimensionPixelSize(R.styleable.ClickShowMoreLayout_text_size, (int) DensityUtil.spToPx(15.0F));
        showLineCount = ta.getInt(R.styleable.ClickShowMoreLayout_show_line, 5);
        clickText = ta.getString(R.styleable.ClickShowMoreLayout_click_text);
        // An absent or empty click_text attribute falls back to the expand hint string.
        if (TextUtils.isEmpty(clickText)) {
            clickText = getResources().getString(R.string.expand_hint);
        }
        ta.recycle();
        initViews(context);

    }

    public final void initViews(Context context) {
        contentTextView = new LinkClickTextViewFit(context);
        toggleTextView = new TextViewFit(context);
        // 设置Linkify的匹配模式
        contentTextView.setAutoLinkMask(Linkify.ALL);
        contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        contentTextView.setTextColor(textColor);
        contentTextView.setMaxLines(showLineCount);

        toggleTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable
                .selector_tx_show_more));
        toggleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        toggleTextView.setTextColor(clickTextColor);
        toggleTextView.setText(clickText);
        LayoutParams toggleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        toggleParams.topMargin = DensityUtil.dpToPx(10.0F);
        toggleTextView.setLayoutParams(toggleParams);

        toggleTextView.setOnClickListener(this);

        setOrientation(VERTICAL);
        // Content is added first so the toggle sits below it.
        addView(contentTextView);
        addView(toggleTextView);
    }

    public final void restoreState() {
        // -1 marks a missing entry, since stored states are only 0 or 1; a text seen for the first
        // time gets EXPAND, which is written back.
        int state = stateMap.get(textHash, -1);
        if (state == -1) {
            stateMap.put(textHash, state = EXPAND);
        }
        setState(state);
    }

    public CharSequence getText() {
        return contentTextView.getText();
    }

    public int getTextSize() {
        return textSizePx;
    }

    public TextView getTextView() {
        return contentTextView;
    }

    @Override
    public void onClick(View v) {
        TextView textView = (TextView) v;
        // The label equals clickText only in the EXPAND state, so a click there switches to
        // COLLAPSE, and any other label switches back to EXPAND.
        int state = TextUtils.equals(textView.getText().toString(), clickText) ? COLLAPSE : EXPAND;
        setState(state);
    }

    public void setLinkMovementMethod(LinkMovementMethod method) {
        contentTextView.setMovementMethod(method);
    }

    @Override
    public void setOnLongClickListener(@Nullable OnLongClickListener l) {
        // Also set on the content text view, so a long press on the text itself reaches the same
        // listener.
        super.setOnLongClickListener(l);
        contentTextView.setOnLongClickListener(l);
    }

    public void setState(int state) {
        switch (state) {
            // EXPAND limits the text to showLineCount lines and labels the toggle with clickText;
            // COLLAPSE lifts the limit and shows the shrink hint. Any other value changes no view
            // but is still stored.
            case EXPAND:
                contentTextView.setMaxLines(showLineCount);
                toggleTextView.setText(clickText);
                break;
            case COLLAPSE:
                contentTextView.setMaxLines(Integer.MAX_VALUE);
                toggleTextView.setText(R.string.shrink_hint);
                break;
        }
        stateMap.put(textHash, state);
    }

    public void setText(CharSequence text) {
        // Null is treated as empty text so that a hashCode can be taken.
        if (text == null) text = "";
        textHash = text.hashCode();
        int overflow = overflowMap.get(textHash, -1);
        // Cached case: toggle visibility and state come from the maps without waiting for layout.
        if (overflow != -1) {
            if (overflow == 0) {
                toggleTextView.setVisibility(GONE);
            } else {
                toggleTextView.setVisibility(VISIBLE);
            }
            restoreState();
            contentTextView.setText(text);
        } else {
            contentTextView.setText(text);
            // Line count is known only after layout, so it is read once in the next pre-draw, and
            // the listener then removes itself. With showLineCount 5, a text laid out in 8 lines
            // stores 1 and shows the toggle; one laid out in 3 lines stores 0 and hides it.
            contentTextView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    int contentLineCount = contentTextView.getLineCount();
                    boolean isOverFlow = contentLineCount > showLineCount;
                    if (isOverFlow) {
                        overflowMap.put(textHash, 1);
                    } else {
                        overflowMap.put(textHash, 0);
                    }
                    toggleTextView.setVisibility(isOverFlow ? VISIBLE : GONE);
                    contentTextView.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
            // A text that has not been measured before always starts in EXPAND, whatever state was
            // stored for its hash.
            setState(EXPAND);
        }
    }

    /**
     * 收起
     */
    public static final int COLLAPSE = 1;
    /**
     * 全文
     */
    public static final int EXPAND = 0;
}
