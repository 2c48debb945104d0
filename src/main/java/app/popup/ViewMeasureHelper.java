package app.popup;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ViewMeasureHelper {
    @NotNull
    public static final ViewMeasurer measurer = new ViewMeasurer();

    public static final int measureHeight(@NotNull View view) {
        return measurer.measureHeight(view);
    }


    public  static final class ViewMeasurer {
        // Measures with unspecified width and height.
        public final void measure(View view) {
            // The mode is UNSPECIFIED, so the size 0 is ignored and the view takes its natural size.
            view.measure(

                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        }

        /**
         * This re-measures the view, replacing any earlier measured size.
         */
        public final int measureHeight(@NotNull View view) {
            Intrinsics.checkNotNullParameter(view, "view");
            measure(view);
            return view.getMeasuredHeight();
        }

    }
}
