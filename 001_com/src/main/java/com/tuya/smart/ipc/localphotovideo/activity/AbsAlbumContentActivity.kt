/*
 * Shows a list of local photos and videos, handed over through ShareBeanListUtil, as swipeable
 * pages in a ViewPager2, opening at the position passed in the intent. The header shows the
 * current item's date and time; a seek bar and time labels drive video playback; there are share
 * and delete buttons. Page changes update mCurrentPosition, which pushes the position to the
 * adapter, and mCurrentMediaBean, then refresh the header through onCurrentMediaChanged.
 * Subclasses supply the share path, the presenter and the photo and video-cover listeners. The
 * presenter's delete result comes back through onDeleteMediaFinish, which edits both the local
 * list and the adapter.
 */
package com.tuya.smart.ipc.localphotovideo.activity

import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.viewpager2.widget.ViewPager2
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tuya.smart.camera.utils.AppUtils
import com.tuya.smart.camera.utils.L
import com.tuya.smart.ipc.camera.ui.R
import com.tuya.smart.ipc.localphotovideo.adapter.LocalAlbumContentAdapter
import com.tuya.smart.ipc.localphotovideo.bean.MediaContentBean
import com.tuya.smart.ipc.localphotovideo.presenter.IAlbumContentPresenter
import com.tuya.smart.ipc.localphotovideo.utils.DeviceLocalAlbumTools
import com.tuya.smart.ipc.localphotovideo.utils.ShareBeanListUtil
import com.tuya.smart.ipc.localphotovideo.view.ICommonAlbumContentView
import com.tuya.smart.ipc.localphotovideo.view.LocalAlbumVideoView
import com.tuya.smart.uispecs.component.SeekBar
import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener
import com.tuya.smart.uispecs.component.dialog.FamilyDialog
import com.tuya.smart.uispecs.component.dialog.FooterConfirmAndCancelManager
import com.tuya.smart.uispecs.component.dialog.TitleManager
import com.tuya.smart.utils.CommonUtil
import com.syteno.stencil.base.activity.BaseActivity
import com.syteno.stencil.utils.ActivityUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.properties.Delegates

private const val PROGRESS_0 = "00:00"

abstract class AbsAlbumContentActivity : BaseActivity(), ICommonAlbumContentView, LocalAlbumContentAdapter.OnAlbumContentAdapterListener {

    /**
     * Every assignment forwards the new index to the adapter. While the adapter is still null,
     * during initData, the forward is skipped, so initView sets the position on the adapter
     * itself.
     */
    internal  var mCurrentPosition by Delegates.observable(0) { _, _, newValue -> mAlbumContentAdapter?.setCurrentPosition(newValue) }

    /**
     * A copy of the shared list. Indexes into it must match the adapter's items, so deletions
     * remove from both.
     */
    private var mMediaList = ArrayList<MediaContentBean>()

    internal  var mAlbumContentAdapter: LocalAlbumContentAdapter? = null

    protected var mCurrentMediaBean: MediaContentBean? = null
    private var mImmersionAnimator: ValueAnimator? = null
    private var mPresenter: IAlbumContentPresenter? = null

    protected var tvError: View? = null

    abstract val sharePath: String

    abstract val presenter: IAlbumContentPresenter

    abstract val showPhotoListener: LocalAlbumContentAdapter.ShowPhotoListener

    abstract val showVideoCoverListener: LocalAlbumVideoView.ShowVideoCoverListener

