/*
 * Adds the same fixed top gap, in pixels, above every item of a RecyclerView, including the first.
 */
package app.moments.publish;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class TopSpaceDecoration extends RecyclerView.ItemDecoration {
    public int topOffset;

    public TopSpaceDecoration(int topOffset){
        this.topOffset = topOffset;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only the top is set; the other sides keep the values passed in.
        outRect.top = topOffset;
    }
}
