/*
 * Computes how one rectangle should be scaled and shifted to cover another, fit inside it, or sit
 * centered over it, either returning the scale and shifts as a FitResult or editing the moving
 * RectF in place. The FitResult methods pick a scale from the width and height ratios, map the
 * moving rectangle through the one static Matrix into a scaled copy, then compare that copy's
 * edges or center with the fixed rectangle to get dx and dy. Every FitResult method resets and
 * reuses that same Matrix, so calls share its state.
 */
package app.geometry.rect;

import android.graphics.Matrix;
import android.graphics.RectF;

import app.geometry.fit.FitResult;

/**
 * 矩形与矩形之间的适配计算
 */
public class RectFit {

    /**
     * Scratch matrix shared by every call; each user resets it with setScale before mapRect, so no
     * earlier transform carries over.
     */
    public static final Matrix matrix = new Matrix();

    /**
     * 将r1与r2的中点对齐
     *
     * @param r1 不变矩形
     * @param r2 将被对齐的矩形
     */
    public static void alignCenter(RectF r1, RectF r2) {
        // Only r2 moves, by the difference of the centers; e.g. r1 centered at (50,50) and r2 at
        // (10,20) shifts r2 by (40,30).
        r2.offset(r1.centerX() - r2.centerX(), r1.centerY() - r2.centerY());
    }

    /**
     * 将两个矩形中点对齐，由r2填满r1
     */
    public static FitResult centerCrop(RectF r1, RectF r2) {
        final FitResult result = new FitResult(0, 0, 1, 0);
        // Equal rectangles need no change, so the untouched initial result is returned.
        if (r1.equals(r2)) {
            return result;
        }
        final float scaleWidth = r1.width() / r2.width();
        final float scaleHeight = r1.height() / r2.height();
        // The larger ratio makes both sides reach at least r1's size; e.g. r1 100x100 and r2
        // 50x200 give ratios 2 and 0.5, so scale 2 turns r2 into 100x400, which overflows
        // vertically.
        result.scale = Math.max(scaleWidth, scaleHeight);

        final RectF r3 = new RectF();
        // Scaling about r2's own center keeps that center fixed, so the shift below is exactly the
        // center difference.
        matrix.setScale(result.scale, result.scale, r2.centerX(), r2.centerY());
        matrix.mapRect(r3, r2);

        result.dx += r1.centerX() - r3.centerX();
        result.dy += r1.centerY() - r3.centerY();

        return result;
    }

    /**
     * 计算需要移动矩形的最小距离，让矩形r1被r2完全填满
     */
    public static FitResult coverClamp(RectF r1, RectF r2, float pivotX, float pivotY) {
        final FitResult result = new FitResult(0, 0, 1, 0);
        if (r2.contains(r1)) {
            return result;
        }

        // Scaling happens only when r2 is smaller in at least one side; the larger ratio then
        // brings both sides up to r1's size, and otherwise only a shift is computed.
        if (r2.width() < r1.width() || r2.height() < r1.height()) {
            final float scaleWidth = r1.width() / r2.width();
            final float scaleHeight = r1.height() / r2.height();
            result.scale = Math.max(scaleWidth, scaleHeight);
        }

        final RectF r3 = new RectF();
        // The scale is applied around the caller's pivot, which can move the rectangle, so the
        // edge checks below use the mapped copy r3.
        matrix.setScale(result.scale, result.scale, pivotX, pivotY);
        matrix.mapRect(r3, r2);

        // When r3 is at least as wide as r1, at most one side can leave a gap; e.g. r1 spanning
        // 0..100 and r3 spanning 20..150 give dx = -20.
        if (r3.left > r1.left) {
            result.dx += r1.left - r3.left;
        } else if(r3.right < r1.right) {
            result.dx += r1.right - r3.right;
        }

        if (r3.top > r1.top) {
            result.dy += r1.top - r3.top;
        } else if (r3.bottom < r1.bottom) {
            result.dy += r1.bottom - r3.bottom;
        }

        return result;
    }

    /**
     * 将rf1完全包含rf2，必须在参数rf2周围留一个统一的空白区域
     *
     * @param rf1   不变矩形
     * @param rf2   将被填入的矩形
     * @param space 空白区域
     */
    public static void fitWithUniformMargin(RectF rf1, RectF rf2, float space) {
        fitWithMargins(rf1, rf2, space, space, space, space);
    }

