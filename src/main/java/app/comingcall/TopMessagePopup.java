/*
 * Shows a full-screen popup over the activity that lists top messages and lets the user drag one
 * item down onto a drop zone. The constructor inflates the layout, installs the adapter, and
 * attaches an ItemTouchHelper whose drags start only from the custom long-press listener, never
 * from the helper's own long press. A runnable posted on the drop zone records its top edge in
 * window coordinates as topBound, and onChildDraw compares each released item's bottom against it.
 * When a released item reaches that bound, the item is hidden and the optional DragListener is
 * told, leaving the meaning of the drop to the caller.
 */
package app.comingcall;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.adapter.MainMessageTopAdapter;
import com.quaralia.app.v820.main.message_refactor.adapter.RefactorMessageTopAdapter;
import com.quaralia.app.v820.widget.contact.MaxHeightRecyclerView;

import app.databinding.TopMessageBinding;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tapping the dim root, pressing back or touching outside closes the popup, because the root
 * dismisses on click and the window is focusable and outside-touchable.
 */
public class TopMessagePopup extends PopupWindow {
        @NotNull
        public final TopMessageBinding binding;

        /**
         * Optional; when null a drop onto the zone still hides the item but nobody is told.
         */
        @Nullable
        public DragListener listener;
        /**
         * Starts at Integer.MAX_VALUE so no item bottom can reach it before the drop zone has been
         * laid out and its real top recorded.
         */
        public int topBound = Integer.MAX_VALUE;


        /**
         * Bit mask of defaulted arguments: bit 4 replaces width with -1 and bit 8 replaces height
         * with -1, the PopupWindow value for match parent. For example, the factory passes width
         * 0, height 1250 and mask 4, giving width -1 and height 1250.
         */
        public TopMessagePopup( Activity activity,  RecyclerView.Adapter<? extends RecyclerView.ViewHolder> topMessageAdapter, int width, int height, final int i, final Object defaultConstructorMarker) {
            this(activity, topMessageAdapter, (i & 4) != 0 ? -1 : width, (i & 8) != 0 ? -1 : height);
        }
        public final int getTopBound() {
            return this.topBound;
        }

        @Nullable
        public final DragListener getListener() {
            return this.listener;
        }

        /**
         * Set before the user can drop an item; onChildDraw reads the current value each time a
         * drop happens.
         */
        public final void setListener( DragListener dragListener) {
            this.listener = dragListener;
        }

        @NotNull
        public final TopMessageBinding getBinding() {
            return this.binding;
        }

        /**
         * Builds the whole popup: layout, window settings, adapter, drag helper and gesture
         * listener, in that order, so every handler below can rely on binding being set.
         */
        public TopMessagePopup( Activity activity, RecyclerView.Adapter<? extends RecyclerView.ViewHolder> topMessageAdapter, int width, int height) {
             super();
            Intrinsics.checkNotNullParameter(activity,
                    "activity");

            Intrinsics.checkNotNullParameter(topMessageAdapter, "topMessageAdapter");

            TopMessageBinding inflated = TopMessageBinding.inflate(LayoutInflater.from(activity));
            Intrinsics.checkNotNullExpressionValue(inflated, "inflate(LayoutInflater.from(activity))");
            binding = inflated;

            // The root covers the whole popup, so a click that no child consumes, such as one on
            // the dim area, dismisses it.
            final FrameLayout root = this.binding.getRoot();
            root.setOnClickListener((view) -> {
                dismiss();
            });

            // The content must be set before the drop zone is laid out; the posted runnable only
            // runs after that layout, when getLocationInWindow gives real coordinates.
            this.setContentView(root);
            // Once laid out, the drop zone's top edge becomes the drag bound.
            this.binding.dropZone.post(() -> {
                final TopMessagePopup popup = this;
                int[] lct = new int[2];
                popup.getBinding().dropZone.getLocationInWindow(lct);


                // Only the vertical coordinate matters, since drops are judged by how far down an
                // item reaches.
                popup.topBound = lct[1];
            });
            this.setWidth(width);
            this.setHeight(height);
            this.setFocusable(true);
            // Focusable plus outside-touchable makes PopupWindow dismiss on an outside touch and
            // on the back key.
            this.setOutsideTouchable(true);
            this.update();
            // Partly transparent black window background, which shows around and behind the list.
            this.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#aa000000")));
            this.binding.rvTopMessage.setAdapter(topMessageAdapter);
            // Only RefactorMessageTopAdapter gets a grid layout, with one column per visible item;
            // other adapters keep whatever layout manager the list already has.
            if (topMessageAdapter instanceof RefactorMessageTopAdapter) {
                GridLayoutManager gridLayoutManager = new GridLayoutManager( activity, ((RefactorMessageTopAdapter)topMessageAdapter).getMaxVisibleCount());
                this.binding.rvTopMessage.setLayoutManager(gridLayoutManager);
            }


            // Callback for the drag helper; swipe is never enabled, and drag is started by hand
            // from the long-press listener installed further down.
            final ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
                // True from the moment the helper starts its release animation until the drop is
                // handled or the view is cleared, so a drop is reported only once per drag.
                private boolean dragging;

                @Override
                public void clearView( RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
                    Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
                    super.clearView(recyclerView, viewHolder);
                    // The drag is over, so a later redraw of a recycled view cannot be taken for a
                    // drop.
                    dragging = false;
                    // The drag-hide view hidden in onSelectedChanged is shown again for both
                    // holder types, so a recycled holder never keeps it hidden.
                    if (viewHolder instanceof MainMessageTopAdapter.ViewHolder) {
                        ((MainMessageTopAdapter.ViewHolder) viewHolder).binding.dragHideView.setVisibility(View.VISIBLE);
                    }

                    if (viewHolder instanceof RefactorMessageTopAdapter.MessageTopViewHolder) {
                        ((RefactorMessageTopAdapter.MessageTopViewHolder) viewHolder).getBinding().dragHideView.setVisibility(View.VISIBLE);
                    }

                }

                @Override
                public long getAnimationDuration( RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
                    Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
                    // The helper asks for this duration when the released item starts animating
                    // back; marking dragging here lets onChildDraw tell a released item from one
                    // still under the finger.
                    this.dragging = true;
                    return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
                }

                @Override
                public int getMovementFlags( RecyclerView recyclerView,  RecyclerView.ViewHolder viewHolder) {
                    Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
                    Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof GridLayoutManager) {
                        return ItemTouchHelper.Callback.makeMovementFlags(15, 0);
                    } else {
                        return ItemTouchHelper.Callback.makeMovementFlags(3, 0);
                    }
                }