    /**
     * initData must run before initView, because the adapter is built from mMediaList and
     * mCurrentPosition.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_local_album_content)
        CommonUtil.setTranslucentStatus(this, true)
        initData()
        initView()
        initPresenter()
    }

    override fun onRestart() {
        super.onRestart()
        // Refreshes the visible page with payload 101 when the activity comes back to the
        // foreground; the adapter decides what that payload does.
        mAlbumContentAdapter?.notifyItemChanged(mCurrentPosition, 101)
    }

    private fun initData() {
        // A missing extra gives -1, which the check below treats as an error.
        mCurrentPosition = intent.getIntExtra(ACTIVITY_EXTRA_POSITION, -1)
        val beanList = ShareBeanListUtil.data
        L.d(TAG, "use ShareBeanListUtil")
        beanList?.let { mMediaList.addAll(it) }
        if (mCurrentPosition == -1 || mMediaList.isEmpty()) {
            L.e(TAG, "initDta err, position: $mCurrentPosition")
            // Leaves when there is no position or the shared list is empty, so later code can
            // expect a current bean.
            ActivityUtils.back(this)
        } else {
            mCurrentMediaBean = mMediaList[mCurrentPosition]
        }
    }

    protected fun setShareButtonEnabled(enable: Boolean) {
        findViewById<ImageView>(R.id.album_share).isEnabled = enable
        if (enable) {
            findViewById<ImageView>(R.id.album_share).clearColorFilter()
        } else {
            // A disabled share button is tinted grey; enabling it clears the tint.
            findViewById<ImageView>(R.id.album_share).setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY)
        }
    }

    private fun initView() {
        tvError = findViewById(R.id.album_error_tip_ig)
        findViewById<ImageView>(R.id.album_back).setOnClickListener { view ->
            ActivityUtils.back(this)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        findViewById<ImageView>(R.id.album_share).setOnClickListener { view ->
            shareMedia(sharePath)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        findViewById<ImageView>(R.id.album_delete).setOnClickListener { view ->
            deleteCurrentMedia()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        mAlbumContentAdapter = LocalAlbumContentAdapter(this, showPhotoListener, showVideoCoverListener)
        mAlbumContentAdapter?.setCurrentPosition(mCurrentPosition)
        mAlbumContentAdapter?.updateData(mMediaList)
        mAlbumContentAdapter?.setOnAlbumContentAdapterListener(this)
        val viewPager2 = findViewById<ViewPager2>(R.id.album_viewpager2)
        viewPager2.adapter = mAlbumContentAdapter
        viewPager2.setCurrentItem(mCurrentPosition, false)
        viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // The page selected most recently whose scroll-start notification is still pending; -1
            // means none is pending.
            private var currentPosition = -1
            override fun onPageSelected(position: Int) {
                // The old index is captured before mCurrentPosition is overwritten, so the posted
                // check can tell whether the page really changed.
                val temp = mCurrentPosition
                currentPosition = position
                mCurrentPosition = position
                mCurrentMediaBean = mAlbumContentAdapter?.getItemBean(position)
                // Posting puts the refresh of the new page after the current pager callback and
                // layout, not inside them.
                viewPager2.post {
                    if (temp != position) {
                        mAlbumContentAdapter?.notifyItemChanged(currentPosition)
                    }
                }
                onCurrentMediaChanged()
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                // once scrolling starts, notify the last selected page
                if (state != ViewPager2.SCROLL_STATE_IDLE) {
                    // Fires once per selection: after the first non-idle state, currentPosition is
                    // reset to -1, so later scroll states during the same swipe do nothing.
                    if (currentPosition >= 0) {
                        val lastPosition = currentPosition
                        // lastPosition is copied so the posted block uses this index even if
                        // currentPosition changes before it runs.
                        viewPager2.post { mAlbumContentAdapter?.notifyItemChanged(lastPosition, 100) }
                        currentPosition = -1
                    }
                }
            }
        })
        findViewById<SeekBar>(R.id.mg_video_seek_bar).apply {
            setScrubberColor(Color.WHITE)
            setTrackColor(Color.WHITE)
            setRippleColor(Color.WHITE)
            setThumbColor(Color.WHITE, Color.WHITE)
            setIndicatorPopupEnabled(false)
        }
        findViewById<SeekBar>(R.id.mg_video_seek_bar).setOnProgressChangeListener(object : SeekBar.OnProgressChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only drags by the user notify the adapter. Programmatic updates from
                // onVideoProgressChanged still update the time label below.
                if (fromUser) {
                    mAlbumContentAdapter?.notifyItemChanged(mCurrentPosition, 102)
                }
                L.d(TAG, "position: $progress")
                findViewById<TextView>(R.id.mg_current_time).setText(DeviceLocalAlbumTools.parseDuration(progress))
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                mAlbumContentAdapter?.notifyItemChanged(mCurrentPosition, 103)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                mAlbumContentAdapter?.notifyItemChanged(mCurrentPosition, 104)
            }
        })
        onCurrentMediaChanged()
    }

    internal fun onCurrentMediaChanged() {
        if (mCurrentMediaBean != null) {
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
            // With the pattern "yyyy-MM-dd HH:mm", the result is 16 characters: the first 11 are
            // the date plus the trailing space, and the rest is "HH:mm".
            val formatTime = simpleDateFormat.format(mCurrentMediaBean!!.createTime)
            findViewById<TextView>(R.id.album_title).text = (formatTime.substring(0, 11))
            findViewById<TextView>(R.id.album_subtitle).text = (formatTime.substring(11))
            // Switching media always hides the video controls and resets their progress; they are
            // shown again only through updateView(View.VISIBLE).
            updateView(View.INVISIBLE)
        }
    }

    fun updateView(visible:Int) {
        findViewById<SeekBar>(R.id.mg_video_seek_bar).visibility =(visible)
        findViewById<TextView>(R.id.mg_total_time).visibility =(visible)
        findViewById<TextView>(R.id.mg_current_time).visibility =(visible)
        // Progress is reset on every call, whether the controls are shown or hidden.
        findViewById<SeekBar>(R.id.mg_video_seek_bar).progress =(0)
        if(visible== View.VISIBLE){
            // Only computed when the controls become visible, because getDuration opens the file
            // at sharePath.
            findViewById<TextView>(R.id.mg_total_time).text = (this.getDuration(this.sharePath))
        }
    }

    /**
     * Reads the duration in milliseconds from the file's metadata and formats it with
     * DeviceLocalAlbumTools.parseDuration. If the file cannot be read, or has no duration, it
     * falls back to the bean's stored duration, then to "00:00".
     */
    private fun getDuration(filePath: String): String {
        var duration = ""
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(filePath)
            duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION) ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Released in finally, so the retriever is freed even when setDataSource throws.
            retriever.release()
        }
        L.d(TAG, "duration: $duration")
        return if (TextUtils.isEmpty(duration)) {
            mCurrentMediaBean?.duration ?: PROGRESS_0
        } else DeviceLocalAlbumTools.parseDuration(duration.toLong())
    }

    private fun initPresenter() {
        // The subclass's presenter is read once here and kept for delete requests.
        mPresenter = presenter
    }

    private fun deleteCurrentMedia() {
        val footerManager = FooterConfirmAndCancelManager(
                this
                , getString(R.string.ty_cancel), getString(R.string.ty_delete)
                , object : BooleanConfirmAndCancelListener {
            override fun onConfirm(btnId: Any): Boolean {
                // The deletion is only requested here. The UI changes when the presenter calls
                // onDeleteMediaFinish.
                mPresenter?.deleteFile(mCurrentMediaBean)
                return true
            }

            override fun onCancel(btnId: Any): Boolean = true
        })
        footerManager.setConfirmAndCancelColor(ContextCompat.getColor(this, R.color.orange_58)
                , ContextCompat.getColor(this, R.color.uispecs_text_color_title_second))
        FamilyDialog.Builder.create()
                .TitleBuild(TitleManager(this, getString(R.string.ipc_album_delete_hint), true))
                .FooterBuild(footerManager)
                .CancelBuild(true).build().show(this)
    }

    private fun shareMedia(mediaPath: String) {
        // An empty share path does nothing.
        if (TextUtils.isEmpty(mediaPath)) {
            return
        }
        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            var mimeType = "image/jpeg"
            // From Android N onward a content URI from FileProvider is used, with authority
            // packageName + ".provider". Any failure, such as a missing provider entry, is only
            // printed, so the share sheet simply does not open.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    putExtra(Intent.EXTRA_STREAM,
                            FileProvider.getUriForFile(applicationContext, AppUtils.getContext().packageName + ".provider", File(mediaPath)))
                    // Type 1 is shared as JPEG; any other type, or no current bean, is shared as
                    // MP4.
                    mimeType = if (mCurrentMediaBean?.type == 1) "image/jpeg" else "video/mp4"
                    type = mimeType
                    startActivity(this)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                putExtra(Intent.EXTRA_STREAM, Uri.fromFile(File(mediaPath)))
                mimeType = if (mCurrentMediaBean?.type == 1) "image/jpeg" else "video/mp4"
                type = mimeType
                startActivity(this)
            }
        }
    }

    override fun onDeleteMediaFinish(mediaBean: MediaContentBean) {
        // Tells the caller that something was deleted, even when this screen then closes.
        setResult(RESULT_DELETE)
        mAlbumContentAdapter?.apply {
            // Only an item that is not the last in the adapter is removed in place. Deleting the
            // last item closes the screen. For example, with 3 items, deleting index 2 calls back,
            // while deleting index 1 removes it and stays.
            if (getItemIndex(mediaBean) < itemCount - 1) { //如果是最后一个, 那么删除后应该返回
                mMediaList.remove(mediaBean)
                mAlbumContentAdapter?.removeItem(mediaBean)
                // Posted so the pager has processed the removal before its currentItem is read
                // back as the new position.
                findViewById<ViewPager2>(R.id.album_viewpager2).post {
                    mCurrentPosition = findViewById<ViewPager2>(R.id.album_viewpager2).currentItem
                    mCurrentMediaBean = mMediaList[mCurrentPosition]
                    onCurrentMediaChanged()
                }
            } else {
                ActivityUtils.back(this@AbsAlbumContentActivity)
            }
        }
    }

    override fun onSwitchImmersionMode(isImmersed: Boolean, isAnimate: Boolean) {
        // Cancels any running fade, so two animators never write the alphas at once.
        mImmersionAnimator?.cancel()
        val endAlpha = if (isImmersed) 0F else 1F
        if (isAnimate) {
            // Starts from the share button's current alpha, so a fade reversed halfway continues
            // from where it stopped over 300 ms. All six views take the same value.
            mImmersionAnimator = ValueAnimator.ofFloat(findViewById<ImageView>(R.id.album_share).alpha, endAlpha).setDuration(300)
            mImmersionAnimator?.addUpdateListener {
                val animatedValue = it.animatedValue as Float
                findViewById<ImageView>(R.id.album_share).alpha = animatedValue
                findViewById<ImageView>(R.id.album_delete).alpha = animatedValue
                findViewById<ConstraintLayout>(R.id.cl_tool_bar).alpha = animatedValue
                findViewById<SeekBar>(R.id.mg_video_seek_bar).alpha = animatedValue
                findViewById<TextView>(R.id.mg_total_time).alpha = animatedValue
                findViewById<TextView>(R.id.mg_current_time).alpha = animatedValue
            }
            mImmersionAnimator?.start()
        } else {
            findViewById<ImageView>(R.id.album_share).alpha = endAlpha
            findViewById<ImageView>(R.id.album_delete).alpha = endAlpha
            findViewById<ConstraintLayout>(R.id.cl_tool_bar).alpha = endAlpha
            findViewById<SeekBar>(R.id.mg_video_seek_bar).alpha = endAlpha
            findViewById<TextView>(R.id.mg_total_time).alpha = endAlpha
            findViewById<TextView>(R.id.mg_current_time).alpha = endAlpha
        }
    }

    override fun getSeekBarProgress(): Int {
        return findViewById<SeekBar>(R.id.mg_video_seek_bar).progress
    }

    override fun onVideoProgressChanged(progress: Int, max: Int) {
        // Called with playback progress; the seek bar's listener then updates the current-time
        // label.
        findViewById<SeekBar>(R.id.mg_video_seek_bar).progress = progress
        findViewById<SeekBar>(R.id.mg_video_seek_bar).max = max
    }

    override fun isSelected(mediaBean: MediaContentBean): Boolean {
        // Selection means equality with the bean of the page now shown.
        return mCurrentMediaBean == mediaBean
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the shared list, so every new launch must set ShareBeanListUtil.data again before
        // starting.
        ShareBeanListUtil.data = null
    }

    override fun getPageName(): String {
        return TAG
    }

    companion object {
        @JvmField
        val TAG = "AlbumContentActivity"
        /**
         * Result code set after any deletion.
         */
        const val RESULT_DELETE = 100
        /**
         * Intent extra holding the index of the item to open first.
         */
        const val ACTIVITY_EXTRA_POSITION = "position"
    }
}
