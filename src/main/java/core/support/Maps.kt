package core.support

/**
 * The value of the first key equal to the given one ignoring case (the exact key first); null when
 * there is none or the map itself is null.
 */
fun <V> Map<String, V>?.getIgnoreKeyCase(key: String): V? {
    if (this == null) {
        return null
    }
    if (containsKey(key)) {
        return get(key)
    }
    return entries.firstOrNull { it.key.equals(key, ignoreCase = true) }?.value
}