                @Override
                public void onChildDraw( Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                    Intrinsics.checkNotNullParameter(c, "c");
                    Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
                    Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
                    // Position is taken in window coordinates so it can be compared with topBound,
                    // which was measured the same way.
                    View itemView = viewHolder.itemView;


                    int[] locationInWindow = new int[2];
                    itemView.getLocationInWindow(locationInWindow);
                    // Released item reaching the drop zone: hide it and notify the listener.
                    if (locationInWindow[1] + itemView.getHeight() >= getTopBound() && !isCurrentlyActive && this.dragging) {
                        // The item is hidden rather than removed; removing data or restoring the
                        // view is up to the listener.
                        viewHolder.itemView.setVisibility(View.INVISIBLE);
                        // Cleared before notifying, so the frames of the rest of the release
                        // animation fall through to the normal drawing branch.
                        this.dragging = false;
                        DragListener listener = getListener();
                        if (listener != null) {
                            listener.onItemDragged(recyclerView, viewHolder);
                        }
                    } else {
                        // Otherwise the default drawing moves the item by dX and dY as usual.
                        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                    }
                }

                @Override
                public void onChildDrawOver( Canvas c, RecyclerView recyclerView,  RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                    Intrinsics.checkNotNullParameter(c, "c");
                    Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
                    super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                }

                @Override
                public boolean onMove( RecyclerView recyclerView,  RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                    Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
                    Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
                    Intrinsics.checkNotNullParameter(target, "target");
                    // Adapter positions of the dragged item and the one it is over are read; the
                    // adapter itself is not changed here.
                    int fromPosition = viewHolder.getAdapterPosition();
                    int toPosition = target.getAdapterPosition();
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof GridLayoutManager) {
                        int lastRowStartIndex = ((GridLayoutManager) layoutManager).getSpanCount() - 1;
                    }

