// Stand-in for the desktop IDE's debug server: WebSocket and HTTP on one port of 127.0.0.1
// (okhttp's mockwebserver). It answers a device's hello with a sync frame, serves the synced
// files' bytes and prints every frame the device sends.
package ide

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

class IdeDebugServer(private val appid: String) : Closeable {
    /** A sync: files to download (relative path to content) or as one full package, files to delete, then a refresh. */
    class Sync(
        val refreshType: String,
        val files: Map<String, String> = emptyMap(),
        val deleted: List<String> = emptyList(),
        val fullPackage: Boolean = false
    )

    /** What the server sends when a device says hello; null sends nothing. */
    @Volatile
    var onHello: Sync? = null

    /** Every frame the device sent, in order. */
    val frames = LinkedBlockingQueue<String>()

    private val server = MockWebServer()
    private val served = ConcurrentHashMap<String, ByteArray>()
    @Volatile
    private var device: WebSocket? = null
    private var installed = false

    private val listener = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            device = webSocket
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            println("IDE got: $text")
            frames.add(text)
            val frame = runCatching { JSON.parseObject(text) }.getOrNull()
            if (frame != null && frame.containsKey("mobile") && !frame.containsKey("contents")) {
                onHello?.let { sync(it) }
            }
        }
    }

    val port: Int get() = server.port

    /** Listens on 127.0.0.1 (port 0: any free one) and returns the port. */
    fun start(port: Int = 0): Int {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                if ("websocket".equals(request.getHeader("Upgrade"), ignoreCase = true)) {
                    return MockResponse().withWebSocketUpgrade(listener)
                }
                val bytes = served[request.path!!.removePrefix("/")] ?: return MockResponse().setResponseCode(404)
                return MockResponse().setBody(Buffer().write(bytes))
            }
        }
        server.start(InetAddress.getByName("127.0.0.1"), port)
        return server.port
    }

    /** Sends one sync frame to the connected device. */
    fun sync(sync: Sync) {
        val fileinfo = ArrayList<JSONObject>()
        if (sync.fullPackage) {
            val name = "$appid.zip"
            served[name] = zip(sync.files)
            fileinfo.add(fileInfo("download", name, true).fluentPut("url", url(name)).fluentPut("firstInstall", !installed))
            installed = true
        } else {
            sync.files.forEach { (path, text) ->
                served[path] = text.toByteArray()
                fileinfo.add(fileInfo("download", path, false).fluentPut("url", url(path)))
            }
            sync.deleted.forEach { fileinfo.add(fileInfo("deleteFile", it, false)) }
        }
        val contents = JSONObject()
            .fluentPut("refreashType", sync.refreshType)
            .fluentPut("project", JSONObject().fluentPut("type", "UniApp"))
            .fluentPut("app", JSONObject().fluentPut("appid", appid))
            .fluentPut("fileinfo", fileinfo)
        device!!.send(JSONObject().fluentPut("contents", contents).toJSONString())
    }

    private fun url(path: String) = "http://127.0.0.1:${server.port}/$path"

    private fun fileInfo(action: String, path: String, fullPackage: Boolean) = JSONObject()
        .fluentPut("action", action)
        .fluentPut("path", path.substringBeforeLast('/', "").let { if (it.isEmpty()) it else "$it/" })
        .fluentPut("name", path.substringAfterLast('/'))
        .fluentPut("fullPackage", fullPackage)

    private fun zip(files: Map<String, String>): ByteArray {
        val bytes = ByteArrayOutputStream()
        ZipOutputStream(bytes).use { zip ->
            files.forEach { (path, text) ->
                zip.putNextEntry(ZipEntry(path))
                zip.write(text.toByteArray())
                zip.closeEntry()
            }
        }
        return bytes.toByteArray()
    }

    override fun close() {
        device?.close(1000, null)
        server.shutdown()
    }
}
