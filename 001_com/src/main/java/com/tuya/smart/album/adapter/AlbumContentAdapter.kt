/*
 * Feeds a RecyclerView with album media, binding each item either to a zoomable photo page or to a
 * video page depending on the bean's isVideo flag. A full bind draws the item, while a bind with a
 * payload code only forwards a paging, restart or seek event to the existing holder. Holders keep
 * a WeakReference back to the adapter so that taps and playback can toggle the shared immersion
 * state. The adapter reports data refreshes, immersion changes and the selected video's progress
 * to a single optional listener, so the listener should be set before these events happen.
 */
package com.tuya.smart.album.adapter

import android.content.Context
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.AbstractDraweeController
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tuya.smart.album.R
import com.tuya.smart.album.bean.MediaBean
import com.tuya.smart.album.view.AlbumVideoView
import com.tuya.smart.video.weiget.draweeview.AnimatedZoomableControllerSupport
import com.tuya.smart.video.weiget.draweeview.DoubleTapGestureListener
import com.tuya.smart.video.weiget.draweeview.ZoomableDraweeView

import java.lang.ref.WeakReference
import java.util.ArrayList

/**
 * @description 相册内容页面适配器
 */
class AlbumContentAdapter(private val mContext: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Payload codes read by the three-argument onBindViewHolder; only the first payload in the
     * list is acted on.
     */
    companion object {
        const val PAYLOAD_PAGE_SCROLLED = 100
        const val PAYLOAD_PAGE_RESTART = 101
        const val PAYLOAD_SEEK_PROGRESS_CHANGED = 102
        const val PAYLOAD_SEEK_START = 103
        const val PAYLOAD_SEEK_STOP = 104
    }

    /**
     * Mutated only by updateData and removeItem, each of which ends with a full refresh.
     */
    private var mMediaList: MutableList<MediaBean> = ArrayList()
    /**
     * Starts false and changes only through switchImmersionMode(Boolean, Boolean), which ignores
     * requests that match the current state.
     */
    private var isImmersed: Boolean = false
    private var onAlbumContentAdapterListener: OnAlbumContentAdapterListener? = null

    /**
     * Returns 2 for video and 1 otherwise; onCreateViewHolder must use the same codes to pick the
     * layout.
     */
    override fun getItemViewType(position: Int): Int {
        return when (mMediaList[position].isVideo) {
            true -> 2
            else -> 1
        }
    }

    /**
     * Any type other than 2 gets a photo holder; holders receive a WeakReference so they do not
     * keep the adapter reachable.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            2 -> VideoViewHolder(
                LayoutInflater.from(mContext).inflate(
                    R.layout.camera_album_recycle_item_video,
                    parent,
                    false
                ), WeakReference(this)
            )
            else -> PhotoViewHolder(
                LayoutInflater.from(mContext).inflate(
                    R.layout.camera_album_recycle_item_photo,
                    parent,
                    false
                ), WeakReference(this)
            )
        }
    }

    override fun getItemCount(): Int {
        return mMediaList.size
    }

    /**
     * Both holder kinds made here implement IMediaViewHolder, so every holder this adapter creates
     * passes the check.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is IMediaViewHolder) {
            holder.onBindViewHolder(mMediaList[position])
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty payload list means a full rebind; otherwise only payloads[0] is used, so merged
        // payloads [100, 103] handle only the scroll, and unknown codes do nothing.
        if (payloads.isNotEmpty()) {
            when (payloads[0]) {
                PAYLOAD_PAGE_SCROLLED -> {
                    if (holder is IMediaViewHolder) {
                        holder.onViewPagerScrolled()
                    }
                }
                // Restart and seek payloads reach only VideoViewHolder; photo holders ignore them.
                PAYLOAD_PAGE_RESTART -> {
                    if (holder is VideoViewHolder) {
                        holder.onActivityRestart()
                    }
                }
                PAYLOAD_SEEK_PROGRESS_CHANGED -> {
                    if (holder is VideoViewHolder) {
                        // The progress is read from the listener when the payload is bound, not
                        // carried in the payload; with no listener the update is dropped.
                        onAlbumContentAdapterListener?.getSeekBarProgress()?.let {
                            holder.onProgressChanged(it)
                        }
                    }
                }
                PAYLOAD_SEEK_START -> {
                    if (holder is VideoViewHolder) {
                        holder.onStartTrackingTouch()
                    }
                }
                PAYLOAD_SEEK_STOP -> {
                    if (holder is VideoViewHolder) {
                        holder.onStopTrackingTouch()
                    }
                }
            }
        } else {
            onBindViewHolder(holder, position)
        }
    }

    /**
     * 获取MediaBean
     * @param position 位置
     */
    fun getItemBean(position: Int): MediaBean? {
        // Out-of-range positions return null instead of throwing: with size 3, positions -1 and 3
        // both give null.
        val size = mMediaList.size
        return if (position < 0 || size <= position) {
            null
        } else {
            mMediaList[position]
        }
    }

    /**
     * 获取列表的位置
     * @param mediaBean bean对象
     */
    fun getItemIndex(mediaBean: MediaBean): Int {
        // Relies on MediaBean equality; returns -1 when absent and the first match when duplicates
        // exist.
        return mMediaList.indexOf(mediaBean)
    }

    /**
     * 更新数据
     * 
     * @param mediaList 相册列表
     */
    fun updateData(mediaList: List<MediaBean>?) {
        // A null list leaves the current data untouched and sends no notification, while an empty
        // list clears everything.
        mediaList ?: return
        // The elements are copied into the adapter's own list, so later changes to the caller's
        // list do not reach the adapter.
        mMediaList.clear()
        mMediaList.addAll(mediaList)
        notifyDataChanged()
    }

    /**
     * 删除单张图片或者视频
     * @param mediaBean bean对象
     */
    fun removeItem(mediaBean: MediaBean) {
        // Removes only the first equal element and refreshes even when nothing was removed.
        mMediaList.remove(mediaBean)
        notifyDataChanged()
    }

    /**
     * Refreshes the adapter before telling the listener, so the listener already sees the new item
     * count.
     */
    private fun notifyDataChanged() {
        notifyDataSetChanged()

        onAlbumContentAdapterListener?.onNotifyDataSetChanged()
    }

    /**
     * 设置监听
     *
     * @param listener 监听
     */
    fun setOnAlbumContentAdapterListener(listener: OnAlbumContentAdapterListener) {
        this.onAlbumContentAdapterListener = listener
    }

    /**
     * Toggle used by the tap handlers; it is always animated.
     */
    private fun switchImmersionMode() {
        switchImmersionMode(!isImmersed, true)
    }

    /**
     * Example: with isImmersed false, calling (true, false) sets it to true and notifies the
     * listener once; repeating the same call returns early with no callback.
     */
    internal fun switchImmersionMode(inImmersionMode: Boolean, animate: Boolean) {
        if (inImmersionMode == isImmersed) {
            return
        }
        isImmersed = inImmersionMode
        //监听事件
        onAlbumContentAdapterListener?.onSwitchImmersionMode(inImmersionMode, animate)
    }

    /**
     * @description 图片页面
     */
    class PhotoViewHolder(
        itemView: View,
        override var mAlbumContentAdapter: WeakReference<AlbumContentAdapter>?
    ) : RecyclerView.ViewHolder(itemView),
        IMediaViewHolder {

        /**
         * Builds a new Fresco request and controller on every bind, so a recycled view shows the
         * new bean's mediaUri; zoom is capped at 3x.
         */
        override fun onBindViewHolder(bean: MediaBean) {
            val imageRequest: ImageRequest =
                ImageRequestBuilder.newBuilderWithSource(bean.mediaUri).build()
            val mGestureControllerController: AbstractDraweeController<*, *> =
                Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest).build()
            val gestureZoomableController: AnimatedZoomableControllerSupport =
                AnimatedZoomableControllerSupport.newInstance()!!

            // 设置放大比例
            gestureZoomableController.setMaxScaleFactor(3f)

            val mZoomableDraweeView: ZoomableDraweeView =
                itemView.findViewById(R.id.view_zoomable_image)

            mZoomableDraweeView.setZoomableController(gestureZoomableController)

            mZoomableDraweeView.controller = mGestureControllerController

            mZoomableDraweeView.setAllowTouchInterceptionWhileZoomed(false)

            val doubleTapGestureListener = DoubleTapGestureListener(mZoomableDraweeView)

            // Double-tap events go to DoubleTapGestureListener, and a confirmed single tap toggles
            // immersion and consumes the event.
            mZoomableDraweeView.setTapListener(object :
                GestureDetector.SimpleOnGestureListener() {

                override fun onDoubleTapEvent(e: MotionEvent): Boolean {
                    return doubleTapGestureListener.onDoubleTapEvent(e)
                }

                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    mAlbumContentAdapter?.get()?.switchImmersionMode()
                    return true
                }
            })
        }

        /**
         * Photo pages need no action when the page scrolls.
         */
        override fun onViewPagerScrolled() {

        }
    }

    /**
     * @description 视频页面
     */
    class VideoViewHolder(
        itemView: View,
        override var mAlbumContentAdapter: WeakReference<AlbumContentAdapter>?
    ) : RecyclerView.ViewHolder(itemView),
        IMediaViewHolder {

        /**
         * The listeners are attached again on every bind and replace the previous ones; each
         * captures this bind's bean and videoView.
         */
        override fun onBindViewHolder(bean: MediaBean) {
            val videoView: AlbumVideoView = itemView.findViewById<AlbumVideoView>(R.id.view_album_video)
            videoView.setData(bean)
            videoView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // If the adapter is still alive, immersion is toggled and the view gets the
                    // new state with animation; the click is tracked on both branches.
                    mAlbumContentAdapter?.get()?.run {
                        switchImmersionMode()
                        videoView.onImmersionModeChanged(isImmersed, true)
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    } ?: run {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }
            })
            videoView.setOnAlbumVideoViewListener(object :
                AlbumVideoView.OnAlbumVideoViewListener {
                // Any play-state change, whether starting or stopping, forces immersion on without
                // animation; the view is told even when the adapter skipped the change because it
                // was already immersed.
                override fun onPlayStateChanged(playing: Boolean) {
                    mAlbumContentAdapter?.get()?.switchImmersionMode(true, false)
                    videoView.onImmersionModeChanged(true, false)
                }

                // Progress is forwarded only when the listener reports this holder's bean as
                // selected, so a bound but unselected page does not report its playback.
                override fun onProgressChanged(progress: Int, max: Int) {
                    mAlbumContentAdapter?.get()?.let {
                        // 判断当前item是否选中
                        if (it.onAlbumContentAdapterListener != null && it.onAlbumContentAdapterListener?.isSelected(
                                bean
                            ) == true
                        ) {
                            mAlbumContentAdapter?.get()?.onAlbumContentAdapterListener?.onVideoProgressChanged(
                                progress,
                                max
                            )
                        }
                    }
                }

                // Schedules StartVideoWhenStopTrackingTouchRunnable on the video view after 2000
                // ms and passes this listener to it.
                override fun onStartVideoWhenStopTrackingTouch() {
                    videoView.postDelayed(
                        StartVideoWhenStopTrackingTouchRunnable(this),
                        2000L
                    )
                }
            })
        }

        /**
         * Each of these methods looks up the video view by id on every call instead of caching it.
         */
        override fun onViewPagerScrolled() {
            itemView.findViewById<AlbumVideoView>(R.id.view_album_video).stopVideo()
        }

        fun onActivityRestart() {
            itemView.findViewById<AlbumVideoView>(R.id.view_album_video).onActivityRestart()
        }

        fun onProgressChanged(progress: Int) {
            itemView.findViewById<AlbumVideoView>(R.id.view_album_video).onProgressChanged(progress)
        }

        fun onStartTrackingTouch() {
            itemView.findViewById<AlbumVideoView>(R.id.view_album_video).onStartTrackingTouch()
        }

        fun onStopTrackingTouch() {
            itemView.findViewById<AlbumVideoView>(R.id.view_album_video).onStopTrackingTouch()
        }
    }

    /**
     * @description 视频和图片页面
     */
    interface IMediaViewHolder {
        /**
         * A weak reference; when get() returns null, callers skip the adapter work.
         */
        var mAlbumContentAdapter: WeakReference<AlbumContentAdapter>?

        fun onBindViewHolder(bean: MediaBean)

        fun onViewPagerScrolled()
    }

    /**
     * @description 事件监听接口
     */
    interface OnAlbumContentAdapterListener {
        /**
         * Called by the adapter and its holders; every call goes through a nullable reference, so
         * events are silently skipped while no listener is set.
         */
        fun onVideoProgressChanged(progress: Int, max: Int)

        fun onNotifyDataSetChanged()

        fun onSwitchImmersionMode(isImmersed: Boolean, isAnimate: Boolean)

        fun isSelected(mediaBean: MediaBean): Boolean

        /**
         * Queried each time a PAYLOAD_SEEK_PROGRESS_CHANGED bind arrives.
         */
        fun getSeekBarProgress(): Int
    }
}
