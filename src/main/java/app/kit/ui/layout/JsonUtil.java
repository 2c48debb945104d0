package app.kit.ui.layout;

import android.view.View;

/**
 * Places a popup against the view it belongs to (the input bar's recent-picture tip).
 */
public final class JsonUtil {

    private JsonUtil() {
    }

    /**
     * The screen point for a popup whose content is content: x is the anchor's horizontal centre;
     * y is where the content's top goes so that it ends at the anchor's top (above) or starts at the
     * anchor's bottom (below).
     */
    public static int[] getAnchorLocation(View anchor, View content, boolean above) {
        int[] anchorLocation = new int[2];
        anchor.getLocationOnScreen(anchorLocation);
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        content.measure(spec, spec);
        int x = anchorLocation[0] + anchor.getWidth() / 2;
        int y = above ? anchorLocation[1] - content.getMeasuredHeight() : anchorLocation[1] + anchor.getHeight();
        return new int[]{x, y};
    }
}
