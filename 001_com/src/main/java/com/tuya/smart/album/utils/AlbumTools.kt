/*
 * Finds image and video items for the album and deletes them. queryMedia runs on the io ThreadEnv.
 * It merges MediaStore rows from named albums (queryMediaFromAlbum) with files listed in given
 * folders (queryMediaFromFile), sorts them newest first and hands the list to the callback on the
 * ui ThreadEnv. deleteFiles works the same way: content URIs are deleted from the MediaStore Files
 * table, and file URIs are deleted from disk, followed by notifyAlbumDeleteFile to drop the
 * matching MediaStore row. cancellationSignal is shared state: each album query replaces it, and
 * cancelQuery cancels only the latest one.
 */
package com.tuya.smart.album.utils

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.ContentResolverCompat
import androidx.core.os.CancellationSignal
import com.tuya.sdk.security.SecuredStore
import com.tuya.smart.album.bean.MediaBean
import com.tuya.smart.album.bean.MimeType
import com.tuya.smart.album.extend.duration
import com.tuya.smart.album.extend.mimeType
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.asynclib.Async
import com.tuya.smart.asynclib.rx.functions.Call
import com.tuya.smart.asynclib.rx.observers.Finish
import com.tuya.smart.asynclib.schedulers.ThreadEnv
import java.io.File

class AlbumTools {

    companion object {
        private const val TAG = "AlbumTools"
    }

    /**
     * The external Files URI spans images and videos, so an _ID taken from an Images or Video URI
     * also matches rows here in deleteFiles.
     */
    private val queryURI = MediaStore.Files.getContentUri("external")
    /**
     * Columns read back by queryMediaFromAlbum; DURATION is read only for video rows.
     */
    private val projection = arrayOf(
        MediaStore.Files.FileColumns._ID,
        MediaStore.Files.FileColumns.DATA,
        MediaStore.Files.FileColumns.DISPLAY_NAME,
        MediaStore.Files.FileColumns.DATE_MODIFIED,
        MediaStore.Files.FileColumns.MIME_TYPE,
        MediaStore.Files.FileColumns.SIZE,
        MediaStore.Files.FileColumns.DURATION,
    )

    /**
     * Set afresh by each queryMediaFromAlbum call and cleared when that query throws, so
     * cancelQuery then does nothing.
     */
    private var cancellationSignal: CancellationSignal? = null

    fun cancelQuery() {
        cancellationSignal?.cancel()
    }

    /**
     * 查询所有媒体文件
     */
    fun queryMedia(
        context: Context,
        albums: Array<String>?,
        filePaths: Array<String>?,
        callBack: (List<MediaBean>) -> Unit
    ) {
        Async.action(object : Call<List<MediaBean>>() {
            override fun call(): List<MediaBean> {
                val totalList = mutableListOf<MediaBean>()

                // 从系统相册获取所有图片/视频
                if (albums != null) {
                    val albumList = queryMediaFromAlbum(context, albums)
                    totalList.addAll(albumList)
                }

                // 从路径获得媒体文件: file:///storage/emulated/0/Pictures/shot1.jpg
                if (filePaths != null) {
                    val fileList = queryMediaFromFile(context, filePaths)
                    totalList.addAll(fileList)
                }

                // Album rows arrive sorted but file rows do not, so the merged list is sorted
                // ascending by createTime (milliseconds for both sources) and reversed below;
                // lists of zero or one item skip the sort.
                if (totalList.size > 1) {
                    totalList.sortBy {
                        it.createTime
                    }
                }

                // 按创建时间由大到小排序
                return totalList.reversed()
            }
        })
            .actionOn(ThreadEnv.io())
            .nextOn(ThreadEnv.ui())
            .finish(object : Finish<List<MediaBean>>() {
                override fun finish(result: List<MediaBean>?) {
                    // A null result is dropped, so the callback is not invoked in that case.
                    result?.let { callBack.invoke(it) }
                }
            })
    }

