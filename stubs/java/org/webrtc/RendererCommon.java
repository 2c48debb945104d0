/* Stand-in for the WebRTC media engine (org.webrtc), which no registry serves: only the members the
 * conference code calls. It holds state and reports events; it draws, captures and sends nothing. */
package org.webrtc;

import android.graphics.Point;
import android.view.View;

public class RendererCommon {
    public interface RendererEvents {
        void onFirstFrameRendered();

        void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation);
    }

    public interface GlDrawer {
        void release();
    }

    public enum ScalingType {
        SCALE_ASPECT_FIT, SCALE_ASPECT_FILL, SCALE_ASPECT_BALANCED
    }

    /** Works out a view's size from its measure specs and the frame's size, by the scaling type. */
    public static class VideoLayoutMeasure {
        private ScalingType matchOrientation = ScalingType.SCALE_ASPECT_BALANCED;
        private ScalingType mismatchOrientation = ScalingType.SCALE_ASPECT_BALANCED;

        public void setScalingType(ScalingType scalingType) {
            setScalingType(scalingType, scalingType);
        }

        public void setScalingType(ScalingType matchOrientation, ScalingType mismatchOrientation) {
            this.matchOrientation = matchOrientation;
            this.mismatchOrientation = mismatchOrientation;
        }

        public Point measure(int widthSpec, int heightSpec, int frameWidth, int frameHeight) {
            int maxWidth = View.getDefaultSize(Integer.MAX_VALUE, widthSpec);
            int maxHeight = View.getDefaultSize(Integer.MAX_VALUE, heightSpec);
            if (frameWidth == 0 || frameHeight == 0 || maxWidth == 0 || maxHeight == 0) {
                return new Point(maxWidth, maxHeight);
            }
            float frameAspect = frameWidth / (float) frameHeight;
            float displayAspect = maxWidth / (float) maxHeight;
            ScalingType type = (frameAspect > 1f) == (displayAspect > 1f) ? matchOrientation : mismatchOrientation;
            Point size;
            if (type == ScalingType.SCALE_ASPECT_FILL) {
                size = new Point(maxWidth, maxHeight);
            } else {
                // Fit (or balanced): the largest size of the frame's aspect inside the bounds.
                int width = maxWidth;
                int height = Math.round(width / frameAspect);
                if (height > maxHeight) {
                    height = maxHeight;
                    width = Math.round(height * frameAspect);
                }
                size = new Point(width, height);
            }
            if (View.MeasureSpec.getMode(widthSpec) == View.MeasureSpec.EXACTLY) {
                size.x = maxWidth;
            }
            if (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.EXACTLY) {
                size.y = maxHeight;
            }
            return size;
        }
    }
}
