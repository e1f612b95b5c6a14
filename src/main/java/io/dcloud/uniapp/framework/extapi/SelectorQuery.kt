/*
 * Lets a caller queue element lookups against one page and read all their results together. select
 * and selectAll only make a NodesRef. A request enters the query's queue when that ref's
 * boundingClientRect or fields is called, and that call returns the same query so calls chain.
 * exec hands the whole queue and the callback to requestComponentInfo. QuerySelectorHelper turns
 * one element and one request into NodeInfo results.
 */
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.framework.Page
import io.dcloud.uniapp.runtime.UniElement
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

/**
 * Queries for elements of a page: each select or selectAll adds a request, exec answers them all.
 */
interface SelectorQuery {
    fun select(selector: String): NodesRef
    fun selectAll(selector: String): NodesRef
    fun exec(callback: (res: UTSArray<Any>) -> Unit)
}

/**
 * The fields a request asks of its elements.
 */
interface NodesRef {
    fun boundingClientRect(): SelectorQuery
    fun fields(fields: NodeField): SelectorQuery
}

open class NodeField (
    var id: Boolean? = null,
    var rect: Boolean? = null,
    var size: Boolean? = null,
) : UTSObject()

/**
 * What a request found of an element; the fields not asked for are null.
 */
open class NodeInfo (
    var id: String? = null,
    var left: Number? = null,
    var top: Number? = null,
    var right: Number? = null,
    var bottom: Number? = null,
    var width: Number? = null,
    var height: Number? = null,
) : UTSObject()

class SelectorQueryRequest (
    val selector: String,
    val single: Boolean,
    val fields: NodeField,
)

class SelectorQueryImpl(private val page: Page) : SelectorQuery {
    /**
     * Requests stay in the order their fields calls were made, since every NodesRef of this query
     * pushes to this one list.
     */
    private val queue = UTSArray<SelectorQueryRequest>()

    private inner class NodesRefImpl(val selector: String, val single: Boolean) : NodesRef {
        // Asks for id, rect and size together, so every field of NodeInfo is filled.
        override fun boundingClientRect(): SelectorQuery = fields(NodeField(id = true, rect = true, size = true))

        override fun fields(fields: NodeField): SelectorQuery {
            queue.push(SelectorQueryRequest(selector, single, fields))
            return this@SelectorQueryImpl
        }
    }

    override fun select(selector: String): NodesRef = NodesRefImpl(selector, true)

    override fun selectAll(selector: String): NodesRef = NodesRefImpl(selector, false)

    override fun exec(callback: (res: UTSArray<Any>) -> Unit) {
        requestComponentInfo(page, queue, callback)
    }
}

object QuerySelectorHelper {
    /**
     * The element itself or its first matching descendant (a NodeInfo, null when none matches);
     * with all, every match (a UTSArray of NodeInfo).
     */
    fun queryElement(element: UniElement, selector: String, all: Boolean, fields: NodeField): Any? {
        val found = element.querySelectorAll(selector)
        // The element counts as its own match and is placed first. With ".a" on an element of
        // class a holding two matching children, a single query returns the element's own info and
        // an all query returns three infos.
        if (element.matches(selector)) found.add(0, element)
        if (all) {
            val infos = UTSArray<NodeInfo>()
            found.forEach { infos.push(nodeInfo(it, fields)) }
            return infos
        }
        return found.firstOrNull()?.let { nodeInfo(it, fields) }
    }

    private fun nodeInfo(element: UniElement, fields: NodeField): NodeInfo {
        val info = NodeInfo()
        if (fields.id == true) info.id = element.id
        // The rect is read even when neither rect nor size is asked for; a null or false flag
        // leaves its fields null.
        val rect = element.getBoundingClientRect()
        if (fields.rect == true) {
            info.left = rect.left
            info.top = rect.top
            info.right = rect.right
            info.bottom = rect.bottom
        }
        if (fields.size == true) {
            info.width = rect.width
            info.height = rect.height
        }
        return info
    }
}
