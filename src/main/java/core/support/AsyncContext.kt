package core.support

import java.lang.ref.WeakReference

/**
 * Holds its target weakly, so get() may return null once collected.
 */
class AsyncContext<T : Any>(
        val weakRef: WeakReference<T>
)

private val mainHandler by lazy { android.os.Handler(android.os.Looper.getMainLooper()) }

/**
 * Runs f on the main thread: at once when called there, otherwise posted to the main looper.
 */
fun android.content.Context.runOnUiThread(f: android.content.Context.() -> Unit) {
    if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) f() else mainHandler.post { f() }
}