    /**
     * 将rf1完全包含rf2，必须保证rf2的不同方向边缘有指定大小的空白区域
     *
     * @param rf1 不变矩形
     * @param rf2 将被填入的矩形
     * @param ml  左边空白
     * @param mt  上边空白
     * @param mr  右边空白
     * @param mb  下边空白
     */
    public static void fitWithMargins(RectF rf1, RectF rf2, float ml, float mt, float mr, float mb) {
        // Empty rectangles are skipped, which also keeps the divisions by rf2's width and height
        // below from seeing zero.
        if (rf1.isEmpty() || rf2.isEmpty()) {
            return;
        }
        // If both margins together exceed the width, both are dropped rather than leaving a
        // negative inner width; e.g. width 10 with ml = mr = 8.
        if (rf1.width() < ml + mr) {
            ml = mr = 0;
        }
        if (rf1.height() < mt + mb) {
            mt = mb = 0;
        }

        final float width = rf1.width() - ml - mr;
        final float height = rf1.height() - mt - mb;
        // The smaller ratio keeps the aspect ratio and fits both sides; e.g. an 80x60 inner area
        // and a 40x40 rf2 give scale 1.5, so 60x60.
        final float scale = Math.min(width / rf2.width(), height / rf2.height());
        rf2.set(0, 0, rf2.width() * scale, rf2.height() * scale);
        // The target center moves by half the margin difference; e.g. ml = 10 and mr = 30 place
        // rf2 10 left of rf1's center.
        rf2.offset(rf1.centerX() + (ml - mr) / 2 - rf2.centerX(),
                rf1.centerY() + (mt - mb) / 2 - rf2.centerY());
    }

    /**
     * 计算需要移动矩形的最小距离，让矩形r1被r2完全包含。
     */
    public static FitResult containClamp(RectF r1, RectF r2, float pivotX, float pivotY) {
        final FitResult result = new FitResult(0, 0, 1, 0);
        if (r2.contains(r1)) {
            return result;
        }

        // Enlarges only when r2 is smaller in both sides, and the smaller ratio stops once one
        // side matches r1.
        if (r2.width() < r1.width() && r2.height() < r1.height()) {
            final float scaleWidth = r1.width() / r2.width();
            final float scaleHeight = r1.height() / r2.height();
            result.scale = Math.min(scaleWidth, scaleHeight);
        }

        final RectF r3 = new RectF();
        matrix.setScale(result.scale, result.scale, pivotX, pivotY);
        matrix.mapRect(r3, r2);

        // A copy narrower than r1 is centered; otherwise whichever edge leaves a gap is pulled to
        // r1's edge.
        if (r3.width() < r1.width()) {
            result.dx += r1.centerX() - r3.centerX();
        } else if (r3.left > r1.left) {
            result.dx += r1.left - r3.left;
        } else if (r3.right < r1.right) {
            result.dx += r1.right - r3.right;
        }

        if (r3.height() < r1.height()) {
            result.dy += r1.centerY() - r3.centerY();
        } else if (r3.top > r1.top) {
            result.dy += r1.top - r3.top;
        } else if (r3.bottom < r1.bottom) {
            result.dy += r1.bottom - r3.bottom;
        }

        return result;
    }

    /**
     * 将r2完全适配填入r1,如果参数flag为true,则无论如何都等比缩放r2以恰好填充满r1
     *
     * @param r1 不变矩形
     * @param r2 将被填入的矩形
     */
    public static FitResult containAdjust(RectF r1, RectF r2, boolean flag) {
        final FitResult result = new FitResult(0, 0, 1, 0);
        // With flag false, an r2 that already contains r1 is left alone; flag true always goes on
        // to rescale.
        if (r2.contains(r1) && !flag) {
            return result;
        }

        // && binds tighter than ||, so flag alone forces the min-ratio scale; e.g. r1 200x100 and
        // r2 100x100 give ratios 2 and 1, so scale 1.
        if (flag || r2.width() < r1.width() && r2.height() < r1.height()) {
            final float scaleWidth = r1.width() / r2.width();
            final float scaleHeight = r1.height() / r2.height();
            result.scale = Math.min(scaleWidth, scaleHeight);
        }

        final RectF r3 = new RectF();
        // The pivot is r2's center here, unlike containClamp, which takes the pivot from the
        // caller.
        matrix.setScale(result.scale, result.scale, r2.centerX(), r2.centerY());
        matrix.mapRect(r3, r2);

        if (r3.width() < r1.width()) {
            result.dx += r1.centerX() - r3.centerX();
        } else if (r3.left > r1.left) {
            result.dx += r1.left - r3.left;
        } else if (r3.right < r1.right) {
            result.dx += r1.right - r3.right;
        }

        if (r3.height() < r1.height()) {
            result.dy += r1.centerY() - r3.centerY();
        } else if (r3.top > r1.top) {
            result.dy += r1.top - r3.top;
        } else if (r3.bottom < r1.bottom) {
            result.dy += r1.bottom - r3.bottom;
        }

        return result;
    }

    /**
     * 对正数n返回不小于n的最小2的幂
     */
    public static int nextPowerOfTwo(int n) {
        // The loop leaves ceil at the largest power of two not above n; e.g. n = 20 halves
        // 20→10→5→2→1 while ceil goes 1→2→4→8→16, and since 16 ≠ 20 the result is 32. For n = 16
        // it returns 16, n = 1 returns 1, and n ≤ 0 returns 2.
        int ceil = 1;
        int rest = n;
        while (rest > 1) {
            ceil = ceil << 1;
            rest >>= 1;
        }
        if (ceil != n) {
            ceil = ceil << 1;
        }
        return ceil;
    }

}
