/*
 * Static file helpers; writeFile truncates an existing file, and any exception, including one from
 * a missing parent, becomes false.
 */
package io.dcloud.uniapp.util

import java.io.File

object DHFile {
    /** Deletes a file or a whole directory; true when nothing is left at the path. */
    @JvmStatic
    fun delete(path: String): Boolean = File(path).deleteRecursively()

    /** Writes data from offset on to the path, creating its parent directories. */
    @JvmStatic
    fun writeFile(data: ByteArray, offset: Int, path: String): Boolean = try {
        val file = File(path)
        file.parentFile?.mkdirs()
        // An offset outside 0..size makes write throw, which gives false.
        file.outputStream().use { it.write(data, offset, data.size - offset) }
        true
    } catch (e: Exception) {
        false
    }
}
