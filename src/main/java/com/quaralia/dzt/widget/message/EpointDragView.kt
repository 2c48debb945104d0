/*
 * Provides a drag-to-delete panel: it inflates a grid of top messages plus a cancel zone, and drag
 * events on that zone switch the prompt text. When an item is dropped with dragInfo.second false,
 * a copy of the dragged image is placed at the drop point, and a 500 ms timer then hands it to
 * ExplodeObserver for the explosion. setAdapter must run before any drag, since handleDrag throws
 * without topMessageAdapter, and mExplosionField must be set before the timer fires.
 */
package com.quaralia.dzt.widget.message

import android.content.Context
import android.util.AttributeSet
import android.view.DragEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.quaralia.app.v820.main.message_refactor.DragView
import com.quaralia.app.v820.main.message_refactor.adapter.RefactorMessageTopAdapter
import com.quaralia.valvirio.epoint.oa.R
import com.makeramen.roundedimageview.RoundedImageView
import app.valvirio.binding.MessageTopDragBinding
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import tyrantgit.explosionfield.ExplosionField

open class EpointDragView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : DragView(context, attrs, defStyleAttr) {
    /**
     * ExplodeObserver.explode reads this, so an unassigned value throws
     * UninitializedPropertyAccessException when the timer fires.
     */
    lateinit var mExplosionField: ExplosionField

    var oabinding: MessageTopDragBinding

    init {
        isClickable = true
        oabinding = MessageTopDragBinding.inflate(LayoutInflater.from(context), this, true)
        // Only the cancel zone listens for drags, so the prompt changes depend on entering and
        // leaving that zone.
        oabinding.llCancel.setOnDragListener(this::handleDrag)
    }

    override fun showBottomText() {
        oabinding.tvDelete.text = context.getString(R.string.message_bottom_text)
    }

    override fun handleDrag(v: View, event: DragEvent): Boolean {
        val topAdapter = topMessageAdapter ?: error("topMessageAdapter 不允许为null")
        // Read once per event: first is the dragged index and second is whether the drop counts as
        // inside the view.
        val dragInfo = topAdapter.getDragState()
        when (event.action) {
            DragEvent.ACTION_DRAG_STARTED -> {
                // 拖拽开始，更新界面
                showBottomText()
            }
            DragEvent.ACTION_DRAG_ENTERED -> {
                // 拖拽进入，例如：更换文本，改变图标颜色等
                showReleaseText()
            }
            DragEvent.ACTION_DRAG_LOCATION -> {
                // 正在hover，不处理
            }
            DragEvent.ACTION_DRAG_EXITED -> {
                // 拖拽移出，同ACTION_DRAG_STARTED
                showBottomText()
            }
            DragEvent.ACTION_DROP -> {
                // 松手，获取释放位置的坐标(x,y)，播放爆炸动画后移除并调用triggerEvent
                showBottomText()
                handleDrop(event, topAdapter, dragInfo)
            }
            DragEvent.ACTION_DRAG_ENDED -> {
                // 结束，更新界面
                showBottomText()
                handleEnter(topAdapter, dragInfo)
            }
        }
        // Returning true, including on DRAG_STARTED, keeps this listener receiving the later
        // events for the drag.
        return true
    }

    override fun showReleaseText() {
        oabinding.tvDelete.text = context.getString(R.string.message_release_text)
    }

    fun handleDrop(
        event: DragEvent,
        adapter: RefactorMessageTopAdapter,
        dragInfo: Pair<Int, Boolean>
    ) {
        val isInsideView = dragInfo.second
        // localState must be the RoundedImageView passed when the drag started; anything else
        // fails the cast.
        if (!isInsideView && event.localState != null) {
            val view: RoundedImageView = event.localState as RoundedImageView
            val x: Float = event.x
            val y: Float = event.y
            // 爆炸
            val imageView = ImageView(context).apply {
                background = view.drawable
            }
            val layoutParams =
                LinearLayout.LayoutParams(view.width, view.height).apply {
                    // Centres the copy on the drop point: with x 300 and width 100, marginStart is
                    // 250; with y 200 and height 80, topMargin is 160.
                    marginStart = (x - view.width / 2f).toInt()
                    topMargin = (y - view.height / 2f).toInt()
                    width = view.width
                    height = view.height
                }
            oabinding.llCancel.addView(imageView, layoutParams)
            val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            val heightMeasureSpec =
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            imageView.measure(widthMeasureSpec, heightMeasureSpec)

            // The timer emits one 0L after 500 ms and then completes, and observeOn delivers both
            // on the main thread, where the views are changed.
            Observable.timer(
                500, TimeUnit.MILLISECONDS
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ExplodeObserver(imageView, this, dragInfo, adapter))
        }
    }


    /**
     * 为内容区域设置Adapter
     */
    override fun setAdapter(mAdapter: RefactorMessageTopAdapter) {
        topMessageAdapter = mAdapter
        oabinding.rvContent.run {
            animation = null
            // The span count equals getMaxVisibleCount, so one row holds that many items.
            layoutManager = GridLayoutManager(context, mAdapter.getMaxVisibleCount())
            adapter = mAdapter
        }
    }

    /**
     * 设置根布局的点击监听
     */
    fun setOaCancelListener(block: (View) -> Unit) {
        oabinding.root.setOnClickListener(OaCancelListener(block))
    }

    /**
     * 设置最大高度
     */
    override fun setRvMaxHeight(maxHeight: Int) {
        oabinding.rvContent.setMaxHeight(maxHeight)
    }
}
