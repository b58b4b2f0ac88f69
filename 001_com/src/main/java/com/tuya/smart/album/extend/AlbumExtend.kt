package com.tuya.smart.album.extend

// The view, time and file helpers the album pages use.

import android.content.Context
import android.media.MediaMetadataRetriever
import android.util.TypedValue
import android.view.View
import android.webkit.MimeTypeMap
import java.io.File
import java.util.Locale

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.visibleOrGone(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun visibleOrInvisible(view: View, visible: Boolean) {
    view.visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

/** The theme's value of attribute [attr]. */
fun getTypedValueByAttribute(context: Context, attr: Int): TypedValue =
    TypedValue().also { context.theme.resolveAttribute(attr, it, true) }

/** Milliseconds as m:ss (h:mm:ss from an hour on); null counts as 0. */
fun Long?.parseDuration(): String {
    val s = (this ?: 0L).coerceAtLeast(0L) / 1000
    return if (s >= 3600) String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
    else String.format(Locale.US, "%02d:%02d", s / 60, s % 60)
}

/** The MIME type of the file's extension, or null when it has none known. */
@Suppress("UNUSED_PARAMETER")
fun File.mimeType(context: Context): String? =
    MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.lowercase(Locale.US))

/** A video file's length in milliseconds, 0 when it can't be read. */
fun File.duration(): Long {
    val retriever = MediaMetadataRetriever()
    return try {
        retriever.setDataSource(absolutePath)
        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
    } catch (e: Exception) {
        0L
    } finally {
        try { retriever.release() } catch (e: Exception) { }
    }
}
