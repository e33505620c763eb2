/*
 * Small View and ViewGroup extensions for listing children, adding a view to a parent, editing
 * layout params in place, and enlarging a view's touch area through its parent's TouchDelegate.
 */
package core.support

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup

/**
 * Builds a new list on every read, so later child changes do not show in a list already taken.
 */
val ViewGroup.views: List<View>
    get() = (0 until childCount).map { getChildAt(it) }

fun View.addToParent(viewGroup: ViewGroup) = viewGroup.addView(this)

fun View.addToParent(viewGroup: ViewGroup, index: Int) = viewGroup.addView(this, index)

fun View.addToParent(viewGroup: ViewGroup, width: Int, height: Int) =
    viewGroup.addView(this, width, height)

fun View.addToParent(viewGroup: ViewGroup, params: ViewGroup.LayoutParams) =
    viewGroup.addView(this, params)

/**
 * The JvmName keeps this from clashing on the JVM with the untyped updateLayoutParams below. The
 * cast throws if the params are null or not of type T.
 */
@JvmName("updateLayoutParamsTyped")
inline fun <reified T : ViewGroup.LayoutParams> View.updateLayoutParams(block: T.() -> Unit) {
    val lp = (layoutParams as T).apply(block)
    // Assigning the params back makes the view pick up the change.
    layoutParams = lp
}

fun View.expandViewTouchDelegate(delta: Int) {
    val parentView = parent as? View
    // Posted so the hit rect is read after layout has set real bounds. With delta 10, a
    // (0,0,40,40) rect becomes (-10,-10,50,50).
    parentView?.post {
        val rect = Rect()
        isEnabled = true
        getHitRect(rect)
        // Extend touch area of child following delta
        rect.top -= delta
        rect.bottom += delta
        rect.left -= delta
        rect.right += delta
        val delegate = TouchDelegate(rect, this)

        // Sets touch delegate for the parent so touch
        // events outside child bounds get forwarded to the child
        if (View::class.java.isInstance(parent)) {
            (parent as View).touchDelegate = delegate
        }
    }
}

fun View.updateLayoutParams(block: ViewGroup.LayoutParams.() -> Unit) {
    layoutParams = (layoutParams as ViewGroup.LayoutParams).also(block)
}
