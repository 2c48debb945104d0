/*
 * Settings-style row that inflates a layout holding an icon, title, subtitle, extra container,
 * right arrow, switch and edit field, and configures them from XML attributes. Every constructor
 * ends in applyAttributes. That method reads the attributes into fields, inflates and binds the
 * views, then applies the fields, so the bound views exist only after it returns. setMemberSummary
 * lazily fills the extra container with an avatar grid and a count label. The switch methods keep
 * a stored listener so it can be detached and reattached. onDraw paints separator lines chosen by
 * the lineStyle bit flags.
 */
package com.zallavo.im.schedule.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.torlaren.library.adapter.base.listener.OnItemClickListener;
import com.quaralia.ccim.R;

import app.common.density.DensityUtil;

import java.util.List;

public class WithSubTextView extends LinearLayout {

    @BindView(R.id.iv_icon)
    public ImageView ivIcon;
    @BindView(R.id.text_title)
    public TextView  textTitle;
    @BindView(R.id.text_sub_title)
    public TextView  textSubTitle;
    @BindView(R.id.ll_other_container)
    public LinearLayout llOtherContainer;
    @BindView(R.id.iv_right)
    public ImageView ivRight;
    @BindView(R.id.sw_off)
    public Switch          swOff;
    @BindView(R.id.layout_text)
    public View            textLayout;
    @BindView(R.id.layout_edit)
    public View            editLayout;
    @BindView(R.id.et_content)
    public EditText        etContent;

    /**
     * Built on the first setMemberSummary call; a null extraContainer marks that they do not exist
     * yet.
     */
    public LinearLayout extraContainer;
    public AvatarGridView avatarGrid;
    public TextView       countText;

    public boolean                            rightIconVisible;
    public boolean                            switchVisible;
    public String                             titleText;
    public String                             subTitleText;
    public Drawable                           leftIcon;
    public Paint                              linePaint;
    public int                                lineStyle;//0:无线 ，1:上面有线，2:下面有线，4：title右直线
    /**
     * Kept so setSwitchCheckedSilently can reattach it after a silent change.
     */
    public CompoundButton.OnCheckedChangeListener checkedChangeListener;

    /**
     * 0 shows the text layout and 1 the edit layout; any other value hides both.
     */
    public int style;
    public String hint;
    public int maxLength=-1;
    public int maxLines=Integer.MAX_VALUE;
    public boolean switchChecked;

    public WithSubTextView(Context context) {
        super(context);
        // Without attributes the fields keep Java defaults, so here the right icon starts hidden,
        // while XML inflation defaults it to visible.
        applyAttributes(null);
    }

