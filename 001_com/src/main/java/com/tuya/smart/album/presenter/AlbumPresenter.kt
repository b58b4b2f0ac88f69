/*
 * Drives the album grid. queryMedia fills mMediaBeans from AlbumModel and shows it, and
 * deleteFiles removes selected items from the list and from storage and then refreshes. The view
 * always receives this same list object.
 */
package com.tuya.smart.album.presenter

import android.app.Activity
import android.net.Uri
import com.tuya.smart.album.bean.IMediaBean
import com.tuya.smart.album.bean.MediaBean
import com.tuya.smart.album.bean.MediaTimeBean
import com.tuya.smart.album.contract.AlbumContract
import com.tuya.smart.album.model.AlbumModel
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.android.mvp.presenter.BasePresenter

class AlbumPresenter(
    context: Activity,
    view: AlbumContract.View,
    mExtraAlbumNames: Array<String>?, // 查询图片路径名称
    mExtraAbsolutePaths: Array<String>? // 查询图片绝对路径名称
) : BasePresenter() {

    companion object {
        private const val TAG = "AlbumPresenter"
    }

    protected var mModel: AlbumModel
    protected var mMediaBeans: ArrayList<IMediaBean>
    val context: Activity
    val view: AlbumContract.View

    init {
        this.context = context
        this.view = view
        mModel = AlbumModel(context, mHandler, mExtraAlbumNames, mExtraAbsolutePaths)
        mMediaBeans = arrayListOf()
    }

    fun queryMedia() {
        view.showLoading()

        // The callback replaces the whole list, so a repeated query never appends duplicates.
        mModel.findAllFiles {
            // 查询完成
            mMediaBeans.clear()
            mMediaBeans.addAll(it)

            view.updateData(mMediaBeans)
            view.hideLoading()
        }
    }

    fun hasSelectFiles(): Boolean = mMediaBeans.any { it is MediaBean && it.isSelect }

    fun deleteFiles() {
        val mediaUris = mutableListOf<Uri>()
        // An explicit iterator lets selected items be removed while the list is being walked,
        // without a concurrent-modification error.
        val items: MutableIterator<*> = mMediaBeans.listIterator()
        while (items.hasNext()) {
            val item = items.next()
            if (item is MediaBean && item.isSelect) {
                item.mediaUri?.let { mediaUris.add(it) }
                items.remove()
            }
        }
        // Storage deletion is not awaited; the view is refreshed below right away, and the result
        // is only logged.
        mModel.deleteFiles(mediaUris) {
            L.d(TAG, "deleteFiles result:$it")
        }
        // 清除标题
        val deleteIMediaBeans = mutableListOf<IMediaBean>()
        // Drops date headers left with no items: a header goes when it is last or directly
        // followed by another header. Example: [T1, A(selected), T2, B] becomes [T1, T2, B], then
        // T1 goes, leaving [T2, B].
        for (i in mMediaBeans.indices) {
            if (mMediaBeans[i] is MediaTimeBean
                && (i == mMediaBeans.size - 1 || mMediaBeans[i + 1] is MediaTimeBean)
            ) {
                deleteIMediaBeans.add(mMediaBeans[i])
            }
        }
        mMediaBeans.removeAll(deleteIMediaBeans)

        view.updateData(mMediaBeans)
    }

    override fun onDestroy() {
        super.onDestroy()
        mModel.onDestroy()
    }
}
