/*
 * A settings row that shows a label, an optional sub-label, an optional side text and a switch. It
 * inflates its children from switcher_view and then configures them from XML attributes. Every
 * constructor inflates the children first and then reads attributes, because initAttributes writes
 * straight into the child views. The listener stored in checkedChangeListener is the one
 * setCheckedAndNotify puts back after a silent state change, so callers should register listeners
 * through setOnCheckChangeListener rather than on the switch button directly.
 */
package com.zallavo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.ccim.R;

public class SwitcherItemView extends RelativeLayout {

    public Paint linePaint;
    public TextView leftText;
    public TextView leftSubText;
    public TextView subTextView;
    public View placeholderView;
    public View topLineView;
    public View bottomLineView;
    public SwitchButton switchButton;
    /**
     * Only setOnCheckChangeListener updates this field. After a silent update, setCheckedAndNotify
     * reattaches this listener to switchButton, which replaces any listener set directly on the
     * button, including with null.
     */
    public CompoundButton.OnCheckedChangeListener checkedChangeListener;
    public boolean topLine;

    public SwitcherItemView(Context context) {
        this(context, null);
    }

    /**
     * Attributes are applied after initViews, because initAttributes dereferences the child views
     * that initViews looks up.
     */
    public SwitcherItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        initAttributes(context, attrs);
    }

    public SwitcherItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        initAttributes(context, attrs);
    }

    public final void initViews() {
        // Inflating with this view as root adds the layout's views as children, so the
        // findViewById lookups below only succeed after this call.
        inflate(getContext(), R.layout.switcher_view, this);
        switchButton = (SwitchButton) findViewById(R.id.switcher_image);
        leftText = (TextView) findViewById(R.id.switcher_text);
        leftSubText = (TextView) findViewById(R.id.switcher_sub_text);
        topLineView = findViewById(R.id.piv_line_top);
        bottomLineView = findViewById(R.id.piv_line_bottom);
        subTextView=(TextView)findViewById(R.id.text_sub);
        placeholderView=findViewById(R.id.placeholderView);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(getResources().getColor(R.color.lineGray));
        // ViewGroups skip their own drawing by default, and clearing this flag lets this layout
        // take part in drawing.
        setWillNotDraw(false);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        // Defaults for absent attributes are: switch unchecked, bottom line shown, top line on,
        // sub text empty, switch shown, and -1 for both paddings.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.SwitcherItemView, 0, 0);
        try {
            boolean checked = a.getBoolean(R.styleable.SwitcherItemView_toggle, false);
            String text = a.getString(R.styleable.SwitcherItemView_swLeftText);
            String subText = a.getString(R.styleable.SwitcherItemView_swLeftSubText);
            boolean bottomLine = a.getBoolean(R.styleable.SwitcherItemView_swBottomLine, true);
            bottomLineView.setVisibility(bottomLine ? VISIBLE : GONE);
            topLine = a.getBoolean(R.styleable.SwitcherItemView_swTopLine, true);
            if (topLine) {
                topLineView.setVisibility(VISIBLE);
            }
            boolean shortLine = a.getBoolean(R.styleable.SwitcherItemView_shortLine, false);

            // Exactly one of subTextView and placeholderView is visible afterwards. A non-empty
            // swSubText shows the text; otherwise the placeholder keeps the slot.
            String subStr = a.getString(R.styleable.SwitcherItemView_swSubText);
            if(!TextUtils.isEmpty(subStr)){
                subTextView.setVisibility(VISIBLE);
                placeholderView.setVisibility(GONE);
                subTextView.setText(subStr);
            }else{
                subTextView.setVisibility(GONE);
                placeholderView.setVisibility(VISIBLE);
            }

            boolean hideSwitch = a.getBoolean(R.styleable.SwitcherItemView_hideSwitchButton, false);
            // A missing string attribute comes back as null and is turned into "". setLeftSubText
            // then hides the sub-label for that empty text.
            if (text == null) {
                text = "";
            }
            if (subText == null) {
                subText = "";
            }
            setLeftText(text);
            setLeftSubText(subText);
            // This is a silent set, and no listener is stored yet during construction, so no check
            // callback fires while the view is built.
            setChecked(checked);

            // -1 marks the attribute as unset. A value such as 16dp at density 2 becomes a 32 px
            // left margin on both labels. The casts need the labels' parent in the inflated layout
            // to be a LinearLayout.
            int leftPadding = a.getDimensionPixelOffset(R.styleable.SwitcherItemView_paddingLeft, -1);
            if (leftPadding != -1) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) leftText.getLayoutParams();
                params.leftMargin = leftPadding;
                LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams) leftSubText.getLayoutParams();
                param2.leftMargin = leftPadding;
            }
            int rightPadding = a.getDimensionPixelOffset(R.styleable.SwitcherItemView_paddingRight, -1);
            if (rightPadding != -1) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) switchButton.getLayoutParams();
                params.rightMargin = rightPadding;
            }
            switchButton.setVisibility(hideSwitch ? View.GONE : View.VISIBLE);
        } finally {
            // Recycling in finally returns the TypedArray even if a cast or lookup above throws.
            a.recycle();
        }
    }

    public boolean isChecked() {
        return switchButton.isChecked();
    }

    /**
     * The left margin goes only to leftText, not to leftSubText. Assigning the params back asks
     * the layout to be redone with the new margins.
     */
    public void setMargins(int left, int right) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) leftText.getLayoutParams();
        params.leftMargin = left;
        leftText.setLayoutParams(params);
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) switchButton.getLayoutParams();
        params2.rightMargin = right;
        switchButton.setLayoutParams(params2);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    public void setTopLine(boolean topLine, boolean isTop) {
        this.topLine = topLine;
    }

    public void setChecked(boolean checked) {
        setCheckedAndNotify(checked, false);
    }

    /**
     * When notifyListener is false the listener is detached while the state changes.
     */
    public void setCheckedAndNotify(boolean checked, boolean notifyListener) {
        // The listener is removed for the duration of the change, so any callback the switch fires
        // has nothing to reach. The stored field is then restored.
        if (!notifyListener) {
            switchButton.setOnCheckedChangeListener(null);
            switchButton.setChecked(checked);
            switchButton.setOnCheckedChangeListener(checkedChangeListener);
        } else {
            switchButton.setChecked(checked);
        }
    }

    public TextView getSubText() {
        return leftSubText;
    }

    public SwitchButton getSwitchButton() {
        return switchButton;
    }

    /**
     * Empty or null text hides the sub-label and non-empty text shows it. Visibility is only
     * written when it actually changes.
     */
    public void setLeftSubText(CharSequence text) {
        leftSubText.setText(text);
        if (TextUtils.isEmpty(text)) {
            if (leftSubText.getVisibility() != GONE) {
                leftSubText.setVisibility(GONE);
            }
        } else {
            if (leftSubText.getVisibility() != VISIBLE) {
                leftSubText.setVisibility(VISIBLE);
            }
        }
    }

    public void setLeftSubTextSize(float size) {
        leftSubText.setTextSize(size);
    }

    public void setLeftText(CharSequence text) {
        leftText.setText(text);
    }

    /**
     * The listener is kept in the field as well as attached, so that silent updates through
     * setCheckedAndNotify can restore it.
     */
    public void setOnCheckChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
        this.switchButton.setOnCheckedChangeListener(listener);
    }

    public void setSwitchClickable(boolean state) {
        switchButton.setClickable(state);
    }
}
