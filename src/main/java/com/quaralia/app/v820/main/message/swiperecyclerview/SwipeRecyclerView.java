/*
 * Lets a row be dragged left to reveal its menu, keeping one open row at a time. On touch down,
 * onInterceptTouchEvent records the start point and finds the row under the finger. It snaps any
 * other scrolled row shut and reads the menu width. On move it detects a horizontal swipe by speed
 * or distance and takes over the gesture. onTouchEvent then scrolls the row by the finger's
 * movement, clamped between closed and fully open, and on release starts a Scroller animation to
 * open or closed that computeScroll applies frame by frame. currentStatus records the menu state,
 * and OnMenuStatusListener is called each time that state changes.
 */
package com.quaralia.app.v820.main.message.swiperecyclerview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;

import app.log.LogTags;

import java.util.LinkedList;
import java.util.List;

public class SwipeRecyclerView extends RecyclerView {
    /**
     * Created on first use in pointToPosition and reused for every hit test.
     */
    public Rect touchFrame;
    /**
     * 是否处于侧滑中
     */
    public boolean isSlide;
    /**
     * Adapter position of the touched row, or NO_POSITION when the touch missed every row.
     */
    public int slidePosition;
    /**
     * Previous touch x, used to compute each move's delta.
     */
    public float lastX;
    /**
     * 视图需要滑动的距离
     */
    public int menuWidth;
    public float firstX;
    public float firstY;
    public VelocityTracker velocityTracker;
    /**
     * slide向左滑动的时候，切换菜单的状态只会执行, 一次
     */
    /*
    CLOSE = 4:初始状态；
    MENU_OPEN = 2:打开状态；
    SWIPE_LEFT=1:滑到删除状态；
    SWIPE_RIGHT=3:不是删除状态；
     */
    public volatile int currentStatus = 4;
    /**
     * Minimum horizontal travel, in pixels, before a drag counts as a swipe.
     */
    public final int touchSlop;
    /**
     * Animates flingView's horizontal scroll through computeScroll.
     */
    public final Scroller scroller;
    //当前滑动的viewGroup
    public ViewGroup flingView;
    // 菜单左边的边距，需要在获取左边距宽度的时候获取
    public int menuLeftMargin;
    public OnMenuStatusListener menuStatusListener;

    public SwipeRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public SwipeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        //设置布局
        setLayoutManager(new LinearLayoutManager(context));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    //设置监听
    public void setOnMenuStatusListener(OnMenuStatusListener menuStatusListener) {
        this.menuStatusListener = menuStatusListener;
    }


    /**
     * 菜单状态监听
     */
    public interface OnMenuStatusListener {
        void onSwipeRight(View content, List<View> menu, int index);

        void onSwipeLeft(View content, List<View> menu, int index);

        void onMenuClosed(View v, List<View> menu, int position);

        void onMenuOpened(View v, List<View> menu, int position);
    }


    //关闭已经开启的
    public void closeMenu() {
        smoothCloseMenu(flingView);
    }

    /**
     * 滚回关闭
     */
    public void smoothCloseMenu(ViewGroup fv) {
        // Does nothing for null or already closed rows; the close callback fires before the
        // animation starts.
        if (fv != null) {

            //常态：横向往滑动距离为0
            if (fv.getScrollX() != 0) {
                //检查是否需要回调
                if (currentStatus != 4) {
                    currentStatus = 4;
                    if (menuStatusListener != null) {
                        View v = getContentView(fv);
                        List<View> menu = getMenuViews(fv);
                        menuStatusListener.onMenuClosed(v, menu, getChildLayoutPosition(fv));
                    }
                }

                // The duration in milliseconds equals the distance, so a scroll of 300 closes over
                // 300 ms.
                scroller.startScroll(fv.getScrollX(), 0, -fv.getScrollX(), 0, fv.getScrollX());
                invalidate();
            }
        }
    }

    /**
     * 获得contentView
     */
    public View getContentView(View flingView) {
        // Expects the row to contain fl_content_layout; its first child is the content view added
        // by the adapter.
        ViewGroup flMenuLayout = flingView.findViewById(R.id.fl_content_layout);
        View contentView = flMenuLayout.getChildAt(0);
        return contentView;
    }

