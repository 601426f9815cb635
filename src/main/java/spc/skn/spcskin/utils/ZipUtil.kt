/*
 * Packs a single file or a whole folder tree into one ZIP archive at a given path. zipFileAtPath
 * opens the output stream once. For a folder it passes that stream to zipSubFolder, which recurses
 * into subfolders and writes each regular file as an entry named relative to the folder's parent.
 * A single file becomes one entry named by its last path segment. Errors are printed rather than
 * thrown, so callers get no signal of failure.
 */
package spc.skn.spcskin.utils

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class ZipUtil {

    /**
     * Splits on "/" and takes the last piece, so "a/b/c.png" gives "c.png".
     */
    private fun getLastPathComponent(filePath: String): String {
        val segments = filePath.split("/".toRegex()).toTypedArray()
        return if (segments.isEmpty()) "" else segments[segments.size - 1]
    }

    /**
     *
     * @param sourcePath The Zip Source Path
     * @param toLocation The Zip Destination Path
     */
    fun zipFileAtPath(sourcePath: String, toLocation: String) {
        val buffer = 2048
        val sourceFile = File(sourcePath)
        try {
            // use closes the zip stream, which finishes the archive, even when writing an entry
            // throws.
            ZipOutputStream(BufferedOutputStream(FileOutputStream(toLocation))).use { out ->
                if (sourceFile.isDirectory) {
                    // The parent's length is the cut point, so entries keep the folder's own name:
                    // for /x/pack holding /x/pack/a.json, the entry becomes "/pack/a.json".
                    zipSubFolder(out, sourceFile, sourceFile.parent.length, File(toLocation))
                } else {
                    val data = ByteArray(buffer)
                    val entry = ZipEntry(getLastPathComponent(sourcePath))
                    entry.time = sourceFile.lastModified()
                    out.putNextEntry(entry)
                    BufferedInputStream(FileInputStream(sourcePath), buffer).use { origin ->
                        var count: Int
                        // read returns -1 at end of input; each pass copies at most 2048 bytes and
                        // writes only the count actually read.
                        while (origin.read(data, 0, buffer).also { count = it } != -1) {
                            out.write(data, 0, count)
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    @Throws(IOException::class)
    private fun zipSubFolder(
        out: ZipOutputStream,
        folder: File,
        basePathLength: Int,
        archive: File
    ) {
        val data = ByteArray(2048)
        val fileList = folder.listFiles()
        for (file in fileList) {
            if (file.isDirectory) {
                zipSubFolder(out, file, basePathLength, archive)
            } else if (file != archive) {
                // An archive written inside the folder is left out: copying it into itself never ends.
                val fullPath = file.path
                // basePathLength is fixed by the top-level call, so files in nested folders keep
                // their subfolder path in the entry name.
                val relativePath = fullPath.substring(basePathLength)
                BufferedInputStream(FileInputStream(file.path), 2048).use { origin ->
                    val entry = ZipEntry(relativePath)
                    entry.time = file.lastModified()
                    out.putNextEntry(entry)
                    var count: Int
                    while (origin.read(data, 0, 2048).also { count = it } != -1) {
                        out.write(data, 0, count)
                    }
                }
            }
        }
    }
}
