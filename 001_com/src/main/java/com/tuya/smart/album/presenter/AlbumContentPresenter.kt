/*
 * Presenter that deletes one media item through AlbumContentModel and reports it to the view; a
 * null item returns with no view callback, and onDestroy forwards teardown to the model.
 */
package com.tuya.smart.album.presenter

import android.content.Context
import com.tuya.smart.album.bean.MediaBean
import com.tuya.smart.album.contract.AlbumContentContract
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.android.mvp.presenter.BasePresenter

class AlbumContentPresenter(context: Context, private val mView: AlbumContentContract.View) : BasePresenter() {

    companion object {
        const val TAG = "AlbumContentPresenter"
    }

    private val mModel = AlbumContentModel(context, mHandler)

    fun deleteFile(mediaBean: MediaBean?) {
        if (mediaBean == null) return
        // The view is told the item is finished even when deletion fails; a failure only adds an
        // error log.
        mModel.deleteFile(mediaBean) {
            if (!it) L.e(TAG, "delete fail, path: ${mediaBean.mediaUri?.toString()})")
            mView.onDeleteMediaFinish(mediaBean)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mModel.onDestroy()
    }
}
