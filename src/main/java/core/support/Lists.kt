package core.support

/**
 * List helpers for the Java callers (ListsKt): null-safe emptiness checks, an empty list for
 * null, a reversed copy, and joining with a separator.
 */
fun isNullOrEmpty(list: Collection<*>?): Boolean = list == null || list.isEmpty()

fun isNotNullOrEmpty(list: Collection<*>?): Boolean = !isNullOrEmpty(list)

fun <T> orEmptyInJava(list: List<T>?): List<T> = list ?: emptyList()

fun <T> reversedInJava(list: List<T>): List<T> = list.reversed()

fun joinToStringWithSeparator(list: Collection<*>, separator: String): String = list.joinToString(separator)
