/*
 * Draws a month calendar as a 6-row, 7-column grid that starts on the Sunday on or before the 1st,
 * with each cell showing its day number and up to four colored tip bars below it. setYearMonth
 * fills the 42 reusable cells and sets gridStart and cursor. setTips reads those two values to
 * turn each tip's dates into grid indexes, then gives every tip a vertical slot that it keeps
 * across the days it covers. onDraw paints bars from those slot lists, and onTouchEvent highlights
 * the touched cell and passes its date and tip ids to the listener, so setTips must run after each
 * month switch.
 */
package com.zallavo.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.quaralia.ccim.R;

import app.common.density.DensityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.Days;

public class FlatMonthView extends View {
    /**
     * Index i is row * 7 + col and stands for gridStart plus i days; setYearMonth creates the
     * cells once and refills them on later month switches.
     */
    private DayCell[] cells = new DayCell[6 * 7];
    /**
     * 当前显示的月 cell 列表的最左上角的 DateTime
     * date time of left top cell in current month cells
     */
    private DateTime gridStart;
    /**
     * 当前显示月份的第一天
     * first day of the current month
     */
    private DateTime monthStart;
    /**
     * 今天
     */
    private DateTime today = DateTime.now();
    /**
     * 行 row count
     */
    private int rowCount;
    /**
     * 网格画笔
     */
    private Paint gridPaint;
    /**
     * 网格线及非本月日期的颜色
     * grid line and out-of-month date color
     */
    private int lineColor;
    /**
     * 日期字体颜色
     * date text color
     */
    private int textColor;
    /**
     * 每格顶部日期文字区域的高度
     * height of the date text area on top of a cell
     */
    private int headerHeight;
    /**
     * 背景 填充画笔
     * background fill paint
     */
    private Paint fillPaint;
    /**
     * tips 文字画笔
     * tip text paint
     */
    private TextPaint tipPaint;
    /**
     * 文字在垂直方向上的偏移量
     * text offset in vertical direction
     */
    private float textOffset;
    /**
     * Tip item view height
     */
    private int tipHeight;
    /**
     * 当前显示的月 cell 列表当中，将要显示文字内容的 cell 的游标
     * cursor of current cell to show date text
     */
    private DateTime cursor;
    /**
     * 点击回调
     * on day click event callback
     */
    private OnDayClickListener listener;
    /**
     * 日常显示的内容超过高度时，展示省略字符
     * show ellipsis text for when number of day tip view exceed max number of tips in one cell
     */
    private String moreText;

    /**
     * Translucent overlay drawn over the pressed cell after everything else in onDraw.
     */
    private int pressedColor = Color.parseColor("#22000000");
    private TextPaint moreTextPaint;
    /**
     * Measured once in initPaints and used to center the "more" label horizontally in its column.
     */
    private int moreTextWidth;

    public FlatMonthView(Context context) {
        super(context);
        new SparseArray<>();
        initPaints();
    }

