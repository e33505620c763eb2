package core.support

import java.lang.ref.WeakReference

/**
 * Holds its target weakly, so get() may return null once collected.
 */
class AsyncContext<T : Any>(
        val weakRef: WeakReference<T>
)
