package app.scan.view;

import com.zallavo.im.util.zxing.view.ViewfinderView;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * Bridges ZXing's ResultPointCallback to a ViewfinderView: each possible result point reported
 * during decoding is passed to the view's addPossiblePoint.
 */
public final class ViewfinderAdapter implements ResultPointCallback {
    public final ViewfinderView viewfinder;

    public ViewfinderAdapter(ViewfinderView viewfinder) {
        this.viewfinder = viewfinder;
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        viewfinder.addPossiblePoint(point);
    }
}
