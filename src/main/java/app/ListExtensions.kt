package app

/**
 * The element [offsetFromEnd] places from the end: 1 is the last element. 0 or an offset larger
 * than the size throws IndexOutOfBoundsException.
 */
fun <T> List<T>.getFromEndItems(offsetFromEnd: Int): T = this[size - offsetFromEnd]
