/*
 * Receives the single tick of the 500 ms timer from handleDrop: onNext explodes the temporary
 * image through the view's ExplosionField, and onComplete or onError hides that image and removes
 * it from the cancel zone. Only on completion is the drag state reset to (-1, true) and
 * triggerEvent called with the dragged index.
 */
package com.quaralia.dzt.widget.message

import android.view.View
import android.widget.ImageView
import com.quaralia.app.v820.main.message_refactor.adapter.RefactorMessageTopAdapter
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * RxJava延迟500ms执行的Observer，用于实现爆炸动画
 */
class ExplodeObserver(
    private val imageView: ImageView,
    private val view: EpointDragView,
    private val dragInfo: Pair<Int, Boolean>,
    private val adapter: RefactorMessageTopAdapter
) : Observer<Long> {

    fun explode(time: Long) {
        view.mExplosionField.explode(imageView)
    }

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(aLong: Long) {
        explode(aLong)
    }

    override fun onError(e: Throwable) {
        // 复原资源
        imageView.visibility = View.GONE
        view.oabinding.llCancel.removeView(imageView)
    }

    override fun onComplete() {
        // 复原资源
        imageView.visibility = View.GONE
        view.oabinding.llCancel.removeView(imageView)

        val index = dragInfo.first
        adapter.setDragState(Pair(-1, true)) //重置拖拽状态
        view.triggerEvent.invoke(index)
    }
}
