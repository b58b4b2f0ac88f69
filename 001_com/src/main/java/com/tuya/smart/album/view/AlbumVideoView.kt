/*
 * Plays the video of one MediaBean on a TextureView, with a Fresco-loaded cover image over it and
 * a tappable play/pause controller overlay. The MediaPlayer is created in
 * onSurfaceTextureAvailable and released in onSurfaceTextureDestroyed, so its lifetime follows the
 * texture surface; setData only reloads a player that already exists. State goes out through
 * OnAlbumVideoViewListener: progress is polled on a Timer and posted to the UI thread. Seek-bar
 * drags come in through onStartTrackingTouch, onProgressChanged and onStopTrackingTouch, in that
 * order. Video size reports resize the texture and cover to fit the view.
 */
package com.tuya.smart.album.view

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.AudioManager
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView
import android.view.ViewPropertyAnimator
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.tuya.smart.album.R
import com.tuya.smart.album.bean.MediaBean
import com.tuya.smart.android.common.utils.L
import java.io.IOException
import java.util.Timer
import java.util.TimerTask

// the layout's views (they came from kotlinx.android.synthetic, which has no artifact)
private val AlbumVideoView.mg_video_view: TextureView get() = findViewById(R.id.mg_video_view)
/**
 * Each of these getters runs findViewById on every access; nothing is cached.
 */
private val AlbumVideoView.mg_video_cover: com.facebook.drawee.view.SimpleDraweeView get() = findViewById(R.id.mg_video_cover)
private val AlbumVideoView.mg_controller: android.view.View get() = findViewById(R.id.mg_controller)

class AlbumVideoView : ConstraintLayout, TextureView.SurfaceTextureListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener {

    private var mMediaBean: MediaBean? = null

    // Stays null until a surface is available with a media URI, and becomes null again after the
    // surface is destroyed, which is why every call goes through ?.
    private var mMediaPlayer: MediaPlayer? = null

    private var onAlbumVideoViewListener: OnAlbumVideoViewListener? = null

    private var mControllerViewAnimator: ViewPropertyAnimator? = null

    private var mUpdateTimer: Timer? = null

    // Wraps the TextureView's SurfaceTexture; setData hands it to a reloaded player.
    private var mSurface: Surface? = null

    /**
     * 标记当用户拖动进度条时，是否在拖动之前视频处于播放状态
     */
    private var shouldRestorePlaying = false



    // Records the last requested cover state, not its current alpha, so it is already false while
    // the 400 ms fade-out runs.
    private var isVideoCoverVisible = true

    interface OnAlbumVideoViewListener {

        /**
         * 播放进度变化
         */
        fun onProgressChanged(progress: Int, max: Int)

        /**
         * 当用户拖动进度条时，是否继续播放视频
         */
        fun onStartVideoWhenStopTrackingTouch()

