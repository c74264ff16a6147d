/*
 * Stand-in for AndroidFile (ando.file.core), which no registry serves: the path, name, extension,
 * delete and size helpers this app calls, through the content resolver and java.io.
 */
package ando.file.core

import android.content.ContentResolver
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import com.dylanc.longan.application
import java.io.File

object FileUri {
    /** The file behind a file:// Uri, or the _data column of a content Uri's row. */
    @JvmStatic
    fun getPathByUri(uri: Uri?): String? = when (uri?.scheme) {
        null -> null
        ContentResolver.SCHEME_CONTENT -> application.contentResolver
            .query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)
            ?.use { if (it.moveToFirst()) it.getString(0) else null }
        else -> uri.path
    }
}

object FileUtils {
    @JvmStatic
    fun getFileNameFromUri(uri: Uri?): String? = when (uri?.scheme) {
        null -> null
        ContentResolver.SCHEME_CONTENT -> application.contentResolver
            .query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { if (it.moveToFirst()) it.getString(0) else null }
        else -> uri.lastPathSegment
    }

    /** The extension with its dot, such as ".mp4"; "" when the name has none. */
    @JvmStatic
    fun getExtensionFull(pathOrName: String?): String {
        val name = File(pathOrName.orEmpty()).name
        val dot = name.lastIndexOf('.')
        return if (dot < 0) "" else name.substring(dot)
    }

    @JvmStatic
    fun deleteFile(file: File): Boolean = file.deleteRecursively()
}

object FileSizeUtils {
    @JvmStatic
    fun getFileOrDirSizeFormatted(path: String?): String {
        val size = File(path.orEmpty()).walk().filter { it.isFile }.sumOf { it.length() }
        return when {
            size < 1024 -> "${size}B"
            size < 1024 * 1024 -> String.format("%.2fKB", size / 1024.0)
            size < 1024 * 1024 * 1024 -> String.format("%.2fMB", size / 1024.0 / 1024)
            else -> String.format("%.2fGB", size / 1024.0 / 1024 / 1024)
        }
    }
}
