/*
 * Builds one settings-style row from view_line_controller, filling a name, a content text and
 * three flags from XML attributes. updateViews pushes them onto the children. The flags decide
 * whether a bottom divider and a right arrow appear, and whether the row shows the content text or
 * a Switch; exactly one of those two is visible. setContent and setCanNav update both the field
 * and the child so they stay in step. setSwitch and setCheckListener act on the Switch directly
 * and keep no field.
 */
package com.zallavo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.quaralia.ccim.R;

public class LineControllerView
        extends LinearLayout {

    public String name, content;
    public boolean showBottomLine, canNav, showSwitch;

    public LineControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation has to come first because updateViews finds the children by id inside this
        // view.
        LayoutInflater.from(context).inflate(R.layout.view_line_controller, this);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LineControllerView, 0, 0);
        try {
            // 读取对应的值并保存
            name = array.getString(R.styleable.LineControllerView_lcvName);
            content = array.getString(R.styleable.LineControllerView_lcvContent);
            // Unset boolean attributes default to false: no divider, no arrow, and the content
            // text shown instead of the switch.
            showBottomLine = array.getBoolean(R.styleable.LineControllerView_lcvIsBottom, false);
            canNav = array.getBoolean(R.styleable.LineControllerView_lcvCanNav, false);
            showSwitch = array.getBoolean(R.styleable.LineControllerView_lcvIsSwitch, false);
            updateViews();
        } finally {
            // Recycling in finally returns the TypedArray even if reading it or updateViews
            // throws.
            array.recycle();
        }
    }

    /**
     * Writing the public fields directly changes nothing on screen until this is called again.
     */
    public final void updateViews() {
        ((TextView) findViewById(R.id.name)).setText(name);
        ((TextView) findViewById(R.id.content)).setText(content);
        findViewById(R.id.bottomLine).setVisibility(showBottomLine ? VISIBLE : GONE);
        ((ImageView) findViewById(R.id.rightArrow)).setVisibility(canNav ? VISIBLE : GONE);
        ((LinearLayout) findViewById(R.id.contentText)).setVisibility(showSwitch ? GONE : VISIBLE);
        ((Switch) findViewById(R.id.btnSwitch)).setVisibility(showSwitch ? VISIBLE : GONE);
    }

    /**
     * Reads the displayed text rather than the content field, so text set on the TextView by other
     * code is returned too.
     */
    public String getContent() {
        return ((TextView) findViewById(R.id.content)).getText().toString();
    }

    /**
     * Changing canNav later moves only the arrow; the other flags need updateViews.
     */
    public void setCanNav(boolean canNav) {
        this.canNav = canNav;
        ((ImageView) findViewById(R.id.rightArrow)).setVisibility(canNav ? VISIBLE : GONE);
    }

    public void setCheckListener(CompoundButton.OnCheckedChangeListener listener) {
        ((Switch) findViewById(R.id.btnSwitch)).setOnCheckedChangeListener(listener);
    }

    public void setContent(String content) {
        this.content = content;
        ((TextView) findViewById(R.id.content)).setText(content);
    }

    public void setSwitch(boolean check) {
        ((Switch) findViewById(R.id.btnSwitch)).setChecked(check);
    }

}
