package com.quaralia.ui.component.lockpattern.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3x3 gesture pad: the user draws a pattern by touching dots in turn; each dot is used once.
 * When the finger lifts, the listener gets the drawn cells. DisplayMode colours the pattern
 * (DEFAULT while drawing, RIGHT after a match, ERROR after a mismatch).
 */
public class LockPatternView extends View {

    public enum DisplayMode {
        DEFAULT, RIGHT, ERROR
    }

    /** One dot of the pad; index is row * 3 + column. */
    public static final class Cell {
        private final int row;
        private final int column;

        public Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        public int getIndex() {
            return row * 3 + column;
        }
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternComplete(List<Cell> pattern);
    }

    private final List<Cell> pattern = new ArrayList<>();
    private final boolean[][] selected = new boolean[3][3];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DisplayMode displayMode = DisplayMode.DEFAULT;
    private OnPatternListener listener;
    private boolean inputEnabled = true;
    private float touchX = -1;
    private float touchY = -1;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
    }

    /** Shows the drawn pattern in the given mode; DEFAULT also clears it for the next try. */
    public void setPattern(DisplayMode mode) {
        displayMode = mode;
        if (mode == DisplayMode.DEFAULT) {
            clearPattern();
        }
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : selected) {
            java.util.Arrays.fill(row, false);
        }
        displayMode = DisplayMode.DEFAULT;
        touchX = touchY = -1;
        invalidate();
    }

    public List<Cell> getPattern() {
        return new ArrayList<>(pattern);
    }

    private float cellSize() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int column) {
        return (getWidth() - cellSize() * 3) / 2 + cellSize() * (column + 0.5f);
    }

    private float centerY(int row) {
        return (getHeight() - cellSize() * 3) / 2 + cellSize() * (row + 0.5f);
    }

    private Cell hit(float x, float y) {
        float radius = cellSize() / 3;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                if (Math.hypot(x - centerX(column), y - centerY(row)) <= radius) {
                    return new Cell(row, column);
                }
            }
        }
        return null;
    }

    private void add(Cell cell) {
        if (cell != null && !selected[cell.getRow()][cell.getColumn()]) {
            selected[cell.getRow()][cell.getColumn()] = true;
            pattern.add(cell);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                if (listener != null) {
                    listener.onPatternStart();
                }
                add(hit(event.getX(), event.getY()));
                break;
            case MotionEvent.ACTION_MOVE:
                add(hit(event.getX(), event.getY()));
                touchX = event.getX();
                touchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                touchX = touchY = -1;
                if (!pattern.isEmpty() && listener != null) {
                    listener.onPatternComplete(getPattern());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int active = displayMode == DisplayMode.ERROR ? Color.rgb(0xE5, 0x39, 0x35)
                : displayMode == DisplayMode.RIGHT ? Color.rgb(0x43, 0xA0, 0x47) : Color.rgb(0x1E, 0x88, 0xE5);
        float size = cellSize();
        linePaint.setColor(active);
        linePaint.setStrokeWidth(size / 20);
        for (int i = 1; i < pattern.size(); i++) {
            Cell a = pattern.get(i - 1);
            Cell b = pattern.get(i);
            canvas.drawLine(centerX(a.getColumn()), centerY(a.getRow()), centerX(b.getColumn()), centerY(b.getRow()), linePaint);
        }
        if (!pattern.isEmpty() && touchX >= 0) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), touchX, touchY, linePaint);
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                dotPaint.setColor(selected[row][column] ? active : Color.rgb(0xBD, 0xBD, 0xBD));
                canvas.drawCircle(centerX(column), centerY(row), selected[row][column] ? size / 6 : size / 10, dotPaint);
            }
        }
    }
}
