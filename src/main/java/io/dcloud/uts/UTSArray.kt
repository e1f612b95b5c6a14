/*
 * Most JS methods here build a new array, while push, pop, splice, reverse and the length setter
 * change this one. Reads past either end give null, and writes past the end grow the list.
 */
package io.dcloud.uts

/**
 * JS Array on an ArrayList: an index past either end reads null, and the JS methods keep their
 * JS meaning (negative positions count from the end).
 */
open class UTSArray<E> : ArrayList<E> {
    constructor() : super()

    constructor(vararg items: E) : super(items.asList())

    var length: Number
        get() = size
        set(value) {
            // Setting length only shrinks the array; a larger value leaves it as it is.
            while (size > value.toInt()) {
                removeAt(size - 1)
            }
        }

    @Suppress("UNCHECKED_CAST")
    override fun get(index: Int): E = (if (index in 0 until size) super.get(index) else null) as E

    operator fun get(index: Number): E = get(index.toInt())

    operator fun set(index: Number, element: E) {
        val i = index.toInt()
        // Writing at 3 in an empty array adds three nulls first, giving [null, null, null, x].
        while (size <= i) {
            add(null as E)
        }
        super.set(i, element)
    }

    fun push(vararg items: E): Number {
        addAll(items)
        return size
    }

    fun pop(): E? = if (isEmpty()) null else removeAt(size - 1)

    fun slice(start: Number = 0, end: Number = size): UTSArray<E> {
        val result = UTSArray<E>()
        // An end before the start gives an empty array. On five items, slice(-2) takes positions 3
        // to 5, and slice(3, 1) takes nothing.
        result.addAll(subList(position(start), position(end).coerceAtLeast(position(start))))
        return result
    }

    /** Removes deleteCount items at start, inserts items there, and returns what it removed. */
    fun splice(start: Number, deleteCount: Number = size, vararg items: E): UTSArray<E> {
        val from = position(start)
        // On [a, b, c, d], splice(1, 2, x) removes [b, c] and leaves [a, x, d]; the default count
        // removes everything from start onward.
        val count = deleteCount.toInt().coerceIn(0, size - from)
        val removed = UTSArray<E>()
        val range = subList(from, from + count)
        removed.addAll(range)
        range.clear()
        addAll(from, items.asList())
        return removed
    }

    fun join(separator: String = ","): String = joinToString(separator) { it?.toString() ?: "" }

    fun concat(vararg others: List<E>): UTSArray<E> {
        val result = UTSArray<E>()
        result.addAll(this)
        others.forEach { result.addAll(it) }
        return result
    }

    fun includes(element: E): Boolean = contains(element)

    fun filter(predicate: (E) -> Boolean): UTSArray<E> {
        val result = UTSArray<E>()
        for (e in this) {
            if (predicate(e)) {
                result.add(e)
            }
        }
        return result
    }

    fun find(predicate: (E) -> Boolean): E? {
        for (e in this) {
            if (predicate(e)) {
                return e
            }
        }
        return null
    }

    fun forEach(action: (E) -> Unit) {
        // Iterates a copy, so the action may add or remove items without disturbing the loop.
        for (e in ArrayList(this)) {
            action(e)
        }
    }

    fun reverse(): UTSArray<E> {
        java.util.Collections.reverse(this)
        return this
    }

    private fun position(index: Number): Int {
        val i = index.toInt()
        return if (i < 0) (size + i).coerceAtLeast(0) else i.coerceAtMost(size)
    }
}

fun <T> _uA(vararg items: T): UTSArray<T> = UTSArray(*items)