    public WithSubTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public WithSubTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
    }

    public final void applyAttributes(AttributeSet attributeSet) {
        if (attributeSet != null) {
            TypedArray tta = getContext().obtainStyledAttributes(attributeSet, R.styleable.WithSubTextView);
            rightIconVisible = tta.getBoolean(R.styleable.WithSubTextView_wstv_rightIconVisibility, true);
            titleText = tta.getString(R.styleable.WithSubTextView_wstv_titleText);
            subTitleText = tta.getString(R.styleable.WithSubTextView_wstv_subTitleText);
            leftIcon = tta.getDrawable(R.styleable.WithSubTextView_wstv_leftIcon);
            switchVisible = tta.getBoolean(R.styleable.WithSubTextView_wstv_switch, false);
            lineStyle = tta.getInt(R.styleable.WithSubTextView_wstv_lineStyle, 0);

            style = tta.getInt(R.styleable.WithSubTextView_wstv_style, 0);
            hint = tta.getString(R.styleable.WithSubTextView_wstv_hint);
            maxLength = tta.getInt(R.styleable.WithSubTextView_wstv_max_length, -1);
            maxLines = tta.getInt(R.styleable.WithSubTextView_wstv_max_lines, Integer.MAX_VALUE);
            switchChecked = tta.getBoolean(R.styleable.WithSubTextView_wstv_is_switch_checked, false);
            // Recycled once all values are read; the TypedArray must not be used after this.
            tta.recycle();
        }

        inflate(getContext(), R.layout.layout_with_sub_text, this);
        // Binding must come after inflate, and every view access below relies on the bound fields.
        ButterKnife.bind(this);

        linePaint =new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(getResources().getColor(R.color.lineGray));
        linePaint.setStrokeWidth(1);

        swOff.setVisibility(switchVisible?VISIBLE:GONE);
        ivIcon.setImageDrawable(leftIcon);
        textTitle.setText(titleText);
        setSubText(subTitleText);
        ivRight.setVisibility(rightIconVisible?VISIBLE:GONE);
        setMinimumHeight(DensityUtil.dp2px(48f));
        // LinearLayout skips onDraw by default; without this the separator lines would not be
        // drawn.
        setWillNotDraw(false);

        textLayout.setVisibility(style==0?VISIBLE:GONE);
        editLayout.setVisibility(style==1?VISIBLE:GONE);
        etContent.setHint(hint);
        // a negative max length means no limit
        if (maxLength>=0){
            etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        etContent.setMaxLines(maxLines);
        swOff.setChecked(switchChecked);

    }

    @SuppressLint("SetTextI18n")
    public void setMemberSummary(List<Long> memberIds, int memberCount, int deptCount) {
        if (extraContainer==null) {
            extraContainer = getOtherContainer();
            avatarGrid = new AvatarGridView(getContext(), 4, DensityUtil.dp2px(6f));
            extraContainer.addView(avatarGrid);
            countText=new TextView(getContext());
            countText.setTextColor(getResources().getColor(R.color.textColorPrimary));
            countText.setTextSize(12f);

            LayoutParams countLP=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            countLP.gravity= Gravity.CENTER_VERTICAL;
            countLP.leftMargin=DensityUtil.dp2px(10f);
            countLP.rightMargin=DensityUtil.dp2px(10f);
            extraContainer.addView(countText,countLP);

            // Tapping an avatar forwards to this row's own click listener via callOnClick.
            avatarGrid.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                    callOnClick();
                }
            });
        }
        String deptSummary="";
        if (deptCount>0){
            deptSummary = getContext().getString(R.string.kk_reminder_dept_count,deptCount);
        }


        // Example: ids [5, 7], 2 members and 3 departments give the member text, a comma, then the
        // department text. Ids [0], null or empty with 0 departments clear the label.
        if (memberIds!=null&&!memberIds.isEmpty()&&memberIds.get(0).longValue()!=0L){
            String userSummary = getContext().getString(R.string.kk_user_count, memberCount);
            if (!TextUtils.isEmpty(deptSummary)){
                String temp=userSummary+","+deptSummary;
                countText.setText(temp);
            }else {
                countText.setText(userSummary);
            }
        }else {
            // With no usable member ids, the department text follows the kk_user_count2 string.
            if (!TextUtils.isEmpty(deptSummary)){
                String temp=getContext().getString(R.string.kk_user_count2)+deptSummary;
                countText.setText(temp);
            }else {
                countText.setText("");
            }
        }
    }

    /**
     * Empty or null text hides the subtitle instead of showing a blank line.
     */
    public void setSubText(String text) {
        if (TextUtils.isEmpty(text)){
            textSubTitle.setVisibility(GONE);
        }else {
            textSubTitle.setVisibility(VISIBLE);
            textSubTitle.setText(text);
        }
    }

    public ImageView getIvRight() {
        return ivRight;
    }

    public LinearLayout getOtherContainer() {
        return llOtherContainer;
    }

    /**
     * setChecked notifies any attached listener, and the stored switchChecked is updated too.
     */
    public void setSwitchChecked(boolean checked) {
        swOff.setChecked(checked);
        this.switchChecked=checked;
    }

    /**
     * Removes the listener, toggles only if the state differs, then reattaches the stored
     * checkedChangeListener, so no callback fires. A listener set directly on swOff instead of
     * through setOnCheckedChangeListener is replaced, and switchChecked is left unchanged.
     */
    public void setSwitchCheckedSilently(boolean checked){
        swOff.setOnCheckedChangeListener(null);
        if (swOff.isChecked()!=checked){
            swOff.toggle();
        }
        swOff.setOnCheckedChangeListener(checkedChangeListener);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener=checkedChangeListener;
        swOff.setOnCheckedChangeListener(checkedChangeListener);
    }

    /**
     * Returns the trimmed text, or an empty string when etContent is null.
     */
    public String getContent(){
        return etContent!=null?etContent.getText().toString().trim():"";
    }

    public void setContent(String content){
        etContent.setText(content);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // right is the first child's right edge, where the flag-4 line starts.
        int right = getChildAt(0).getRight();
        // Flags combine: lineStyle 3 draws full-width top and bottom lines, and 5 draws the top
        // line plus a bottom line that begins at the first child's right edge.
        if ((lineStyle&1)!=0){
            // Drawn at y 1 here and at height minus 1 below, so the 1 px stroke stays inside the
            // view.
            canvas.drawLine(0,1,getWidth(),1,linePaint);
        }
        if ((lineStyle&2)!=0){
            canvas.drawLine(0,getHeight()-1,getWidth(),getHeight()-1,linePaint);
        }
        if ((lineStyle&4)!=0){
            canvas.drawLine(right,getHeight()-1,getWidth(),getHeight()-1,linePaint);
        }
    }

    public void setTitleText(String title){
        textTitle.setText(title);
    }
}