        /**
         * 视频播放状态变化
         */
        fun onPlayStateChanged(isPlaying: Boolean)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.view_camera_album_video, this)
        initVideoPlayer()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.view_camera_album_video, this)
        initVideoPlayer()
    }

    private fun initVideoPlayer() {
        resetVideoPlayerStatus()
        mg_controller.setOnClickListener {
            // An alpha other than 1 means the controller is hidden or fading during playback; that
            // tap goes to this view's own click handling instead of toggling playback.
            if (mg_controller.alpha != 1F) {
                performClick()
                // 先触发外面忽略
                return@setOnClickListener
            }
            if (isPlaying()) {
                stopVideo()
            } else {
                startVideo()
            }
            // Reports the state after the toggle, read back from the player.
            onAlbumVideoViewListener?.onPlayStateChanged(isPlaying())
        }

        // Player creation waits for this callback, because the player needs a Surface to render
        // into.
        mg_video_view.surfaceTextureListener = this
    }

    private fun resetVideoPlayerStatus() {
        setVideoCoverVisibility(true)
        // Does nothing before the player exists.
        mMediaPlayer?.seekTo(0)
    }

    fun setOnAlbumVideoViewListener(listener: OnAlbumVideoViewListener) {
        this.onAlbumVideoViewListener = listener
    }

    // If no player exists yet, only the bean is stored and onSurfaceTextureAvailable loads it
    // later. A null URI leaves the player's old source and the old cover in place.
    fun setData(mediaBean: MediaBean?) {
        mMediaBean = mediaBean
        stopVideo()
        resetVideoPlayerStatus()
        val mediaUri = mMediaBean?.mediaUri
        if (mediaUri != null) {
            mMediaPlayer?.reset()
            mMediaPlayer?.setDataSource(context, mediaUri)
            mMediaPlayer?.setSurface(mSurface)
            // Synchronous prepare blocks the calling thread; exceptions from these calls are not
            // caught here.
            mMediaPlayer?.prepare()
            val imageRequest = ImageRequestBuilder.newBuilderWithSource(mediaUri).build()
            val imagePipeline = Fresco.newDraweeControllerBuilder().setImageRequest(imageRequest).build()
            mg_video_cover.controller = imagePipeline
        }

    }

    fun isPlaying(): Boolean {
        // A missing player counts as not playing.
        return (mMediaPlayer?.isPlaying) == true
    }

    fun startVideo() {
        if (isPlaying()) {
            return
        }
        L.d("AlbumVideoView", "startVideo")
        setVideoCoverVisibility(false)
        setPlayerControllerState(false)
        mMediaPlayer?.start()
        // Restarts polling, which stops itself whenever playback is not running.
        monitorProgress()
    }

    fun stopVideo() {
        if (!isPlaying()) {
            return
        }
        L.d("AlbumVideoView", "stopVideo")
        setPlayerControllerState(true)
        if (isPlaying()) {
            mMediaPlayer?.pause()
        }
    }

    // Only animates when both flags are true; otherwise the controller alpha is left unchanged.
    fun onImmersionModeChanged(isImmersed: Boolean, isAnimate: Boolean) {
        val alpha = if (isImmersed) 0F else 1F
        if (isAnimate && isPlaying()) {
            mControllerViewAnimator?.cancel()
            mControllerViewAnimator = mg_controller.animate()
                    .alpha(alpha).setDuration(300)
            mControllerViewAnimator?.start()
        }
    }

    /**
     * 更新控制器图标与透明度
     */
    private fun setPlayerControllerState(isPause: Boolean) {
        // Playing: shows the start icon and fades the controller out over 400 ms. Paused: cancels
        // any fade and shows the stop icon fully opaque.
        if (!isPause) {
            mg_controller.setBackgroundResource(R.drawable.local_album_start)
            mControllerViewAnimator = mg_controller.animate().alpha(0F).setDuration(400)
            mControllerViewAnimator?.start()
        } else {
            mControllerViewAnimator?.cancel()
            mg_controller.alpha = 1F
            mg_controller.setBackgroundResource(R.drawable.local_album_stop)
        }
    }

    private fun setVideoCoverVisibility(isVisible: Boolean) {
        isVideoCoverVisible = isVisible
        if (isVisible) {
            mg_video_cover.alpha = 1F
        } else {
            mg_video_cover.animate().alpha(0F).setDuration(400).start()
        }
    }

    // Timer ticks run on a background thread, so each tick posts to the UI thread before touching
    // the player. A 16 ms period gives about 60 progress updates per second. The first tick that
    // finds playback stopped cancels the timer, so only startVideo brings it back.
    private fun monitorProgress() {
        mUpdateTimer?.cancel()
        mUpdateTimer = Timer()
        mUpdateTimer?.schedule(object : TimerTask() {
            override fun run() {
                post {
                    if (isPlaying()) {
                        mMediaPlayer?.let {
                            onAlbumVideoViewListener?.onProgressChanged(it.currentPosition, it.duration)
                        }
                    } else {
                        mUpdateTimer?.cancel()
                    }
                }
            }
        }, 0, 16)
    }

    // stopVideo returns early when not playing, so the controller state is forced here anyway
    // before rewinding.
    fun onActivityRestart() {
        stopVideo()
        //重置播放状态
        setPlayerControllerState(true)
        resetVideoPlayerStatus()
    }

    // Only rewinds and shows the cover; the player itself is released when the surface is
    // destroyed.
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        resetVideoPlayerStatus()
    }

    ///////////////////////////////////////////////////////////////////////////
    // 底部控制器
    ///////////////////////////////////////////////////////////////////////////


    fun onProgressChanged(value: Int) {
        // Any seek hides the cover so the frame at the new position is visible.
        if (isVideoCoverVisible) {
            setVideoCoverVisibility(false)
        }
        mMediaPlayer?.seekTo(value)
    }

    fun onStartTrackingTouch() {
        setPlayerControllerState(true)
        if (isVideoCoverVisible) {
            setVideoCoverVisibility(false)
        }
        if (isPlaying()) {
            // Set only when the drag began during playback, so onStopTrackingTouch resumes only in
            // that case.
            shouldRestorePlaying = true
            mMediaPlayer?.pause()
        }
    }

    fun onStopTrackingTouch() {
        if (shouldRestorePlaying) {
            setPlayerControllerState(false)
            shouldRestorePlaying = false
            // 稍后恢复播放
            postDelayed({ startVideo() }, 100)
            onAlbumVideoViewListener?.onStartVideoWhenStopTrackingTouch()
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // MediaPlayer相关
    ///////////////////////////////////////////////////////////////////////////
    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
    }

    // Returning true lets the TextureView release the SurfaceTexture itself after the player and
    // the Surface are freed.
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        mMediaPlayer?.release()
        mMediaPlayer = null
        mSurface?.release()
        mSurface = null
        return true
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        mSurface = Surface(surface)
        try {
            val mediaUri = mMediaBean?.mediaUri
            if (mediaUri != null) {
                // A new player is created each time a surface becomes available; any previous one
                // was released when the old surface was destroyed.
                mMediaPlayer = MediaPlayer()
                mMediaPlayer?.setDataSource(context, mediaUri)
                mMediaPlayer?.setSurface(mSurface)
                mMediaPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
                mMediaPlayer?.prepare()
                // These listeners are registered only after the first prepare has returned.
                mMediaPlayer?.setOnBufferingUpdateListener(this)
                mMediaPlayer?.setOnCompletionListener(this)
                mMediaPlayer?.setOnPreparedListener(this)
                mMediaPlayer?.setOnVideoSizeChangedListener(this)
                // Without a URI no player is created, and it stays null until the next surface is
                // available.
                return
            }
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: SecurityException) {
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
    }

    //缓冲监听
    override fun onBufferingUpdate(mp: MediaPlayer?, percent: Int) {
    }

    //播放完毕监听
    override fun onCompletion(mp: MediaPlayer?) {
        // Rewinds to 0 and shows the cover and a fully opaque controller; polling stops on its
        // next tick.
        resetVideoPlayerStatus()
        setPlayerControllerState(true)
    }

    //准备监听
    override fun onPrepared(mp: MediaPlayer?) {
        mp?.let {
            // Reports zero progress against the full duration in milliseconds.
            onAlbumVideoViewListener?.onProgressChanged(0, it.duration)
        }
    }

    override fun onVideoSizeChanged(mp: MediaPlayer?, width: Int, height: Int) {
        mg_video_view.post(object : Runnable {
            override fun run() {
                val videoWidth = width
                val videoHeight = height
                if (mMediaBean != null) {
                    // Compares aspect ratios to choose the dimension to fill. In a 1080x1920 view,
                    // a 1920x1080 video gives 0.5625 against 1.78, so the else branch sets width
                    // 1080 and height 0.5625*1080=607. In a 1080x1080 view, a 720x1280 video gives
                    // 1.78 against 1, so height becomes 1080 and width 607.
                    if (videoHeight.toFloat() / videoWidth > this@AlbumVideoView.height.toFloat() / this@AlbumVideoView.width) {
                        // Requires the texture view's parent to use FrameLayout layout params, or
                        // the cast throws.
                        val params = mg_video_view.layoutParams as FrameLayout.LayoutParams
                        params.height = this@AlbumVideoView.height
                        params.width = (videoWidth.toFloat() / videoHeight * params.height).toInt()
                        mg_video_view.layoutParams = params
                        // The cover gets the same size, so the poster lines up exactly with the
                        // video frame.
                        val coverParams = mg_video_cover.layoutParams
                        coverParams.height = params.height
                        coverParams.width = params.width
                        mg_video_cover.layoutParams = coverParams
                    } else {
                        val params = mg_video_view.layoutParams as FrameLayout.LayoutParams
                        params.width = this@AlbumVideoView.width
                        params.height = (videoHeight.toFloat() / videoWidth * params.width).toInt()
                        mg_video_view.layoutParams = params
                        val coverParams = mg_video_cover.layoutParams
                        coverParams.height = params.height
                        coverParams.width = params.width
                        mg_video_cover.layoutParams = coverParams
                    }
                }
            }
        })
    }

    // Builds the same layout and setup as the other constructors.
    constructor(context: Context) : super(context) {
        inflate(context, R.layout.view_camera_album_video, this)
        initVideoPlayer()
    }

    companion object {
        private const val TAG = "AlbumVideoView"
    }
}
