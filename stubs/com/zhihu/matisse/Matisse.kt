/*
 * Stand-in for the Matisse picker (com.zhihu.matisse), which no registry serves (and whose
 * published calls differ from these): it opens the system's content picker for the chosen media
 * types, several items when more than one may be picked, and reads the picked Uris back. Its R
 * comes from the stand-in's own resources in stubs/res.
 */
package com.zhihu.matisse

import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.fragment.app.Fragment
import com.zhihu.matisse.engine.impl.GlideEngine

enum class MimeType(val type: String) {
    AUDIO("audio/*"), VIDEO("video/*");

    companion object {
        fun ofAudio(): Set<MimeType> = setOf(AUDIO)
        fun ofVideo(): Set<MimeType> = setOf(VIDEO)
    }
}

class Matisse private constructor(private val fragment: Fragment) {

    fun choose(mimeTypes: Set<MimeType>) = SelectionCreator(fragment, mimeTypes)

    companion object {
        fun from(fragment: Fragment) = Matisse(fragment)

        /** The picked Uris: the clip data of a multiple pick, else the data Uri. */
        fun obtainResult(data: Intent?): List<Uri>? {
            val clip = data?.clipData
            return when {
                clip != null -> (0 until clip.itemCount).map { clip.getItemAt(it).uri }
                data?.data != null -> listOf(data.data!!)
                else -> null
            }
        }
    }
}

class SelectionCreator(private val fragment: Fragment, private val mimeTypes: Set<MimeType>) {
    private var maxSelectable = 1

    /**
     * These options are ignored, as the system picker has no count badges, preview, engine or
     * theme, unlike Matisse's picker.
     */
    fun showSingleMediaType(show: Boolean) = this
    fun countable(countable: Boolean) = this
    fun maxSelectable(max: Int) = apply { maxSelectable = max }
    fun setChangeSelectionOnSelectingOne(change: Boolean) = this
    fun imageEngine(engine: GlideEngine) = this
    fun showPreview(show: Boolean) = this
    fun audioThumbnail(drawable: Drawable) = this
    fun audioPlaceholder(drawable: Drawable) = this
    fun theme(themeId: Int) = this

    fun forResult(requestCode: Int) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType(mimeTypes.singleOrNull()?.type ?: "*/*")
            .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.map { it.type }.toTypedArray())
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1)
        fragment.startActivityForResult(intent, requestCode)
    }
}
