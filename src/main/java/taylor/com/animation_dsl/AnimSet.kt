package taylor.com.animation_dsl

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet

/**
 * A set of animators built with the animSet DSL; onStart, onEnd and onCancel run when the set
 * starts, ends or is cancelled.
 */
class AnimSet {
    val animatorSet = AnimatorSet()
    var onStart: (() -> Unit)? = null
    var onEnd: (() -> Unit)? = null
    var onCancel: (() -> Unit)? = null

    fun start() = animatorSet.start()

    fun cancel() = animatorSet.cancel()

    /**
     * Connects the callbacks to the animator set.
     */
    fun addListener() {
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                onStart?.invoke()
            }

            override fun onAnimationEnd(animation: Animator) {
                onEnd?.invoke()
            }

            override fun onAnimationCancel(animation: Animator) {
                onCancel?.invoke()
            }
        })
    }
}
