package frame.lib.ui.widget.recycler;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

/**
 * Pauses image loading while a list flings and resumes it when the list stops, so that images of
 * rows flying past are not fetched.
 */
public class ScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        Context context = recyclerView.getContext();
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
            Glide.with(context).pauseRequests();
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            Glide.with(context).resumeRequests();
        }
    }
}
