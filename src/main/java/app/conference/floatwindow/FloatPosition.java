/*
 * Holds the overlay's starting window coordinates in pixels. createDefault puts the left edge 90
 * dp short of the right screen edge, which leaves 30 dp beside the 60 dp overlay, and 80 dp below
 * the top.
 */
package app.conference.floatwindow;

import android.graphics.Rect;

import app.common.density.DensityUtil;

public class FloatPosition {

    public static FloatPosition createDefault(){
        FloatPosition position = new FloatPosition();

        position.xPosition = DensityUtil.screenWidth - DensityUtil.dpToPx(90);
        position.yPosition = DensityUtil.dpToPx(80) ;

        Rect rect = new Rect(0, 0,
                DensityUtil.screenWidth,DensityUtil.screenHeight - DensityUtil.dpToPx(50));

        return position;
    }


    public int yPosition;
    public int xPosition;

}
