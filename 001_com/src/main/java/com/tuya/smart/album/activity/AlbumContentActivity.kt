/*
 * Shows a swipeable full-screen viewer for a list of photos and videos, with share, delete and
 * save-to-album actions. The caller puts the list in the companion's static mMediaList and the
 * start index in the intent, and onDestroy clears the list again. A ViewPager2 callback keeps
 * mCurrentPosition and mCurrentMediaBean in step with the visible page and refreshes the date
 * header and the video controls. Page scrolls, seek bar drags and restarts are passed to the
 * adapter as integer payloads on the current item. Deletion goes through AlbumContentPresenter,
 * which reports back through onDeleteMediaFinish.
 */
package com.tuya.smart.album.activity

import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.net.toFile
import androidx.viewpager2.widget.ViewPager2
import androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
import com.tuya.smart.album.R
import com.tuya.smart.album.adapter.AlbumContentAdapter
import com.tuya.smart.album.adapter.AlbumContentAdapter.OnAlbumContentAdapterListener
import com.tuya.smart.album.bean.MediaBean
import com.tuya.smart.album.contract.AlbumContentContract
import com.tuya.smart.album.extend.parseDuration
import com.tuya.smart.album.extend.visibleOrGone
import com.tuya.smart.album.presenter.AlbumContentPresenter
import com.tuya.smart.album.utils.AlbumFileProvider
import com.tuya.smart.album.utils.AlbumUtils
import com.tuya.smart.android.common.utils.L
import com.tuya.smart.uispecs.component.SeekBar
import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener
import com.tuya.smart.uispecs.component.dialog.FamilyDialog
import com.tuya.smart.uispecs.component.dialog.FooterConfirmAndCancelManager
import com.tuya.smart.uispecs.component.dialog.TitleManager
import com.tuya.smart.utils.CommonUtil
import com.tuya.smart.utils.ToastUtil
import com.syteno.stencil.base.activity.BaseActivity
import com.syteno.stencil.utils.ActivityUtils
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Serves both as the presenter's view and as the adapter's listener, so the adapter reads
 * selection and seek position through isSelected and getSeekBarProgress, and pushes playback and
 * immersion changes through onVideoProgressChanged and onSwitchImmersionMode.
 */
class AlbumContentActivity : BaseActivity(), AlbumContentContract.View, OnAlbumContentAdapterListener {

    companion object {
        const val TAG = "AlbumContentActivity"
        /**
         * Intent key for the start index; when it is absent, initData reads the default -1 and
         * closes the screen.
         */
        const val ACTIVITY_EXTRA_POSITION = "position"
        /**
         * 通过静态变量传递媒体列表，在页面销毁时需要手动置空
         */
        var mMediaList: List<MediaBean>? = null
    }