                    // Returning true lets the helper treat every move as accepted, whatever the
                    // layout.
                    return true;
                }

                @Override
                public void onSwiped( RecyclerView.ViewHolder viewHolder, int direction) {
                    // Swipe flags are 0 in getMovementFlags, so no swipe reaches this method.
                    Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
                }

                @Override
                public boolean isLongPressDragEnabled() {
                    // The helper's own long-press drag is off; drags begin only through
                    // helper.startDrag in onItemLongPress below.
                    return false;
                }

                @Override
                public void onSelectedChanged( RecyclerView.ViewHolder viewHolder, int actionState) {
                    // For any active state, including drag, the holder's drag-hide view is hidden;
                    // clearView shows it again when the gesture ends.
                    if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                        if (viewHolder instanceof MainMessageTopAdapter.ViewHolder) {
                            ((MainMessageTopAdapter.ViewHolder) viewHolder).binding.dragHideView.setVisibility(View.INVISIBLE);
                        }
                        if (viewHolder instanceof RefactorMessageTopAdapter.MessageTopViewHolder) {
                            ((RefactorMessageTopAdapter.MessageTopViewHolder) viewHolder).getBinding().dragHideView.setVisibility(View.INVISIBLE);
                        }


                    }

                    // The superclass call comes last so the helper updates its own selection state
                    // after the view change.
                    super.onSelectedChanged(viewHolder, actionState);
                }
            });
            // Attaching after the callback is complete makes the helper start listening to this
            // list's touches.
            helper.attachToRecyclerView(this.binding.rvTopMessage);
            MaxHeightRecyclerView recyclerView = this.binding.rvTopMessage;
            // Runs beside the drag helper: taps do nothing, and a long press starts a drag by
            // hand.
            recyclerView.addOnItemTouchListener(new ItemTouchListener(recyclerView) {
                @Override
                public void onItemTap( RecyclerView.ViewHolder vh) {
                    Intrinsics.checkNotNullParameter(vh, "vh");
                }

                @Override
                public void onItemLongPress( RecyclerView.ViewHolder vh) {
                    Intrinsics.checkNotNullParameter(vh, "vh");
                    {
                        // Long-press drag applies only to a grid; with any other layout manager a
                        // long press does nothing.
                        RecyclerView.LayoutManager layoutManager = super.recyclerView.getLayoutManager();
                        if (layoutManager instanceof GridLayoutManager) {
                            int layoutPosition = vh.getLayoutPosition();
                            // With a grid of 4 columns this is position 3; an item at that
                            // position never starts a drag, while positions 0, 1, 2, 4 and beyond
                            // do.
                            int lastRowStartIndex = ((GridLayoutManager) layoutManager).getSpanCount() - 1;
                            if (layoutPosition == lastRowStartIndex) {
                            } else {
                                helper.startDrag(vh);
                            }
                        }

                    }

                }
            });


        }

        /**
         * Same steps as the runnable posted on the drop zone in the constructor: reads the zone's
         * top in window coordinates into topBound. It must run after layout to give a real value.
         */
        public static final void updateTopBound(TopMessagePopup popup) {
            Intrinsics.checkNotNullParameter(popup, "this$0");
            int[] locationInWindow = new int[2];
            popup.getBinding().dropZone.getLocationInWindow(locationInWindow);
            popup.topBound = locationInWindow[1];
        }

        /**
         * Same effect as the root click listener: dismisses the given popup; the view argument is
         * not read.
         */
        public static final void dismissOnClick(TopMessagePopup popup, View v) {
            Intrinsics.checkNotNullParameter(popup, "this$0");
            popup.dismiss();
        }

        /**
         * Turns raw RecyclerView touches into tap and long-press callbacks for the child under the
         * finger, leaving the subclass to decide what each means.
         */
        public static abstract class ItemTouchListener implements RecyclerView.OnItemTouchListener {
            @NotNull
            public final RecyclerView recyclerView;
                @NotNull
            public final GestureDetectorCompat gestureDetector;

            @NotNull
            public final RecyclerView getRecyclerView() {
                return this.recyclerView;
            }

            public ItemTouchListener( RecyclerView recyclerView) {
                 super();
                Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");

                this.recyclerView = recyclerView;
                // The detector is created once and fed every touch from both methods below; its
                // GestureListener calls back into this object.
                this.gestureDetector = new GestureDetectorCompat(this.recyclerView.getContext(), new GestureListener());
            }

            public abstract void onItemTap( RecyclerView.ViewHolder vh);

            public abstract void onItemLongPress( RecyclerView.ViewHolder vh);

            @Override
            public boolean onInterceptTouchEvent( RecyclerView rv,  MotionEvent e) {
                Intrinsics.checkNotNullParameter(rv, "rv");
                Intrinsics.checkNotNullParameter(e, "e");
                // Returning false never claims the gesture, so normal scrolling and the drag
                // helper still receive the same events.
                this.gestureDetector.onTouchEvent(e);
                return false;
            }

            @Override
            public void onTouchEvent( RecyclerView rv,  MotionEvent e) {
                Intrinsics.checkNotNullParameter(rv, "rv");
                Intrinsics.checkNotNullParameter(e, "e");
                // Reached only if some other listener claimed the gesture; the detector still sees
                // the event so a long press is not missed.
                this.gestureDetector.onTouchEvent(e);
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }

            public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
                public GestureListener() {
                    Intrinsics.checkNotNullParameter(ItemTouchListener.this, "this$0");
                }

                @Override
                public void onLongPress( MotionEvent e) {
                    Intrinsics.checkNotNullParameter(e, "e");
                    // Touches over empty space, where no child is found, are ignored for both long
                    // press and tap.
                    View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (view != null) {
                        RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(view);
                        onItemLongPress(vh);
                    }

                }

                @Override
                public boolean onSingleTapUp( MotionEvent e) {
                    Intrinsics.checkNotNullParameter(e, "e");
                    View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (view != null) {
                        RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(view);
                        onItemTap(vh);
                    }

                    // Returning true tells the detector the tap was used, whether or not a child
                    // was under it.
                    return true;
                }
            }
        }

        /**
         * Told once per drop, after the released item has been hidden, with the list and the
         * holder that was dropped.
         */
        public interface DragListener {
            void onItemDragged( RecyclerView recyclerView,  RecyclerView.ViewHolder viewHolder);
        }


}