    //获得所有的按钮
    public List<View> getMenuViews(View flingView) {
        ViewGroup menuLayout = flingView.findViewById(R.id.ll_menu_layout);
        int count = menuLayout.getChildCount();

        // A new list is built on each call, taken from the menu layout's current children.
        List<View> menuViews = new LinkedList<>();
        for (int i = 0; i < count; i++) {
            menuViews.add(menuLayout.getChildAt(i));
        }
        return menuViews;
    }

    @Override
    public void computeScroll() {
        // Each frame moves flingView to the Scroller's current position and invalidates again
        // until the animation ends.
        if (scroller.computeScrollOffset()) {
            flingView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();        // 通知UI线程更新View视图
        } else {
            super.computeScroll();
        }
    }


    public void resetScroll() {
        if (flingView != null) {
            // Jumps to closed with no animation, callback or status change.
            flingView.scrollTo(0, 0);
        }
    }

    //这个方法是为了将对应的view添加速度检测
    public void addVelocityTracker(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    public int getFirstPosition() {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null) {
            return -1;
        }
        // Returns -1 when no layout manager is set.
        return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
    }

    public boolean getIsSlide() {
        return isSlide;
    }

    public int getmCurrentStatus() {
        return currentStatus;
    }

    public float getmFirstX() {
        return firstX;
    }

    public float getmFirstY() {
        return firstY;
    }

    public ViewGroup getmFlingView() {
        return flingView;
    }

    public float getmLastX() {
        return lastX;
    }

    public int getmMenuWidth() {
        return menuWidth;
    }

    public int getmPosition() {
        return slidePosition;
    }

    public Rect getmTouchFrame() {
        return touchFrame;
    }

    public VelocityTracker getmVelocityTracker() {
        return velocityTracker;
    }

