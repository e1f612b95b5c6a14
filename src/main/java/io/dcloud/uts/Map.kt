/*
 * JS-style Map and Set built on Java's linked collections, so both keep insertion order.
 */
package io.dcloud.uts

/** JS Map: insertion-ordered, built from [[key, value], ...]. */
open class Map<K, V>() : LinkedHashMap<K, V>() {

    @Suppress("UNCHECKED_CAST")
    constructor(entries: UTSArray<out UTSArray<*>>?) : this() {
        // A repeated key keeps its first position and takes the last value; an entry shorter than
        // two items reads null for the missing part.
        entries?.forEach { put(it[0] as K, it[1] as V) }
    }

    operator fun set(key: K, value: V): Map<K, V> {
        put(key, value)
        return this
    }

    fun has(key: K): Boolean = containsKey(key)

    fun delete(key: K): Boolean {
        val had = containsKey(key)
        remove(key)
        return had
    }
}

/** JS Set: insertion-ordered. */
open class Set<E> : LinkedHashSet<E>() {
    fun has(value: E): Boolean = contains(value)
}