    /**
     * Builds the paints and text metrics and fills the grid for the current month, so the view can
     * draw before any caller sets a month.
     */
    private void initPaints() {
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        lineColor = ContextCompat.getColor(getContext(), R.color.lineGray);
        textColor = ContextCompat.getColor(getContext(), R.color.textColorPrimary);
        gridPaint.setColor(lineColor);
        gridPaint.setStrokeWidth(1);
        gridPaint.setTextSize(DensityUtil.sp2px(13));
        gridPaint.setTextAlign(Paint.Align.CENTER);
        DateTime now = DateTime.now();
        headerHeight = DensityUtil.dp2px(23);
        setYearMonth(now.getYear(), now.getMonthOfYear());

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tipPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        tipPaint.setTextSize(DensityUtil.sp2px(10));
        tipPaint.setTypeface(Typeface.DEFAULT_BOLD);

        Rect bounds = new Rect();
        // Measures "88" in the tip paint: exactCenterY is negative because glyphs sit above the
        // baseline, so subtracting textOffset from a center y centers the text vertically;
        // tipHeight adds 6dp of padding to the glyph height.
        tipPaint.getTextBounds("88", 0, 2, bounds);
        textOffset = bounds.exactCenterY();
        tipHeight = bounds.height() + DensityUtil.dp2px(6);

        moreText = getContext().getString(R.string.kk_more);
        moreTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        moreTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.textColorSecondary));
        moreTextPaint.setTextSize(DensityUtil.sp2px(8));
        moreTextPaint.setTextAlign(Paint.Align.LEFT);
        moreTextPaint.getTextBounds(moreText, 0, moreText.length(), bounds);
        moreTextWidth = bounds.width();
    }


    /**
     * Positions 0, 7, 14, … fall in the first (Sunday) column.
     */
    private boolean isRowStart(int pos) {
        return pos % 7 == 0;
    }

    /**
     * Shared by all instances; tips of type 0 use the primary pair and every other type uses the
     * accent pair.
     */
    public static int primaryColor = Color.parseColor("#0F82F0");
    public static int primaryLightColor = Color.parseColor("#ECF6FF");
    public static int accentColor = Color.parseColor("#FF3D00");
    public static int accentLightColor = Color.parseColor("#FFF4F0");
    private Rect tipRect = new Rect();
    private Rect highlightRect = new Rect();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // rowCount is set to 6 by setYearMonth, so each row gets an equal integer share of the
        // height.
        int rowHeight = getHeight() / rowCount;
        int width = getWidth();
        int px2dp = DensityUtil.dp2px(2);
        int columnWidth = ((int) (width / 7f));
        int px3dp = DensityUtil.dp2px(3);
        boolean selected = false;
        for (int row = 0; row < rowCount; row++) {
            int top = rowHeight * row;
            gridPaint.setColor(lineColor);
            canvas.drawLine(0, top, width, top, gridPaint);
            // Date text sits 3dp below the middle of the header band; textOffset is subtracted
            // again when the text is drawn.
            int textBaseLine = top + headerHeight / 2 + px3dp;
            for (int col = 0; col < 7; col++) {
                //文字居中显示：
                // x -> width * (2 * col + 1) / 14
                int x = ((int) ((col * 2 + 1f) / 14f * width));
                // pos maps the drawing loop back to the cell array in the same row-major order
                // setYearMonth used.
                int pos = row * 7 + col;
                DayCell dayCell = cells[pos];
                if (dayCell == null || dayCell.day == -1) {
                    continue;
                }
                // Only one cell's rectangle is kept, and the overlay is drawn after the loop so it
                // covers the text and bars of that cell.
                if (dayCell.selected) {
                    selected = true;
                    highlightRect.left = (int) (col / 7f * width);
                    highlightRect.right = (int) ((col + 1f) / 7f * width);
                    highlightRect.top = top;
                    highlightRect.bottom = top + rowHeight;
                }
                // inMonth is checked so that a leading or trailing day from a neighboring month
                // with the same day number is not colored as today.
                if (dayCell.inMonth && monthStart.getYear() == today.getYear() && dayCell.month == today.getMonthOfYear() && dayCell.day == today.getDayOfMonth()) {
                    gridPaint.setColor(primaryColor);
                } else {
                    gridPaint.setColor(dayCell.inMonth ? textColor : lineColor);
                }
                canvas.drawText(dayCell.day + "", x, textBaseLine - textOffset, gridPaint);

                if (dayCell.tips.isEmpty()) {
                    continue;
                }
                //绘制 tips
                int tipTop = top + headerHeight;
                // At most four slots are drawn; null slots are placeholders that keep a multi-day
                // bar at the same height, so they still move tipTop down.
                for (int i = 0; i < Math.min(dayCell.tips.size(), 4); i++) {
                    Tip tip = dayCell.tips.get(i);
                    if (tip == null) {
                        tipTop += tipHeight + px2dp;
                        continue;
                    }
                    // Days the tip still runs after this one; for example endIndex 10 at pos 8
                    // gives 2, and a negative value means the tip has already ended.
                    int itemDayCount = tip.endIndex - pos;
                    if (itemDayCount < 0) {
                        tipTop += tipHeight + px2dp;
                        continue;
                    }
                    // No 2dp inset at the outer edges of the view, so bars touch the left and
                    // right borders.
                    int ppx2dpL = col == 0 ? 0 : px2dp;
                    int ppx2dpR = col == 6 ? 0 : px2dp;
                    // The bar stops at the end of the row: at col 5 with 4 days left, rowDayCount
                    // is 1, so the bar spans two columns; the next row redraws it from col 0.
                    int rowDayCount = Math.min(itemDayCount, 6 - col);
                    tipRect.left = ((int) (col * 2f / 14f * width));
                    tipRect.left += ppx2dpL;
                    tipRect.top = tipTop;
                    tipRect.bottom = tipTop + tipHeight;
                    tipRect.right = tipRect.left + columnWidth * (rowDayCount + 1);
                    tipRect.right -= ppx2dpR;

                    //第 4 个 tip，且超过 4 个 tip
                    //number of tip great than 4, show word "more"
                    if (i == 3 && tip.overflow) {
                        tipRect.left += columnWidth / 2 - moreTextWidth / 2;
                        canvas.drawText(moreText, tipRect.left, tipRect.centerY() - textOffset, moreTextPaint);
                        continue;
                    }
                    //tip 从这一天开始且跨多天时，左侧加色条
                    //strip on the left for a tip starting here and lasting more than one day
                    boolean markLeft = false;
                    //tip 从上一行延续到行首且还有后续天数时，右侧加色条
                    //strip on the right for a tip continued at row start and lasting more than one day
                    boolean markRight = false;
                    // A bar is drawn only on its start day or at column 0 of a later row; the days
                    // in between are already covered by the wide bar drawn from those cells.
                    if (tip.startIndex == pos) {
                        if (itemDayCount > 0) {
                            markLeft = true;
                        }
                    } else if (tip.startIndex < pos && col == 0) {
                        if (itemDayCount > 0) {
                            markRight = true;
                        }
                    } else {
                        //既不是 tip 的开始日，也不是行首，不绘制
                        //neither the tip's start day nor the row start, nothing to draw
                        tipTop += tipHeight + px2dp;
                        continue;
                    }

                    //根据 tip 的类型，确定显示的背景色和前景色
                    int bgColor = tip.type == 0 ? primaryLightColor : accentLightColor;
                    int fgColor = tip.type == 0 ? primaryColor : accentColor;
                    tipRect.right = tipRect.left + columnWidth * (rowDayCount + 1) - ppx2dpR;
                    fillPaint.setColor(bgColor);
                    canvas.drawRect(tipRect, fillPaint);
                    //绘制省略号
                    //ellipsis
                    tipPaint.setColor(fgColor);
                    // Text is truncated to the bar width minus the 10px left padding used when
                    // drawing it.
                    String word = TextUtils.ellipsize(tip.title, tipPaint, tipRect.width() - 10, TextUtils.TruncateAt.END).toString();
                    canvas.drawText(word, tipRect.left + 10, tipRect.centerY() - textOffset, tipPaint);

                    //边缘色条
                    //edge strip
                    if (markLeft) {
                        // tipRect.left is unchanged here, so the strip is the first 5px of the
                        // bar.
                        tipRect.right = tipRect.left + 5;
                        fillPaint.setColor(fgColor);
                        canvas.drawRect(tipRect, fillPaint);
                    }
                    if (markRight) {
                        // Rebuilds the full right edge and then narrows the rect to the last 5px
                        // of the bar in this row.
                        tipRect.right = tipRect.left + columnWidth * (rowDayCount + 1) - ppx2dpR;
                        tipRect.left = tipRect.right - 5;
                        fillPaint.setColor(fgColor);
                        canvas.drawRect(tipRect, fillPaint);
                    }
                    tipTop += tipHeight + px2dp;
                }
            }
        }
        if (selected) {
            gridPaint.setColor(pressedColor);
            canvas.drawRect(highlightRect, gridPaint);
        }
    }

    private boolean pressed;
    private float touchDownX, touchDownY;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 限制在网格范围内，触点落在右/下边缘或视图外时不越界
        int col = Math.min(Math.max((int) (event.getX() / (getWidth() / 7)), 0), 6);
        int row = Math.min(Math.max((int) (event.getY() / (getHeight() / rowCount)), 0), rowCount - 1);
        int pos = row * 7 + col;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are stored so later events can measure how far the finger
                // has moved.
                touchDownX = event.getRawX();
                touchDownY = event.getRawY();
                // Marks the touched cell so onDraw paints the pressed overlay on it.
                cells[pos].selected = true;
                pressed = true;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the finger drifts too far from the down point, every cell is cleared and
                // the view stops consuming the gesture.
                if (pressed && Math.abs(event.getRawX() - touchDownX) > 50 || Math.abs(event.getRawY() - touchDownY) > 50) {
                    for (DayCell cell : cells) {
                        if (cell != null) {
                            cell.selected = false;
                        }
                    }
                    pressed = false;
                    invalidate();
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                for (DayCell cell : cells) {
                    if (cell != null) {
                        cell.selected = false;
                    }
                }
                pressed = false;
                invalidate();
                // A release more than 30px from the down point counts as a drag, not a click, so
                // no callback is made.
                if (Math.abs(event.getRawX() - touchDownX) > 30 || Math.abs(event.getRawY() - touchDownY) > 30) {
                    return false;
                }
                if (listener != null) {
                    // The date comes from gridStart, so tapping a leading or trailing cell reports
                    // the neighboring month's date; tip ids skip the null placeholders.
                    DateTime tmpDate = gridStart.plusDays(pos);
                    List<Tip> tips = cells[pos].tips;
                    List<Long> tipIds = new ArrayList<>();
                    if (tips != null) {
                        for (Tip tip : tips) {
                            if (tip != null) {
                                tipIds.add(tip.id);
                            }
                        }
                    }
                    listener.onDayClick(tmpDate, tipIds);
                    return true;
                }
                break;
        }
        return true;
    }

    /**
     * One grid square; tips is a slot list where the index is the bar's vertical slot and null
     * marks an empty slot kept for alignment.
     */
    private static class DayCell {
        private boolean selected;
        /**
         * False for the days before and after the displayed month, which onDraw draws in
         * lineColor.
         */
        private boolean inMonth;
        /**
         * 当前显示的月，该日的日期
         * day of month
         */
        private int day;
        /**
         * 当前显示的月份
         * month currently shown
         */
        private int month;
        /**
         * 当前日期存在的 tips 列表
         * tips of this day
         */
        private List<Tip> tips = new ArrayList<>();
    }

    /**
     * A titled event from start to end; setTips fills startIndex and endIndex from the dates and
     * assigns pos and overflow while placing it.
     */
    public static class Tip {
        private String title;
        private DateTime start;
        private DateTime end;
        //这个值初步赋值时是用于非单时间点的 tip，其在以 gridStart 为起点（下标为 0）中的开始日期下标
        //value of index in month cells grid to determine
        private int startIndex;
        //这个值初步赋值时是用于非单时间点的 tip，其在以 gridStart 为起点（下标为 0）中的结束日期下标
        private int endIndex;
        //tip 在格子中所占的位置
        //slot of the tip within a cell
        private int pos;
        /**
         * Set only on a tip in the fourth slot of a cell when further tips also cover that day.
         */
        private boolean overflow;
        //tip 类型，决定显示的颜色
        //tip type, decides the colors
        private int type;
        //tip id, passed to the click listener
        private long id;

        public Tip() {

        }

        /**
         * pos and overflow keep their defaults; setTips assigns them during placement.
         */
        public Tip(@NonNull String text, @NonNull DateTime start, @NonNull DateTime end, int startIndex, int endIndex, int type, long id) {
            this.title = text;
            this.start = start;
            this.end = end;
            this.startIndex = startIndex;
            this.endIndex = endIndex;
            this.type = type;
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setStart(DateTime start) {
            this.start = start;
        }

        public void setEnd(DateTime end) {
            this.end = end;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setId(long id) {
            this.id = id;
        }

        @Override
        public String toString() {
            // start and end are formatted directly, so both must be set before this is called.
            return "Tip{"
                    + "title='" + title + '\''
                    + ", start=" + start.toString("MMM dd")
                    + ", end=" + end.toString("MMM dd")
                    + ", startIndex=" + startIndex
                    + ", endIndex=" + endIndex
                    + ", pos=" + pos
                    + '}';
        }
    }

    public FlatMonthView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        new SparseArray<>();
        initPaints();
    }

    public FlatMonthView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        new SparseArray<>();
        initPaints();
    }

    /**
     * 切换年、月时调用
     *
     * @param year  year
     * @param month month of year
     */
    public void setYearMonth(int year, int month) {
        //  Monday, tuesday, wednesday, thursday, friday, saturday, sunday ~~ 1 ~ 7
        //  假如 1 号是周三 l(Chinese) = 3
        //  The day of week be set to : 1 ~ 7,MONDAY= 1, TUESDAY=2, WEDNESDAY=3, THURSDAY=4, FRIDAY=5, SATURDAY=6, SUNDAY=7.
        monthStart = new DateTime(year, month, 1, 0, 0);
        // Joda-Time numbers Monday as 1 and Sunday as 7; Sunday is mapped to 0 so the grid starts
        // on a Sunday. If the 1st is a Wednesday (3), gridStart is three days earlier.
        int monthStartDayOfWeek = monthStart.getDayOfWeek();
        if (monthStartDayOfWeek == 7) {
            monthStartDayOfWeek = 0;
        }
        gridStart = monthStart.minusDays(monthStartDayOfWeek);//gridStart 不晚于 monthStart
        //last day of month
        new Duration(monthStart, monthStart.plusMonths(1).minusDays(1)).getStandardDays();
        // Six rows of seven days always cover a whole month, whatever weekday the 1st falls on.
        rowCount = 6;
        // cursor walks through all 42 days and ends on the first day after the grid, which setTips
        // uses as its cutoff.
        cursor = gridStart;
        // Existing cells are reused; selection and tips are reset so nothing carries over from the
        // previous month.
        for (int i = 0; i < cells.length; i++) {
            DayCell cell = cells[i];
            if (cell == null) {
                cell = new DayCell();
            }
            cell.selected = false;
            //获取当前 cursor 在这个月中的是第几天。
            int day = cursor.getDayOfMonth();
            //判断在不在当前显示的月中
            cell.inMonth = cursor.getMonthOfYear() == monthStart.getMonthOfYear();
            cursor = cursor.plusDays(1);
            cell.day = day;
            // Holds the displayed month, not the cell's own month; onDraw pairs it with inMonth to
            // find today.
            cell.month = monthStart.getMonthOfYear();
            if (cell.tips != null) {
                cell.tips.clear();
            }
            cells[i] = cell;
        }
        //网格之后的第一天
        //first day after the grid
        cursor = gridStart.plusDays(42);
    }

    /**
     * Only one listener is held; a new call replaces the previous one, and without one a tap only
     * flashes the highlight.
     */
    public void setOnDayClickListener(OnDayClickListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the tapped date and the ids of the tips placed in that cell.
     */
    public interface OnDayClickListener {
        void onDayClick(DateTime dateTime, List<Long> tips);
    }

    /**
     * Scans the sorted list after the current tip for any later tip whose index range includes
     * pos.
     */
    private boolean hasTipCovering(int pos, int dayIdx, List<Tip> list) {
        for (int j = dayIdx + 1; j < list.size(); j++) {
            Tip tip = list.get(j);
            if (tip.startIndex <= pos && tip.endIndex >= pos) {
                return true;
            }
        }
        return false;
    }

    /**
     * Needs gridStart and cursor from setYearMonth; all earlier tips are cleared first. Tips
     * starting after the grid are skipped, and tips starting before it get a negative startIndex.
     */
    public void setTips(@NonNull List<Tip> tips) {
        for (DayCell cell : cells) {
            cell.tips.clear();
        }
        for (Tip tip : tips) {
            long startIdx = Days.daysBetween(gridStart.toLocalDate(), tip.start.toLocalDate()).getDays();
            if (cursor.isBefore(tip.start)) {
                continue;
            }
            //开始和结束日期间隔的天数
            int spanCount = ((int) new Duration(tip.start, tip.end).getStandardDays());
            tip.startIndex = ((int) startIdx);
            tip.endIndex = ((int) (startIdx + spanCount));
        }

        // Earlier start first, then the longer tip first when starts match, then the earlier start
        // time, so long bars take the upper slots.
        Collections.sort(tips, new Comparator<Tip>() {
            @Override
            public int compare(Tip o1, Tip o2) {
                int sub = o1.startIndex - o2.startIndex;
                if (sub == 0) {
                    sub = o2.endIndex - o1.endIndex;
                }
                if (sub == 0) {
                    sub = ((int) (o1.start.getMillis() - o2.start.getMillis()));
                }
                return sub;
            }
        });
        // Placement pass over the sorted list; dayIdx is the tip's index in that list, which
        // hasTipCovering scans past.
        for (int dayIdx = 0; dayIdx < tips.size(); dayIdx++) {
            Tip tip = tips.get(dayIdx);
            long startIdx = Days.daysBetween(gridStart.toLocalDate(), tip.start.toLocalDate()).getDays();
            if (cursor.isBefore(tip.start)) {
                continue;
            }
            int spanCount = ((int) new Duration(tip.start, tip.end).getStandardDays());
            tip.startIndex = ((int) startIdx);
            tip.endIndex = ((int) (startIdx + spanCount));
            // Tips that end before the grid's first day have nothing to place.
            if (tip.endIndex < 0) {
                continue;
            }
            int start = Math.max(tip.startIndex, 0);
            // Limits placement to grid positions 0 to 41, including the end day itself.
            int end = Math.min(tip.endIndex + 1, 42);
            for (int pos = start; pos < end; pos++) {
                if (isRowStart(pos)) {
                    // A copy is made at each row start so the part in the new row has its own slot
                    // and overflow flag; the rest of that row uses the copy.
                    tip = new Tip(tip.title, tip.start, tip.end, tip.startIndex, tip.endIndex, tip.type, tip.id);//每星期首天的 tip 都 new 一次
                }
                // On the start day the tip takes the first null slot, or is appended: a cell
                // holding [A, null, B] puts it in slot 1.
                if (tip.startIndex == pos) {
                    int posAvailable = -1;
                    int size = cells[pos].tips.size();
                    for (int i = 0; i < size; i++) {
                        Tip e = cells[pos].tips.get(i);
                        if (e == null) {
                            posAvailable = i;
                            tip.pos = i;
                            break;
                        }
                    }
                    if (cells[pos].tips.size() > 0 && posAvailable != -1) {
                        cells[pos].tips.set(posAvailable, tip);
                    } else {
                        tip.pos = cells[pos].tips.size();
                        cells[pos].tips.add(tip);
                        // Filling the fourth slot while a later tip also covers this day marks
                        // overflow and stops placing this tip on its remaining days.
                        if (cells[pos].tips.size() == 4 && hasTipCovering(pos, dayIdx, tips)) {
                            tip.overflow = true;
                            break;
                        }
                    }
                } else {
                    // On later days, nulls are added up to the tip's slot so the bar keeps its
                    // height: with pos 2 and one entry, a null goes at index 1 and the tip lands
                    // at index 2.
                    if (cells[pos].tips.size() < tip.pos && spanCount > 0) {
                        for (int i = cells[pos].tips.size(); i < tip.pos; i++) {
                            cells[pos].tips.add(null);
                        }
                    }
                    // If another tip already holds the slot, the tip moves to the end of the list,
                    // and that new slot carries over to its remaining days.
                    if (tip.pos < cells[pos].tips.size() && cells[pos].tips.get(tip.pos) == null) {
                        cells[pos].tips.set(tip.pos, tip);
                    } else {
                        tip.pos = cells[pos].tips.size();
                        cells[pos].tips.add(tip);
                    }
                }
            }
        }
        // Redraws with the new slot lists.
        invalidate();
    }
}
