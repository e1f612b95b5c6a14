/*
 * Keeps one list of listeners shared by all event names. on and once append listeners with ids
 * counting up from 1. off removes by name plus either callback identity or id, and emit calls the
 * matches in registration order.
 */
package io.dcloud.uniapp.framework.runtime

import io.dcloud.uniapp.vue.shared.callFunction
import io.dcloud.uts.UTSArray

/**
 * Global events: listeners by name, each with an id; a once listener goes after its first call.
 */
class Emitter {
    private class Listener(val id: Int, val name: String, val callback: Function<*>, val once: Boolean)

    private val listeners = ArrayList<Listener>()
    private var lastId = 0

    fun on(name: String, callback: Function<*>): Number = add(name, callback, false)

    fun once(name: String, callback: Function<*>): Number = add(name, callback, true)

    private fun add(name: String, callback: Function<*>, once: Boolean): Number {
        listeners.add(Listener(++lastId, name, callback, once))
        return lastId
    }

    /** Without a callback every listener of the name goes; a number names a listener by its id. */
    fun off(name: String, callback: Any?) {
        listeners.removeAll { it.name == name && (callback == null || it.callback === callback || (callback is Number && callback.toInt() == it.id)) }
    }

    fun emit(name: String, vararg args: Any?) {
        // Iterates a filtered copy: listeners added during an emit wait for the next one, and a
        // listener removed by off mid-loop is still called this time.
        for (listener in listeners.filter { it.name == name }) {
            if (listener.once) listeners.remove(listener)
            callFunction(listener.callback, UTSArray(*args))
        }
    }
}