    /**
     * 触点所在的可见item的位置
     */
    public int pointToPosition(int x, int y) {
        // Child index plus first visible position gives the adapter position; for example, with
        // position 10 first and the third child hit, the result is 12.
        int firstPosition = getFirstPosition();
        if (firstPosition == -1) {
            return -1;
        }
        Rect frame = touchFrame;
        if (frame == null) {
            touchFrame = new Rect();
            frame = touchFrame;
        }
        final int count = getChildCount();
        // Searches from the last child backwards, so where rows overlap the topmost drawn row
        // wins.
        for (int i = count - 1; i >= 0; i--) {
            final View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                child.getHitRect(frame);
                if (frame.contains(x, y)) {
                    return firstPosition + i;
                }
            }
        }
        return -1;
    }

    //  回收速度检测器
    public void recycleVelocityTracker() {
        if (velocityTracker != null) {
            // Set to null after recycling so that addVelocityTracker obtains a fresh tracker next
            // time.
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * 是否拦截事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // --目标：判断在swiperecyclerview中左右滑动的模块，并设置其状态；----------------
        // 当前用户触点的坐标
        int x = (int) e.getX();
        // Every event, including down, is fed to the velocity tracker.
        int y = (int) e.getY();
        //开启速度检测
        addVelocityTracker(e);
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //判断当前是否移动，如果滑动，终止它！
                if (!scroller.isFinished()) {
                    // Aborting leaves the row wherever the animation stopped.
                    scroller.abortAnimation();
                }
                firstX = x;
                firstY = y;
                lastX = x;
                // 如果当前用户触发的事件在屏幕范围内找到相应的视图
                slidePosition = pointToPosition(x, y);

                // 如果触点落在某个item上
                if (slidePosition != NO_POSITION) {
                    //不去刷新所有界面的item需要记录当前触摸的item并判断是否有item已经打开
                    ViewGroup f = flingView;
                    // 当前触点子View的索引
                    flingView = (ViewGroup) getChildAt(slidePosition - getFirstPosition());

                    if (f != null) {
                        // Touching a different row snaps a previously scrolled row shut without
                        // animation. The close callback receives that closed row's views and
                        // position.
                        if (flingView != f) {//点击的不是同一个item，判断view，是否中有已经打开的item并关闭
                            if (f.getScrollX() != 0) {
                                f.scrollTo(0, 0);

                                //菜单状态是否需要回调
                                if (currentStatus != 4) {
                                    currentStatus = 4;
                                    if (menuStatusListener != null) {
                                        View v = getContentView(f);
                                        List<View> menu = getMenuViews(f);
                                        menuStatusListener.onMenuClosed(v, menu, getChildLayoutPosition(f));
                                    }
                                }
                            }
                        }
                    }

                    //获取菜单项的宽度
                    menuWidth = flingView.findViewById(R.id.ll_menu_layout).getWidth();
                    //获取菜单的左边距
                    menuLeftMargin = ((LinearLayout.LayoutParams)flingView.findViewById(R.id.ll_menu_layout).getLayoutParams()).leftMargin;
                } else {
                    //如果没点中item，而且菜单是打开状态，那么应该关闭它。
                    if (currentStatus == 2) {
                        // Only a fully open menu (status 2) is closed by touching outside every
                        // row.
                        closeMenu();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                //前提：允许横着滑
                if (menuWidth > 0) {
                    // Velocity is measured in pixels per second.
                    velocityTracker.computeCurrentVelocity(1000);
                    float xVelocity = velocityTracker.getXVelocity();
                    float yVelocity = velocityTracker.getYVelocity();

                    boolean isSwipe = false;
                    //判断是扔动filing
                    if (Math.abs(xVelocity) > 600 && Math.abs(xVelocity) > Math.abs(yVelocity)) {
                        isSwipe = true;

                        //判断是拖动
                    } else if (Math.abs(x - firstX) >= touchSlop && Math.abs(x - firstX) > Math.abs(y - firstY)) {
                        isSwipe = true;
                    }

                    //判断是扔还是拖处理状态
                    if (isSwipe) {
                        // Both direction checks can pass on the same event when velocity and
                        // displacement disagree; onSwipeLeft then onSwipeRight fire, and the
                        // status ends at 3.
                        if (xVelocity < 0 || x - firstX < 0) {//向左
                            if (currentStatus != 1) {
                                if (menuStatusListener != null) {
                                    View v = getContentView(flingView);
                                    List<View> menu = getMenuViews(flingView);
                                    menuStatusListener.onSwipeLeft(v, menu, slidePosition);
                                }
                                currentStatus = 1;
                            }
                        }
                        if (xVelocity > 0 || x - firstX > 0) {//向右
                            if (currentStatus != 3) {
                                if (menuStatusListener != null) {
                                    View v = getContentView(flingView);
                                    List<View> menu = getMenuViews(flingView);
                                    menuStatusListener.onSwipeRight(v, menu, slidePosition);
                                }
                                currentStatus = 3;
                            }
                        }

                        isSlide = true;
                        // Returning true takes the gesture from the child views, so later events
                        // go to onTouchEvent.
                        return true;
                    }
                }
            }
            break;
            case MotionEvent.ACTION_UP:
                recycleVelocityTracker();
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // --目标：滑动并设置其状态------------------------
        if (isSlide && slidePosition != NO_POSITION) {
            // Only a swipe on a row is handled here; any other event falls through to closing the
            // menu below.
            float x = e.getX();
            //默认启动检测器
            addVelocityTracker(e);
            switch (e.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    //前提：能展开view的宽大于0
                    if (menuWidth > 0) {
                        // 滑动偏移量
                        float dx = lastX - x;
                        //  当前偏移量
                        float vx = flingView.getScrollX();
                        //执行偏移量
                        float offsetX = vx + dx;
                        // 如果到达了边界，设置偏移量为0，设置其状态
                        if (offsetX < 0) {
                            dx = -vx;
                            if (currentStatus != 4) {
                                currentStatus = 4;
                                if (menuStatusListener != null) {
                                    View v = getContentView(flingView);
                                    List<View> menu = getMenuViews(flingView);
                                    menuStatusListener.onMenuClosed(v, menu, slidePosition);

                                }
                            }
                            offsetX = 0;
                            //如果完全展开，更新菜单状态
                        } else if (offsetX >= menuWidth) {
                            dx = menuWidth - vx;
                            if (currentStatus != 2) {
                                if (menuStatusListener != null) {
                                    View v = getContentView(flingView);
                                    List<View> menu = getMenuViews(flingView);
                                    menuStatusListener.onMenuOpened(v, menu, slidePosition);
                                }
                                currentStatus = 2;
                            }
                        }
                        // After the clamp, still moving left at the open edge reports onMenuOpened
                        // then onSwipeLeft and leaves the status at 1; dx of 0 changes nothing.
                        if (dx > 0 && currentStatus != 1) {
                            currentStatus = 1;
                            if (menuStatusListener != null) {
                                View v = getContentView(flingView);
                                List<View> menu = getMenuViews(flingView);
                                menuStatusListener.onSwipeLeft(v, menu, slidePosition);
                            }
                        }
                        if (dx < 0 && currentStatus != 3) {
                            currentStatus = 3;
                            if (menuStatusListener != null) {
                                View v = getContentView(flingView);
                                List<View> menu = getMenuViews(flingView);
                                menuStatusListener.onSwipeRight(v, menu, slidePosition);
                            }
                        }
                        flingView.scrollBy((int) dx, 0);
                        // lastX updates only after a scroll, so each delta is measured from the
                        // last applied position.
                        lastX = x;
                    }
                    break;
                case MotionEvent.ACTION_UP: {
                    //判断是否扔动
                    if (menuWidth > 0) {
                        int offsetX = flingView.getScrollX();
                        velocityTracker.computeCurrentVelocity(1000);
                        float xVelocity = velocityTracker.getXVelocity();

                        // A leftward fling of at least 600 px/s animates to menuWidth plus
                        // menuLeftMargin, with a duration in milliseconds equal to the distance.
                        if (xVelocity <= -600) {
                            //向左快速滑动
                            scroller.startScroll(offsetX, 0, menuWidth + menuLeftMargin - offsetX, 0, Math.abs(menuWidth + menuLeftMargin - offsetX));
                            if (currentStatus != 2) {
                                currentStatus = 2;
                                if (menuStatusListener != null) {
                                    View v = getContentView(flingView);
                                    List<View> menu = getMenuViews(flingView);
                                    menuStatusListener.onMenuOpened(v, menu, slidePosition);
                                }
                            }
                        } else if (xVelocity >= 600) {
                            //向右快速滑动
                            closeMenu();
                        } else {
                            // A slow release opens the menu from half its width onward; with
                            // menuWidth 432, releasing at 216 opens it and at 215 closes it.
                            if (offsetX >= menuWidth / 2) {
                                scroller.startScroll(offsetX, 0, menuWidth + menuLeftMargin - offsetX, 0, Math.abs(menuWidth + menuLeftMargin - offsetX));
                                LogTags.log(() -> "mMenuWidth:" + menuWidth);
                                if (currentStatus != 2) {
                                    currentStatus = 2;
                                    if (menuStatusListener != null) {
                                        View v = getContentView(flingView);
                                        List<View> menu = getMenuViews(flingView);
                                        menuStatusListener.onMenuOpened(v, menu, slidePosition);

                                    }
                                }
                            } else {
                                //关闭菜单项
                                scroller.startScroll(offsetX, 0, -offsetX, 0, Math.abs(menuWidth - offsetX));
                                if (currentStatus != 4) {
                                    currentStatus = 4;
                                    if (menuStatusListener != null) {
                                        View v = getContentView(flingView);
                                        List<View> menu = getMenuViews(flingView);
                                        menuStatusListener.onMenuClosed(v, menu, slidePosition);
                                    }
                                }
                            }
                        }
                        // Invalidating starts the computeScroll frames that carry out the
                        // animation.
                        invalidate();
                    }

                    // Gesture state is reset, but flingView is kept so closeMenu can still reach
                    // the open row.
                    menuWidth = 0;
                    isSlide = false;
                    slidePosition = NO_POSITION;
                    recycleVelocityTracker();
                }
                break;
            }
            // Every event of a slide is consumed here.
            return true;
        }
        //还原位置,如果是点击其他位置就关闭已经打开的
        closeMenu();
        //不停触发touch的回收速度检测器
        recycleVelocityTracker();
        return super.onTouchEvent(e);
    }
}
