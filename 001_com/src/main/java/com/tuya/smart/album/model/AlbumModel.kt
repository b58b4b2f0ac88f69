package com.tuya.smart.album.model

import android.content.Context
import android.net.Uri
import android.os.Handler
import com.tuya.smart.album.bean.IMediaBean
import com.tuya.smart.album.bean.MediaBean
import com.tuya.smart.album.bean.MediaTimeBean
import com.tuya.smart.album.utils.AlbumTools
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Reads the album's media (the named system albums and
 * the given folders) newest first, with a date heading before each day's items, and deletes media.
 */
class AlbumModel(
    private val context: Context,
    @Suppress("unused") private val handler: Handler?,
    private val albumNames: Array<String>?,
    private val absolutePaths: Array<String>?
) {
    private val tools = AlbumTools()

    fun findAllFiles(callBack: (List<IMediaBean>) -> Unit) {
        tools.queryMedia(context, albumNames, absolutePaths) { media ->
            val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val items = ArrayList<IMediaBean>()
            var lastDay: String? = null
            for (bean: MediaBean in media) {
                val day = format.format(Date(bean.createTime))
                if (day != lastDay) {
                    items.add(MediaTimeBean(day))
                    lastDay = day
                }
                items.add(bean)
            }
            callBack(items)
        }
    }

    fun deleteFiles(mediaUris: List<Uri>, callBack: (Boolean) -> Unit) {
        tools.deleteFiles(context, mediaUris, callBack)
    }

    fun onDestroy() {
        tools.cancelQuery()
    }
}
