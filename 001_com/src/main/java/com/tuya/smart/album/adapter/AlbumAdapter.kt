/*
 * A RecyclerView adapter that shows a mixed list of time-section headers and photo or video
 * thumbnails, with a selection mode. updateFiles replaces the list, and getItemViewType reads each
 * bean's itemType: 0 inflates a header row and any other value inflates a thumbnail cell. The
 * state field decides whether selection marks appear. transformStatus steps that state and sets or
 * clears the isSelect flag on every MediaBean, while tapping one thumbnail toggles only that bean.
 * Thumbnails are loaded through Fresco at a decoded size derived from the screen width.
 */
package com.tuya.smart.album.adapter

import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tuya.smart.album.R
import com.tuya.smart.album.bean.IMediaBean
import com.tuya.smart.album.bean.MediaBean
import com.tuya.smart.album.bean.MediaTimeBean
import com.tuya.smart.album.extend.visibleOrInvisible

/**
 * AlbumAdapter
 */
class AlbumAdapter(private val mContext: Context, private val mOnItemClickListener: AlbumAdapter.OnItemClickListener?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The STATUS_* values are the states held in state, and SELECT_TRANSFORMED is the payload sent
     * with notifyItemChanged when a thumbnail is tapped.
     */
    companion object {
        const val STATUS_SELECT = 100
        const val STATUS_SHOW = 101
        const val STATUS_SELECT_ALL = 102
        const val STATUS_SELECT_NONE = 103
        const val TYPE_PHOTO = 1
        const val TYPE_VIDEO = 2
        private const val SELECT_TRANSFORMED = 200
    }

    /**
     * Headers and media beans sit here in display order, and adapter positions index it directly,
     * so header rows count toward getItemCount.
     */
    private var mMediaList: MutableList<IMediaBean> = ArrayList()
    private var state = STATUS_SHOW

    private val screenWidth: Int
        private get() {
            val wm = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val metrics = DisplayMetrics()
            wm.defaultDisplay.getMetrics(metrics)
            // Returns the width in pixels. It is recomputed from the display on every access.
            return metrics.widthPixels
        }

    /**
     * 设置状态
     * @param status 状态
     */
    fun setStatus(status: Int) {
        // The state is assigned without any notify call, so visible checkmarks only change on the
        // next rebind.
        state = status
    }

    /**
     * 判断是否全选
     */
    fun checkSelectAll(): Boolean {
        // Non-MediaBean entries such as headers are skipped, so an empty list or a list of only
        // headers returns true.
        for (bean in mMediaList) {
            if (bean is MediaBean && !((bean as MediaBean).isSelect)) {
                return false
            }
        }
        return true
    }

    /**
     * 取消全选全选
     */
    fun selectNone() {
        // The flags are cleared, but state is not changed and the adapter is not notified, so the
        // caller must trigger a refresh.
        for (bean in mMediaList) {
            if (bean is MediaBean) {
                (bean as MediaBean).isSelect = false
            }
        }
    }

    /**
     * 取消选择，恢复显示状态
     */
    fun cancel() {
        state = STATUS_SHOW
        notifyDataSetChanged()
    }

    /**
     * 点击后转换状态，并将选项置为状态
     * @return 变换后的状态
     */
    fun transformStatus(): Int {
        // Starting from STATUS_SHOW, the first call enters STATUS_SELECT without touching flags.
        // The second goes to SELECT_ALL and marks all beans. The third goes to SELECT_NONE and
        // clears them, and later calls keep alternating between those two. Any other value is left
        // unchanged.
        when (state) {
            STATUS_SELECT, STATUS_SELECT_NONE -> {
                state = STATUS_SELECT_ALL
                for (bean in mMediaList) {
                    if (bean is MediaBean) {
                        (bean as MediaBean).isSelect = true
                    }
                }
            }
            STATUS_SELECT_ALL -> {
                state = STATUS_SELECT_NONE
                for (bean in mMediaList) {
                    if (bean is MediaBean) {
                        (bean as MediaBean).isSelect = false
                    }
                }
            }
            STATUS_SHOW -> state = STATUS_SELECT
            else -> {
            }
        }
        // A full refresh is needed because every cell's checkmark image and visibility may have
        // changed.
        notifyDataSetChanged()
        return state
    }

    /**
     * 创建view holder
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val viewHolder: RecyclerView.ViewHolder

        // 非 0 类型为媒体条目，0 为时间分组标题
        if (viewType != 0) {
            val childView = LayoutInflater.from(mContext).inflate(R.layout.photo_thumbnail_item, viewGroup, false)
            viewHolder = MediaViewHolder(childView)
        } else {
            val headView = LayoutInflater.from(mContext).inflate(R.layout.photo_thumbnail_section, viewGroup, false)
            viewHolder = TimeViewHolder(headView)
        }
        return viewHolder
    }

    /**
     * 绑定view holder
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Binding only happens when the holder type matches the bean type; a mismatched pair binds
        // nothing.
        val mediaBean = mMediaList[position]

        if (viewHolder is TimeViewHolder && mediaBean is MediaTimeBean) {
            onBindTimeHolder(viewHolder, mediaBean as MediaTimeBean)
        } else if (viewHolder is MediaViewHolder && mediaBean is MediaBean) {
            onBindMediaHolder(viewHolder, mediaBean as MediaBean)
        }
    }

    /**
     * 获取总数
     */
    override fun getItemCount(): Int = mMediaList.size

    /**
     * 获取viewtype
     */
    override fun getItemViewType(position: Int): Int {
        // An out-of-range position yields -1, which onCreateViewHolder treats like any non-zero
        // type, giving a media cell.
        return if (position < itemCount) {
            mMediaList[position].itemType
        } else -1
    }

    /**
     * 绑定view holder
     */
    private fun onBindTimeHolder(viewHolder: TimeViewHolder, timeBean: MediaTimeBean) {
        viewHolder.tvTime.text = timeBean.title
    }

    /**
     * 绑定媒体view holder
     */
    private fun onBindMediaHolder(viewHolder: MediaViewHolder, mediaBean: MediaBean) {
        // 视频显示时长
        visibleOrInvisible(viewHolder.tvTime, mediaBean.isVideo)
        // The duration text is set for images too, even though the time view's visibility depends
        // on isVideo.
        viewHolder.tvTime.text = mediaBean.durationString
        val request =
            ImageRequestBuilder.newBuilderWithSource(mediaBean.mediaUri);
        // Decode size is a third of the screen width for images and half for others; on a 1080 px
        // wide screen that gives 360×360 and 540×540.
        if (mediaBean.isImage) {
            // 显示图片
            request.setResizeOptions(ResizeOptions(screenWidth / 3, screenWidth / 3));
        } else {
            // 显示视频
            request.setResizeOptions(ResizeOptions(screenWidth / 2, screenWidth / 2));
        }
        val imageRequest = request.build()
        val controller = Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest).build()
        viewHolder.ivItem.controller = controller
        // The listener's callbacks receive only this view, and the tag carries the bean along with
        // it.
        viewHolder.ivItem.tag = mediaBean

        viewHolder.ivItem.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // The tap toggles isSelect in every state, including STATUS_SHOW where the
                // checkmark is hidden. The payload notify rebinds just this item through the
                // two-argument onBindViewHolder.
                mediaBean.isSelect = !mediaBean.isSelect
                notifyItemChanged(viewHolder.adapterPosition, SELECT_TRANSFORMED)
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(v)
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

        })

        // The same listener object handles long presses, and its return value decides whether the
        // press is consumed.
        viewHolder.ivItem.setOnLongClickListener(mOnItemClickListener)

        if (mediaBean.isSelect) {
            viewHolder.ivChoose.setImageResource(R.drawable.local_album_choose_full)
        } else {
            viewHolder.ivChoose.setImageResource(R.drawable.local_album_choose_none_line)
        }
        // Checkmarks are hidden only in STATUS_SHOW; all three selection states show them.
        viewHolder.ivChoose.setVisibility(if (state == STATUS_SHOW) View.GONE else View.VISIBLE)
    }

    /**
     * 更新列表媒体文件
     *
     * @param mediaList 媒体信息列表
     */
    fun updateFiles(mediaList: List<IMediaBean>) {
        // The existing list is cleared and refilled, so later changes to the caller's list do not
        // reach the adapter.
        mMediaList.clear()
        mMediaList.addAll(mediaList)
        notifyDataSetChanged()
    }

    /**
     * 获取所有媒体文件列表
     *
     * @return 所有媒体文件
     */
    fun getAllMediaBean(): ArrayList<MediaBean> {
        // A new list is returned with headers dropped and order kept. The beans themselves are
        // shared, so changing isSelect on them affects what the adapter shows.
        val mediaBeans = ArrayList<MediaBean>()
        for (bean in mMediaList) {
            if (bean is MediaBean) {
                mediaBeans.add(bean)
            }
        }
        return mediaBeans
    }

    /**
     * 图片查看接口
     */
    interface OnItemClickListener : View.OnClickListener, View.OnLongClickListener

    /**
     * header view holder
     */
    class TimeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTime: TextView = itemView.findViewById<View>(R.id.time_title) as TextView
    }

    /**
     * media view holder
     */
    class MediaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * These lookups run once per holder creation and are reused each time the holder is
         * rebound.
         */
        var ivChoose: ImageView = itemView.findViewById<View>(R.id.item_choose) as ImageView
        var ivItem: SimpleDraweeView = itemView.findViewById<View>(R.id.photo_thumbnail_item) as SimpleDraweeView
        var tvTime: TextView =
            itemView.findViewById<View>(R.id.total_time) as TextView
    }
}
