package com.quaralia.app.v820.main.message_refactor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.DragEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.v820.main.message_refactor.adapter.RefactorMessageTopAdapter;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The message centre's drag layer over its pages: the pinned messages expanded (a
 * {@link RefactorMessageTopAdapter} in mode 1) above a drop area; a message dragged off the list
 * and let go there is handed to {@link #triggerEvent} by its index, to be unpinned.
 */
public abstract class DragView extends FrameLayout {

    @Nullable
    public RefactorMessageTopAdapter topMessageAdapter;
    /** Called with the index of the message dropped off the list. */
    @NonNull
    public Function1<Integer, Unit> triggerEvent = index -> Unit.INSTANCE;

    public DragView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void showBottomText();

    public abstract void showReleaseText();

    public abstract boolean handleDrag(@NonNull View v, @NonNull DragEvent event);

    public abstract void setAdapter(@NonNull RefactorMessageTopAdapter adapter);

    public abstract void setRvMaxHeight(int maxHeight);

    /** The drag has ended: a message let go over the list shows in its place again. */
    public void handleEnter(@NonNull RefactorMessageTopAdapter adapter, @NonNull Pair<Integer, Boolean> dragInfo) {
        if (dragInfo.getSecond()) {
            adapter.setDragState(new Pair<>(-1, true));
            adapter.notifyDataSetChanged();
        }
    }
}
