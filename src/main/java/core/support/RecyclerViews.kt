/*
 * Extension helpers for RecyclerView: one wraps optional lambdas in an ItemDecoration, two find
 * the first or last visible adapter position for linear and staggered layouts, and one turns off
 * item animations. The visibility helpers share one rule: they return RecyclerView.NO_POSITION
 * when no layout manager of a handled type is attached.
 */
package core.support

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Null lambdas are skipped. Each override calls super first, so getItemOffsets hands offsetsAction
 * a rect the base class has already zeroed.
 */
fun RecyclerView.addItemDecoration(
    drawAction: ((c: Canvas, parent: RecyclerView, state: RecyclerView.State) -> Unit)? = null,
    drawOverAction: ((c: Canvas, parent: RecyclerView, state: RecyclerView.State) -> Unit)? = null,
    offsetsAction: ((outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) -> Unit)? = null
) {
    addItemDecoration(object : RecyclerView.ItemDecoration() {

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDraw(c, parent, state)
            drawAction?.invoke(c, parent, state)
        }

        override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDrawOver(c, parent, state)
            drawOverAction?.invoke(c, parent, state)
        }

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            offsetsAction?.invoke(outRect, view, parent, state)
        }

    })
}

/**
 * Returns NO_POSITION for any other layout manager, or when none is set.
 */
fun RecyclerView.findFirstVisibleItemPos(): Int {
    var lastPosition = RecyclerView.NO_POSITION
    val lManager = layoutManager
    if (lManager is LinearLayoutManager) {
        lastPosition = lManager.findFirstVisibleItemPosition()
    } else if (lManager is StaggeredGridLayoutManager) {
        val lastPositions = IntArray(lManager.spanCount)
        lManager.findFirstVisibleItemPositions(lastPositions)
        // Smallest valid position across all spans
        for (pos in lastPositions) {
            // The first span is always taken, even if it is NO_POSITION. After that, only valid,
            // smaller positions replace it. Spans [-1, 4] give 4, and spans [5, 3] give 3.
            if (lastPosition == RecyclerView.NO_POSITION || (pos != RecyclerView.NO_POSITION && pos < lastPosition)) {
                lastPosition = pos
            }
        }
    }
    return lastPosition
}

fun RecyclerView.findLastVisibleItemPos(): Int {
    var lastPosition = RecyclerView.NO_POSITION
    val lManager = layoutManager
    if (lManager is LinearLayoutManager) {
        lastPosition = lManager.findLastVisibleItemPosition()
    } else if (lManager is StaggeredGridLayoutManager) {
        val lastPositions = IntArray(lManager.spanCount)
        lManager.findLastVisibleItemPositions(lastPositions)
        for (pos in lastPositions) {
            // NO_POSITION is -1, so any valid span position beats the start value. Spans [7, 9]
            // give 9.
            if (pos > lastPosition) {
                lastPosition = pos
            }
        }
    }
    return lastPosition
}


/**
 * Does nothing when itemAnimator is null. Zero durations make adds, moves and removals apply at
 * once.
 */
fun RecyclerView.closeItemAnimator() {
    itemAnimator?.apply {
        addDuration = 0
        changeDuration = 0
        moveDuration = 0
        removeDuration = 0
        (this as? SimpleItemAnimator)?.supportsChangeAnimations = false
    }
}
