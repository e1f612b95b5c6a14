/*
 * The runtime's object types: UTSObject as a bare base class, a runtime-visible annotation for
 * required fields, and UTSJSONObject over a LinkedHashMap. _uO builds a UTSJSONObject from pairs.
 */
package io.dcloud.uts

/** Base of the script runtime's typed objects (options, events). */
open class UTSObject

/** Marks a property that a JSON object must carry. */
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class JsonNotNull

/** A JS object literal: keys in insertion order, typed getters that answer null for another type. */
open class UTSJSONObject() {
    private val values = LinkedHashMap<String, Any?>()

    constructor(map: kotlin.collections.Map<String, Any?>) : this() {
        values.putAll(map)
    }

    operator fun get(key: String): Any? = values[key]

    operator fun set(key: String, value: Any?) {
        values[key] = value
    }

    fun getString(key: String): String? = values[key] as? String

    fun getBoolean(key: String): Boolean? = values[key] as? Boolean

    fun getNumber(key: String): Number? = values[key] as? Number

    /**
     * A plain Map value is copied into a new object, so changes to the result do not reach the
     * stored map.
     */
    @Suppress("UNCHECKED_CAST")
    fun getJSON(key: String): UTSJSONObject? = when (val value = values[key]) {
        is UTSJSONObject -> value
        is kotlin.collections.Map<*, *> -> UTSJSONObject(value as kotlin.collections.Map<String, Any?>)
        else -> null
    }

    fun toMap(): Map<String, Any?> {
        // Returns a new io.dcloud.uts.Map holding the same values, so adding keys to it leaves
        // this object unchanged.
        val map = Map<String, Any?>()
        map.putAll(values)
        return map
    }

    override fun toString(): String = values.toString()
}

fun _uO(vararg pairs: Pair<String, Any?>): UTSJSONObject = UTSJSONObject(mapOf(*pairs))
