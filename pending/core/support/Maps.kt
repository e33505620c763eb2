package core.support

/**
 * The value of the first key equal to the given one ignoring case (the exact key first), or null.
 */
fun <V> Map<String, V>.getIgnoreKeyCase(key: String): V? {
    if (containsKey(key)) {
        return get(key)
    }
    return entries.firstOrNull { it.key.equals(key, ignoreCase = true) }?.value
}
