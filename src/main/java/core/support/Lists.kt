package core.support

/** List helpers for Java callers (ListsKt). */

fun <T> List<T>?.orEmptyInJava(): List<T> = this ?: emptyList()

fun Collection<*>?.isNullOrEmpty(): Boolean = this == null || this.isEmpty()

fun Collection<*>?.isNotNullOrEmpty(): Boolean = !isNullOrEmpty()

fun <T> List<T>.reversedInJava(): List<T> = this.reversed()

fun <T> Iterable<T>.joinToStringWithSeparator(separator: String): String = joinToString(separator)
