/*
 * Runs the configuration block on a new AnimSet, then calls addListener on it, and returns it.
 */
package taylor.com.animation_dsl

fun animSet(creation: AnimSet.() -> Unit): AnimSet {
    return AnimSet().apply(creation).apply { addListener() }
}
