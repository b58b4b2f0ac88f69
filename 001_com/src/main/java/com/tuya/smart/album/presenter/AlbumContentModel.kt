package com.tuya.smart.album.presenter

import android.content.Context
import android.os.Handler
import com.tuya.smart.album.bean.MediaBean
import com.tuya.smart.album.utils.AlbumTools

/** Deletes the media shown in the viewer. */
class AlbumContentModel(private val context: Context, @Suppress("unused") private val handler: Handler?) {
    private val tools = AlbumTools()

    fun deleteFile(mediaBean: MediaBean, callBack: (Boolean) -> Unit) {
        tools.deleteFile(context, mediaBean.mediaUri, callBack)
    }

    fun onDestroy() {
        tools.cancelQuery()
    }
}
