package com.zallavo.view.pictureedit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.lib.image.editor.EditMode;
import app.lib.image.editor.EditorCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The image editor's canvas: shows the image, draws with the pen (doodle), brushes a mosaic, holds
 * the texts from the tools dialog and crops/rotates (clip). All edits are kept in the image's own
 * coordinates, so {@link #getEditedBitmap()} renders them at full size.
 */
public class IMGView extends View implements EditorCallback.TextTarget {
    private static final int MOSAIC_BLOCK = 16;

    private Bitmap image;
    private Bitmap mosaicImage;
    private EditMode mode = EditMode.NONE;
    private int penColor = Color.RED;
    private boolean protectionMode;
    private EditorCallback toolsCallback;

    private final List<Stroke> strokes = new ArrayList<>();
    private final List<TextItem> texts = new ArrayList<>();

    // The applied crop (image coordinates) and rotation; the pending ones while in clip mode.
    private final RectF clip = new RectF();
    private int rotation;
    private final RectF pendingClip = new RectF();
    private int pendingRotation;

    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private float scale = 1f;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();

    // Touch state.
    private Stroke current;
    private TextItem draggedText;
    private int clipEdges;
    private float lastX, lastY;

    private static final int EDGE_LEFT = 1, EDGE_TOP = 2, EDGE_RIGHT = 4, EDGE_BOTTOM = 8, EDGE_MOVE = 16;

    public IMGView(Context context) {
        this(context, null);
    }

    public IMGView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        framePaint.setStyle(Paint.Style.STROKE);
        shadePaint.setColor(0x99000000);
    }

    public void setImageBitmap(Bitmap bitmap) {
        image = bitmap;
        strokes.clear();
        texts.clear();
        mosaicImage = null;
        if (bitmap != null) {
            clip.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // The mosaic is the image scaled down and back up without filtering: square blocks.
            int w = Math.max(1, bitmap.getWidth() / MOSAIC_BLOCK);
            int h = Math.max(1, bitmap.getHeight() / MOSAIC_BLOCK);
            Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, false);
            mosaicImage = Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), false);
            if (small != mosaicImage && small != bitmap) {
                small.recycle();
            }
        } else {
            clip.setEmpty();
        }
        rotation = 0;
        pendingClip.set(clip);
        pendingRotation = 0;
        mode = EditMode.NONE;
        invalidate();
    }

    public EditMode getMode() {
        return mode;
    }

    public void setMode(EditMode mode) {
        if (mode == null) {
            mode = EditMode.NONE;
        }
        if (mode == EditMode.CLIP && this.mode != EditMode.CLIP) {
            pendingClip.set(clip);
            pendingRotation = rotation;
        }
        this.mode = mode;
        invalidate();
    }

    public void setPenColor(int color) {
        penColor = color;
    }

    /** The tools (text dialog) join the canvas: they place their text through this view. */
    public void setToolsListener(EditorCallback callback, boolean protectionMode) {
        this.toolsCallback = callback;
        this.protectionMode = protectionMode;
        if (callback != null) {
            callback.onEditorBound(this);
        }
        invalidate();
    }

    @Override
    public void addText(String text, int color) {
        if (image == null || text == null || text.trim().isEmpty()) {
            return;
        }
        TextItem item = new TextItem();
        item.text = text;
        item.color = color;
        item.size = dp(24) / scale;
        item.x = clip.centerX();
        item.y = clip.centerY();
        texts.add(item);
        invalidate();
    }

    public void undoDoodle() {
        undo(EditMode.DOODLE);
    }

    public void undoMosaic() {
        undo(EditMode.MOSAIC);
    }

    private void undo(EditMode kind) {
        for (int i = strokes.size() - 1; i >= 0; i--) {
            if (strokes.get(i).kind == kind) {
                strokes.remove(i);
                invalidate();
                return;
            }
        }
    }

    public void cancelClip() {
        pendingClip.set(clip);
        pendingRotation = rotation;
        mode = EditMode.NONE;
        invalidate();
    }

    public void applyClip() {
        if (!pendingClip.isEmpty()) {
            clip.set(pendingClip);
        }
        rotation = pendingRotation;
        mode = EditMode.NONE;
        invalidate();
    }

    public void resetClip() {
        if (image != null) {
            pendingClip.set(0, 0, image.getWidth(), image.getHeight());
        }
        pendingRotation = 0;
        invalidate();
    }

    /** Turns the picture a quarter to the left. */
    public void rotateClip() {
        pendingRotation = (pendingRotation + 270) % 360;
        invalidate();
    }

    /** The image with its edits, cropped and rotated as applied; null without an image. */
    public Bitmap getEditedBitmap() {
        if (image == null || clip.isEmpty()) {
            return null;
        }
        boolean turned = rotation % 180 != 0;
        int w = Math.round(turned ? clip.height() : clip.width());
        int h = Math.round(turned ? clip.width() : clip.height());
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Matrix m = new Matrix();
        m.postTranslate(-clip.centerX(), -clip.centerY());
        m.postRotate(rotation);
        m.postTranslate(w / 2f, h / 2f);
        canvas.concat(m);
        canvas.clipRect(clip);
        drawContent(canvas);
        return out;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (image == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        boolean clipping = mode == EditMode.CLIP;
        RectF region = clipping ? new RectF(0, 0, image.getWidth(), image.getHeight()) : clip;
        updateMatrix(region, clipping ? pendingRotation : rotation);
        canvas.save();
        canvas.concat(matrix);
        canvas.save();
        canvas.clipRect(region);
        drawContent(canvas);
        canvas.restore();
        if (clipping) {
            // Shade what the crop leaves out and frame what it keeps.
            canvas.drawRect(region.left, region.top, region.right, pendingClip.top, shadePaint);
            canvas.drawRect(region.left, pendingClip.bottom, region.right, region.bottom, shadePaint);
            canvas.drawRect(region.left, pendingClip.top, pendingClip.left, pendingClip.bottom, shadePaint);
            canvas.drawRect(pendingClip.right, pendingClip.top, region.right, pendingClip.bottom, shadePaint);
            framePaint.setColor(protectionMode ? 0xFF2F7DF6 : Color.WHITE);
            framePaint.setStrokeWidth(dp(2) / scale);
            canvas.drawRect(pendingClip, framePaint);
        }
        canvas.restore();
    }

    private void drawContent(Canvas canvas) {
        canvas.drawBitmap(image, 0, 0, bitmapPaint);
        for (Stroke s : strokes) {
            if (s.kind == EditMode.MOSAIC) {
                if (mosaicImage == null) continue;
                strokePaint.setShader(new BitmapShader(mosaicImage, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                strokePaint.setColor(Color.BLACK);
            } else {
                strokePaint.setShader(null);
                strokePaint.setColor(s.color);
            }
            strokePaint.setStrokeWidth(s.width);
            canvas.drawPath(s.path, strokePaint);
        }
        strokePaint.setShader(null);
        for (TextItem t : texts) {
            textPaint.setColor(t.color);
            textPaint.setTextSize(t.size);
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(t.text, t.x, t.y, textPaint);
        }
    }

    private void updateMatrix(RectF region, int degrees) {
        boolean turned = degrees % 180 != 0;
        float w = turned ? region.height() : region.width();
        float h = turned ? region.width() : region.height();
        // Leave room around the crop frame so its edges can be taken.
        float pad = mode == EditMode.CLIP ? dp(24) : 0;
        float availW = Math.max(1, getWidth() - 2 * pad);
        float availH = Math.max(1, getHeight() - 2 * pad);
        scale = Math.min(availW / Math.max(1, w), availH / Math.max(1, h));
        matrix.reset();
        matrix.postTranslate(-region.centerX(), -region.centerY());
        matrix.postRotate(degrees);
        matrix.postScale(scale, scale);
        matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
        matrix.invert(inverse);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (image == null) {
            return super.onTouchEvent(event);
        }
        float[] p = {event.getX(), event.getY()};
        inverse.mapPoints(p);
        float x = p[0], y = p[1];
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                if (mode == EditMode.DOODLE || mode == EditMode.MOSAIC) {
                    current = new Stroke();
                    current.kind = mode;
                    current.color = penColor;
                    current.width = dp(mode == EditMode.MOSAIC ? 24 : 6) / scale;
                    current.path.moveTo(x, y);
                    strokes.add(current);
                } else if (mode == EditMode.CLIP) {
                    clipEdges = edgesAt(x, y);
                } else {
                    draggedText = textAt(x, y);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                } else if (mode == EditMode.CLIP && clipEdges != 0) {
                    moveClip(x - lastX, y - lastY);
                } else if (draggedText != null) {
                    draggedText.x += x - lastX;
                    draggedText.y += y - lastY;
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (current != null) {
                    current.path.lineTo(x, y);
                }
                current = null;
                draggedText = null;
                clipEdges = 0;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private int edgesAt(float x, float y) {
        float slop = dp(24) / scale;
        RectF r = pendingClip;
        int edges = 0;
        boolean inY = y > r.top - slop && y < r.bottom + slop;
        boolean inX = x > r.left - slop && x < r.right + slop;
        if (inY && Math.abs(x - r.left) < slop) edges |= EDGE_LEFT;
        if (inY && Math.abs(x - r.right) < slop) edges |= EDGE_RIGHT;
        if (inX && Math.abs(y - r.top) < slop) edges |= EDGE_TOP;
        if (inX && Math.abs(y - r.bottom) < slop) edges |= EDGE_BOTTOM;
        if (edges == 0 && r.contains(x, y)) edges = EDGE_MOVE;
        return edges;
    }

    private void moveClip(float dx, float dy) {
        RectF r = pendingClip;
        float min = dp(48) / scale;
        float maxW = image.getWidth(), maxH = image.getHeight();
        if (clipEdges == EDGE_MOVE) {
            dx = Math.max(-r.left, Math.min(dx, maxW - r.right));
            dy = Math.max(-r.top, Math.min(dy, maxH - r.bottom));
            r.offset(dx, dy);
            return;
        }
        if ((clipEdges & EDGE_LEFT) != 0) r.left = Math.max(0, Math.min(r.left + dx, r.right - min));
        if ((clipEdges & EDGE_RIGHT) != 0) r.right = Math.min(maxW, Math.max(r.right + dx, r.left + min));
        if ((clipEdges & EDGE_TOP) != 0) r.top = Math.max(0, Math.min(r.top + dy, r.bottom - min));
        if ((clipEdges & EDGE_BOTTOM) != 0) r.bottom = Math.min(maxH, Math.max(r.bottom + dy, r.top + min));
    }

    private TextItem textAt(float x, float y) {
        for (int i = texts.size() - 1; i >= 0; i--) {
            TextItem t = texts.get(i);
            textPaint.setTextSize(t.size);
            float half = textPaint.measureText(t.text) / 2;
            if (x > t.x - half && x < t.x + half && y > t.y - t.size && y < t.y + t.size / 3) {
                return t;
            }
        }
        return null;
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private static class Stroke {
        final Path path = new Path();
        EditMode kind;
        int color;
        float width;
    }

    private static class TextItem {
        String text;
        int color;
        float size;
        float x, y;
    }
}