    fun queryMediaFromAlbum(context: Context, albums: Array<String>): List<MediaBean> {
        val results = mutableListOf<MediaBean>()
        val count = albums.size
        // One BUCKET_DISPLAY_NAME placeholder per album name. Example: albums [Camera,
        // Screenshots] give (media_type=? OR media_type=?) AND _size>0 AND (bucket_display_name=?
        // OR bucket_display_name=?) with args [image type, video type, Camera, Screenshots]; the
        // SIZE>0 test leaves out empty entries.
        var selection: String =
            "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR " +
                    MediaStore.Files.FileColumns.MEDIA_TYPE + "=?) AND " +
                    MediaStore.Files.FileColumns.SIZE + ">0 AND (" +
                    MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME + "=?"
        for (i in 1 until count) {
            selection += (" OR " + MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME + "=?")
        }
        selection += ")"
        val selectionArgs = mutableListOf<String>(
            MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString(),
            MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString()
        )
        selectionArgs.addAll(albums)

        var cursor: Cursor? = null
        try {
            // A fresh signal is stored before the query so cancelQuery can abort it while it runs.
            cancellationSignal = CancellationSignal()
            cursor = ContentResolverCompat.query(
                context.contentResolver, queryURI, projection, selection,
                selectionArgs.toTypedArray(), MediaStore.Images.Media.DATE_MODIFIED + "  desc",
                cancellationSignal
            )

            while (cursor != null && cursor.moveToNext()) {
                val fileId =
                    cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID))
                // 文件的MIME类型
                val mimeType =
                    cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE))

                val baseUri = when {
                    MimeType.isImage(mimeType) -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    MimeType.isVideo(mimeType) -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    else -> MediaStore.Files.getContentUri("external")
                }
                val bean = MediaBean()
                bean.name =
                    cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME))
                bean.mediaUri = ContentUris.withAppendedId(baseUri, fileId)
                bean.mimeType = mimeType
                // DATE_MODIFIED is in seconds; multiplying by 1000 gives milliseconds to match
                // File.lastModified, e.g. 1500 becomes 1500000.
                bean.createTime =
                    cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED))
                        .toLong() * 1000
                if (MimeType.isVideo(mimeType)) {
                    bean.duration =
                        cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DURATION))
                }

                results.add(bean)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            cancellationSignal = null
        } finally {
            cursor?.close()
        }

        return results
    }

    fun queryMediaFromFile(context: Context, filePaths: Array<String>): List<MediaBean> {
        val results = mutableListOf<MediaBean>()

        // 从路径获得媒体文件: file:///storage/emulated/0/Pictures/shot1.jpg
        filePaths.forEach {
            // listFiles returns null for a path that is not a readable directory, so that path
            // adds nothing; only direct children are scanned, not subfolders.
            val files = File(it).listFiles()
            files?.forEach { file ->
                // 判断mimeType，是图片或视频才展示
                val uri = Uri.fromFile(file)
                val mimeType = file.mimeType(context)
                if (MimeType.isImage(mimeType) || MimeType.isVideo(mimeType)) {
                    val bean = MediaBean()
                    bean.name = file.name
                    bean.mediaUri = uri
                    bean.mimeType = mimeType
                    bean.createTime = file.lastModified()
                    if (MimeType.isVideo(mimeType)) {
                        bean.duration = file.duration()
                    }

                    results.add(bean)
                }
            }
        }

        return results
    }

    fun deleteFile(context: Context, mediaUri: Uri?, callBack: ((Boolean) -> Unit)?) {
        // A null URI returns at once and the callback is never invoked.
        if (mediaUri == null) return
        deleteFiles(context, arrayListOf(mediaUri), callBack)
    }

    fun deleteFiles(context: Context, mediaUris: List<Uri>?, callBack: ((Boolean) -> Unit)?) {
        Async.action(object : Call<Boolean>() {
            override fun call(): Boolean {
                // Starts true and turns false only when an existing file fails to delete;
                // content-URI deletes, missing files, other schemes and a null list leave it true.
                var result = true
                mediaUris?.forEach {
                    when (it.scheme) {
                        ContentResolver.SCHEME_CONTENT -> {
                            // parseId reads the trailing id, which is then matched against _ID in
                            // the Files table.
                            val fileId = ContentUris.parseId(it)
                            SecuredStore.mContext.contentResolver.delete(
                                queryURI,
                                MediaStore.Video.VideoColumns._ID + "=?",
                                arrayOf(fileId.toString())
                            )
                        }
                        ContentResolver.SCHEME_FILE -> {
                            it.path?.let { path ->
                                val file = File(path)
                                if (file.exists()) {
                                    val deleteResult = file.delete()
                                    if (deleteResult) {
                                        // The MediaStore is told only after a successful disk
                                        // delete, so the album stops listing the removed file.
                                        notifyAlbumDeleteFile(context, file)
                                    } else {
                                        result = false
                                        L.e(TAG, "removeFiles method delete file fail, file is $path")
                                    }
                                }
                            }
                        }
                    }
                }

                return result
            }
        })
            .actionOn(ThreadEnv.io())
            .nextOn(ThreadEnv.ui())
            .finish(object : Finish<Boolean>() {
                // Runs on the ui ThreadEnv with the combined result; a null callback makes this a
                // no-op.
                override fun finish(result: Boolean) {
                    callBack?.invoke(result)
                }
            })
    }

    /**
     * 通知系统媒体库删除文件
     * @param deleteFile 删除了的文件
     */
    private fun notifyAlbumDeleteFile(context: Context, deleteFile: File) {
        // The value is the file's MIME type, not a path; it decides which MediaStore table to
        // clean, and other types clean none.
        val path = deleteFile.mimeType(context)
        try {
            if (MimeType.isImage(path)) {
                val where = StringBuilder()
                    .append(MediaStore.Images.Media.DATA)
                    .append(" = ?")
                    .toString()
                // The argument is the absolute path, so only rows whose DATA equals that path
                // are removed.
                val delImagers = context.contentResolver.delete(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    where, arrayOf(deleteFile.absolutePath)
                )
                if (delImagers > 0) {
                    L.d(TAG, "notify Album delete image success")
                }
            } else if (MimeType.isVideo(path)) {
                val where = StringBuilder()
                    .append(MediaStore.Video.Media.DATA)
                    .append(" = ?")
                    .toString()
                val delImagers = context.contentResolver.delete(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    where, arrayOf(deleteFile.absolutePath)
                )
                if (delImagers > 0) {
                    L.d(TAG, "notify Album delete video success")
                }
            }
        } catch (e: Exception) {
            // Exceptions are only printed, so a MediaStore failure here leaves the disk delete
            // counted as success.
            e.printStackTrace()
        }
    }
}