    /**
     * Kept in a field so that a new immersion switch can cancel a fade that is still running.
     */
    private var mImmersionAnimator: ValueAnimator? = null
    private var mAlbumContentAdapter: AlbumContentAdapter? = null
    private var mPresenter: AlbumContentPresenter? = null
    /**
     * Index into both mMediaList and the adapter; it is rewritten on every onPageSelected, and the
     * payload notifications target it.
     */
    private var mCurrentPosition = 0
    private var mCurrentMediaBean: MediaBean? = null
    private var onPageChangeCallback: OnPageChangeCallback? = null
    private var isSupportDownload: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_album_content)
        // Read before initView, because initView uses this flag to show or hide the download
        // button.
        isSupportDownload = intent.getBooleanExtra("extra_support_download", false)
        initData()
        initToolbar()
        initView()
        initPresenter()
    }

    override fun initSystemBarColor() {
        CommonUtil.initSystemBarColor(this, Color.BLACK, true, false)
    }

    override fun onRestart() {
        super.onRestart()
        // Sends payload 101 to the visible item when the activity comes back to the foreground, so
        // the page can refresh itself.
        mAlbumContentAdapter?.notifyItemChanged(mCurrentPosition, 101)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.onDestroy()
        // Clears the shared static list so the activity does not keep it after it ends; each later
        // launch must set it again first.
        mMediaList = null
    }

    override fun initToolbar() {
        super.initToolbar()
        setDisplayHomeAsUpEnabled(R.drawable.tysmart_back_white, null)
    }

    private fun initData() {
        mCurrentPosition = intent.getIntExtra(ACTIVITY_EXTRA_POSITION, -1)
        // A missing position (-1) or an unset list sends the user back instead of opening an empty
        // viewer.
        if (mCurrentPosition != -1 && mMediaList != null) {
            mMediaList?.let {
                mCurrentMediaBean = it[mCurrentPosition]
            }
        } else {
            ActivityUtils.back(this)
        }
    }

    private fun initView() {
        findViewById<ImageView>(R.id.album_share).setOnClickListener {
            shareMedia(mCurrentMediaBean)
        }
        findViewById<ImageView>(R.id.album_delete).setOnClickListener { deleteCurrentMedia() }
        val mAlbumDownload: ImageView = findViewById(R.id.album_download)
        mAlbumDownload.visibleOrGone(isSupportDownload)
        findViewById<ImageView>(R.id.album_download).setOnClickListener {
            // Example: a content URI reports success without copying anything, while a file URI
            // whose file no longer exists leaves saved false and shows the fail toast.
            mCurrentMediaBean?.let{
                // A media-store row is in the album already; a file counts only once it is copied there.
                var saved = !it.isFileUri
                if(it.isFileUri) {
                    val originUri = it.mediaUri
                    if(null != originUri) {
                        val originFile = originUri.toFile()
                        if (null != originFile && originFile.exists()) {
                            saved = AlbumUtils.saveToAlbum(this, originFile.absolutePath, it.mimeType, false)
                        }
                    }
                }
                ToastUtil.shortToast(this, getString(if (saved) R.string.success else R.string.fail))
            }
        }
        // The adapter gets the same static list, so adapter indexes match mCurrentPosition.
        mAlbumContentAdapter = AlbumContentAdapter(this).apply {
            updateData(mMediaList)
        }
        mAlbumContentAdapter?.setOnAlbumContentAdapterListener(this)
        findViewById<ViewPager2>(R.id.album_viewpager2).run {
            adapter = mAlbumContentAdapter
            // Passing false jumps straight to the start page with no scroll animation, so the
            // first page shown is the chosen one.
            setCurrentItem(mCurrentPosition, false)
            onPageChangeCallback = object : OnPageChangeCallback() {
                // Separate copy of the index inside the callback, updated only in onPageSelected;
                // scroll-state events use it to reach the page that was showing before the swipe.
                private var currentPosition = mCurrentPosition
                private var lastState: Int = 0

                override fun onPageSelected(position: Int) {
                    currentPosition = position
                    mCurrentPosition = position
                    mCurrentMediaBean = mAlbumContentAdapter?.getItemBean(mCurrentPosition)
                    this@AlbumContentActivity.onCurrentMediaChanged()
                }

                override fun onPageScrollStateChanged(state: Int) {
                    // Fires only on the move out of idle. Idle to dragging sends payload 100 once;
                    // dragging to settling does not, because lastState is no longer idle.
                    if (lastState == ViewPager2.SCROLL_STATE_IDLE
                        && state != ViewPager2.SCROLL_STATE_IDLE
                    ) {
                        mAlbumContentAdapter?.notifyItemChanged(currentPosition, 100)
                    }
                    lastState = state
                }
            }
            registerOnPageChangeCallback(onPageChangeCallback!!)
        }
        val listener = object : SeekBar.OnProgressChangeListener {
            override fun onProgressChanged(seekBarView: SeekBar, progress: Int, manual: Boolean) {
                // Only a drag by the user sends payload 102 to the page, but the elapsed-time text
                // is updated for every progress change, including ones set from playback.
                if (manual) {
                    mAlbumContentAdapter?.notifyItemChanged(mCurrentPosition, 102)
                }
                val mCurrentTime: TextView = findViewById(R.id.mg_current_time)
                val text = progress.toLong().parseDuration()
                mCurrentTime.text = text
            }

            // Start and stop of a touch drag go to the current page as payloads 103 and 104,
            // around the 102 updates sent while dragging.
            override fun onStartTrackingTouch(seekBarView: SeekBar) {
                mAlbumContentAdapter?.notifyItemChanged(mCurrentPosition, 103)
            }

            override fun onStopTrackingTouch(seekBarView: SeekBar) {
                mAlbumContentAdapter?.notifyItemChanged(mCurrentPosition, 104)
            }

        }
        findViewById<SeekBar>(R.id.mg_video_seek_bar).run {
            setScrubberColor(Color.WHITE)
            setTrackColor(Color.WHITE)
            setRippleColor(Color.WHITE)
            setThumbColor(Color.WHITE, Color.WHITE)
            setIndicatorPopupEnabled(false)
            setOnProgressChangeListener(listener)
        }
        // Runs once at startup, because onPageSelected does not fire for the page set directly
        // with setCurrentItem.
        onCurrentMediaChanged()
    }

    private fun onCurrentMediaChanged() {
        try {
            // Uses a 24-hour pattern only when the system setting equals "24"; any other value,
            // including null, gets the 12-hour pattern with an AM/PM marker.
            val is24Hour =
                "24" == Settings.System.getString(contentResolver, Settings.System.TIME_12_24)
            val dataFormatter =
                if (is24Hour) SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()) else SimpleDateFormat(
                    "yyyy-MM-dd a hh:mm",
                    Locale.getDefault()
                )
            // A null createTime makes format throw, which is caught below and only logged, so the
            // header keeps its previous text.
            val dataString = dataFormatter.format(mCurrentMediaBean?.createTime)
            // Both patterns start with "yyyy-MM-dd " (ten characters plus a space), so index 11
            // splits the date into the title and the time part ("HH:mm" or "a hh:mm") into the
            // subtitle.
            findViewById<TextView>(R.id.album_title).text = dataString.substring(0, 11)
            findViewById<TextView>(R.id.album_subtitle).text = dataString.substring(11)
        } catch (e: Exception) {
            L.e(TAG, "Date format error:" + mCurrentMediaBean?.createTime)
        }
        // INVISIBLE rather than GONE keeps the layout space of the video controls when a photo is
        // shown.
        val visibility: Int = if (mCurrentMediaBean?.isVideo == true) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
        findViewById<SeekBar>(R.id.mg_video_seek_bar).visibility = visibility
        findViewById<TextView>(R.id.mg_total_time).visibility = visibility
        findViewById<TextView>(R.id.mg_current_time).visibility = visibility
        // Resets the seek bar to zero on every page change, so a new video starts its controls at
        // the beginning.
        findViewById<SeekBar>(R.id.mg_video_seek_bar).progress = 0
        findViewById<TextView>(R.id.mg_total_time).text =
            mCurrentMediaBean?.duration.parseDuration()
    }

    private fun initPresenter() {
        mPresenter = AlbumContentPresenter(this, this)
    }

    /**
     * 删除当前媒体
     */
    private fun deleteCurrentMedia() {
        // Confirming hands the current item to the presenter, and the outcome comes back through
        // onDeleteMediaFinish. Both buttons return true.
        val footerManage =
            FooterConfirmAndCancelManager(
                this,
                getString(R.string.ty_cancel),
                getString(R.string.ty_delete),
                object : BooleanConfirmAndCancelListener {
                    override fun onConfirm(param: Any): Boolean {
                        mPresenter?.deleteFile(mCurrentMediaBean)
                        return true
                    }

                    override fun onCancel(param: Any): Boolean {
                        return true
                    }
                })
        footerManage.setConfirmAndCancelColor(
            ContextCompat.getColor(this, R.color.orange_58),
            ContextCompat.getColor(this, R.color.uispecs_text_color_title_second)
        )
        FamilyDialog.Builder.create()
            .TitleBuild(TitleManager(this, getString(R.string.ipc_album_delete_hint), true))
            .FooterBuild(footerManage)
            .CancelBuild(true)
            .build()
            .show(this)
    }

    /**
     * 分享文件
     */
    private fun shareMedia(media: MediaBean?) {
        // Nothing is shared when there is no media or the media has no URI.
        val uri = media?.mediaUri ?: return
        val shareIntent = Intent().apply {
            action = Intent.ACTION_SEND
            val type = media.mimeType
            // android 7.0以上通过FileProvider分享file类型的uri
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    // From Android N on, a file-scheme URI is turned into a content URI through
                    // the "<package>.provider" authority; other schemes are shared as they are.
                    // Any exception is printed and the share is dropped.
                    val shareUri: Uri? = if("file" == uri.scheme) {
                        AlbumFileProvider.getUriForFile(
                            applicationContext,
                            "$packageName.provider",
                            uri.toFile()
                        )
                    }else {
                        uri
                    }
                    putExtra(Intent.EXTRA_STREAM, shareUri)
                    setType(mCurrentMediaBean?.mimeType)
                    startActivity(this)
                }catch (e: Exception){
                    e.printStackTrace()
                }
            } else {
                putExtra(Intent.EXTRA_STREAM, uri)
                setType(type)
                startActivity(this)
            }
        }
    }

    override fun onDeleteMediaFinish(mediaBean: MediaBean) {
        mAlbumContentAdapter?.let {
            // Example with five items: deleting index 2 removes that page, and the pager moves on;
            // deleting index 4 (not below 4) sets result 100 and leaves the screen instead.
            if (it.getItemIndex(mediaBean) < it.itemCount - 1) {
                mAlbumContentAdapter?.removeItem(mediaBean)
            } else {
                setResult(100)
                ActivityUtils.back(this)
            }
        }
    }

    /**
     * 切换沉浸模式
     */
    override fun onSwitchImmersionMode(toImmersionMode: Boolean, animate: Boolean) {
        // Cancelling first stops an older fade from writing alpha values over this one.
        mImmersionAnimator?.cancel()
        val alphaValue = if (toImmersionMode) 0F else 1F
        if (animate) {
            // The fade starts from the share icon's current alpha, so an interrupted fade
            // continues from where it stopped instead of jumping. It lasts 300 ms and applies the
            // same value to every toolbar and video control.
            mImmersionAnimator =
                ValueAnimator.ofFloat(findViewById<ImageView>(R.id.album_share).alpha, alphaValue)
                    .setDuration(300).apply {
                        addUpdateListener { animator ->
                            val value = animator.animatedValue as Float
                            findViewById<ImageView>(R.id.album_download).alpha = value
                            findViewById<ImageView>(R.id.album_share).alpha = value
                            findViewById<ImageView>(R.id.album_delete).alpha = value
                            findViewById<ConstraintLayout>(R.id.cl_tool_bar).alpha = value
                            findViewById<SeekBar>(R.id.mg_video_seek_bar).alpha = value
                            findViewById<TextView>(R.id.mg_total_time).alpha = value
                            findViewById<TextView>(R.id.mg_current_time).alpha = value
                        }
                    }
            mImmersionAnimator?.start()
        } else {
            // Without animation, all the same views are set directly to 0 (immersive) or 1.
            findViewById<ImageView>(R.id.album_download).alpha = alphaValue
            findViewById<ImageView>(R.id.album_share).alpha = alphaValue
            findViewById<ImageView>(R.id.album_delete).alpha = alphaValue
            findViewById<ConstraintLayout>(R.id.cl_tool_bar).alpha = alphaValue
            findViewById<SeekBar>(R.id.mg_video_seek_bar).alpha = alphaValue
            findViewById<TextView>(R.id.mg_total_time).alpha = alphaValue
            findViewById<TextView>(R.id.mg_current_time).alpha = alphaValue
        }
    }

    /**
     * Lets the adapter read the seek position, for example to seek playback after a drag ends with
     * payload 104.
     */
    override fun getSeekBarProgress(): Int {
        return findViewById<SeekBar>(R.id.mg_video_seek_bar).progress
    }

    /**
     * Called with playback progress; updating progress here triggers onProgressChanged with manual
     * false, which only refreshes the time text.
     */
    override fun onVideoProgressChanged(progress: Int, length: Int) {
        findViewById<SeekBar>(R.id.mg_video_seek_bar).progress = progress
        findViewById<SeekBar>(R.id.mg_video_seek_bar).setMax(length)
    }

    override fun isSelected(mediaBean: MediaBean): Boolean {
        // Compares with MediaBean equality, so the adapter can tell whether a bound item is the
        // one on screen.
        return mCurrentMediaBean == mediaBean
    }

    override fun onNotifyDataSetChanged() {
        // Replays onPageSelected with the pager's current item, so the current bean, index and
        // header follow the adapter data after a change such as removeItem.
        onPageChangeCallback?.onPageSelected(findViewById<ViewPager2>(R.id.album_viewpager2).currentItem)
    }

    override fun getPageName(): String {
        return TAG
    }

    /**
     * Opts out of the shared theme handling and uses this activity's own theme, in line with the
     * black system bars set above.
     */
    override fun isAdaptTheme(): Boolean {
        return false
    }

    override fun isUseCustomTheme(): Boolean {
        return true
    }
}
