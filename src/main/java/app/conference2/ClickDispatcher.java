/*
 * Holds one process-wide click listener and forwards clicks to it. A later setClickListener call
 * replaces the earlier listener. When no listener is set, dispatchClick does nothing, so the
 * result callback is never called.
 */
package app.conference2;

import android.view.View;

import app.conference.ConferenceDraft;

import java.util.List;

public class ClickDispatcher {

    public static ClickListener clickListener;

    public static void dispatchClick(View view1, long uid, List<Long> list, ResultCallback resultCallback) {
        if(clickListener!= null){
            clickListener.onClick(view1, uid, list, resultCallback);
        }
    }

    public static void setClickListener(ClickListener clickListener) {
        ClickDispatcher.clickListener = clickListener;
    }

    public interface ClickListener{
        void onClick(View view1, long uid, List<Long> list, ResultCallback resultCallback);
    }
    public interface ResultCallback{
        void onResult(ConferenceDraft result);

    }


}
