/*
 * Shows a video message as a carousel of still frames taken from its I-frames, with a horizontal
 * thumbnail strip and delete, download and share actions. onCreate reads the intent extras,
 * splitting the media url into a video url and a key, then builds the views and creates the
 * presenter. onStart asks the presenter once to convert the frames, and the presenter sends them
 * back through updateImages and turnOnCarousel. Pausing stops the carousel and resuming restarts
 * it only if pausing stopped it. Download progress appears in a CloudProgressView that is created
 * on demand and dropped by hideDownloadDialog.
 */
package com.tuya.smart.ipc.messagecenter.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.tuya.smart.android.common.utils.HexUtil
import com.tuya.smart.camera.base.activity.BaseCameraActivity
import com.tuya.smart.camera.uiview.view.CloudProgressView
import com.tuya.smart.camera.utils.L
import com.tuya.smart.ipc.camera.ui.R
import com.tuya.smart.ipc.messagecenter.adapter.CameraMJEPGItemAdapter
import com.tuya.smart.ipc.messagecenter.bean.MJPEGInfoItemBean
import com.tuya.smart.ipc.messagecenter.contract.CameraMJEPGContract
import com.tuya.smart.ipc.messagecenter.presenter.CameraMJEPGPresenter

import kotlinx.android.synthetic.main.camera_activity_mjepg.*

import java.text.SimpleDateFormat
import java.util.Locale

class CameraMJEPGActivity : BaseCameraActivity(), CameraMJEPGContract.View {

    private var mPresenter: CameraMJEPGPresenter? = null

    private var itemAdapter: CameraMJEPGItemAdapter? = null

    /**
     * Stays empty unless the media url contains '@'. It is passed to the presenter for conversion,
     * download and sharing, together with encryptK.
     */
    private var videoUrl: String = ""

    private var encryptK: String = ""

    private var mProgressView: CloudProgressView? = null

    /**
     * Set only when onPause stopped a running carousel, so onResume restarts playback only in that
     * case.
     */
    private var isResumePlaying: Boolean = false

    /**
     * Makes onStart request frame conversion once per activity instance, not on every return to
     * the foreground.
     */
    private var isFirstLoad: Boolean = true

    override fun getPageName(): String {
        return TAG
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.camera_activity_mjepg)
        initData()
        initView()
        initPresenter()
    }

    override fun onStart() {
        super.onStart()
        if (isFirstLoad) {
            isFirstLoad = false
            mPresenter?.startConvertIFrameToImageForVideoMessage(videoUrl, encryptK)
        }
    }

    override fun onPause() {
        super.onPause()
        mPresenter?.onPause()
        if (ccv_content_image.isPlaying) {
            ccv_content_image.stopPlay()
            isResumePlaying = true
        }
    }

    override fun onResume() {
        super.onResume()
        mPresenter?.onResume()
        if (isResumePlaying) {
            isResumePlaying = false
            ccv_content_image.startPlay()
        }
    }

    private fun initData() {
        tv_sub_title.text = intent.getStringExtra("message_media_title")
        val timestamp = intent.getLongExtra("message_media_date", 0L)
        if (timestamp > 0) {
            // The extra is in seconds and format expects milliseconds. For example, 3600 becomes
            // 3,600,000 ms and is shown as hour, minute and second in the default time zone.
            val date = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(timestamp * 1000)
            album_title.text = date
        }

        val imgUrl : String? = intent.getStringExtra("message_media_url")
        var imgURL = imgUrl
        // Logs only the part before the last '@', so the text after it is not written to the log.
        L.d(TAG, "media url:\n ${imgURL?.substringBeforeLast('@')}")
        // Fallback when message_media_url is absent or empty: the hexUrl extra is turned from hex
        // text into bytes and then into a string. If the conversion yields null, imgURL stays null
        // and both fields stay empty.
        if (TextUtils.isEmpty(imgURL)) {
            val imgResult: String? = intent.getStringExtra("hexUrl")
            if (!TextUtils.isEmpty(imgResult)) {
                val linkBytes = HexUtil.hexStringToBytes(imgResult)
                val link = linkBytes?.let { String(it) }
                imgURL = link

            }
        }

        // The media url carries the decryption key after its last '@'
        if (imgURL != null && imgURL.contains("@")) {
            imgURL.apply {
                // For "a@b@k", lastIndexOf gives 3, so videoUrl becomes "a@b" and encryptK becomes
                // "k". A url ending in '@' leaves an empty key.
                val endIndex = this.lastIndexOf('@')
                videoUrl = this.substring(0, endIndex)

                val startIndex = this.lastIndexOf('@') + 1
                encryptK = this.substring(startIndex)
            }
        }
    }

    private fun initView() {
        // Keyed on the direct extra only, so the action bar is hidden even when hexUrl supplied
        // the url.
        if (TextUtils.isEmpty(intent.getStringExtra("message_media_url"))) {
            album_opera.visibility = View.INVISIBLE
        }

        album_back.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
            }
        })
        // Tapping the main view resumes the carousel from the thumbnail selected in the adapter
        // and fades the overlay back in. It then clears the selection, so sharing falls back to
        // the whole video.
        cv_content.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                ccv_content_image.selectItem(itemAdapter?.selectedItem)
                ccv_content_image.startPlay()
                ccv_content_selected.animate()
                    .setDuration(200L)
                    .alpha(1f)
                    .start()
                itemAdapter?.selectItem(null)
            }
        })

        // Keeps the date label in step with whichever frame the carousel shows.
        ccv_content_image.setOnSelectedItemCallback { item: MJPEGInfoItemBean ->
            tv_image_item_date.text = item.getTimestampString()
        }

        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rv_images.layoutManager = linearLayoutManager
        itemAdapter = CameraMJEPGItemAdapter(this)
        rv_images.adapter = itemAdapter
        itemAdapter?.setOnItemClickListener(object : CameraMJEPGItemAdapter.OnItemClickListener {
            // Picking a thumbnail shows that frame in the main view and fades the overlay out.
            override fun onClick(item: MJPEGInfoItemBean) {
                ccv_content_image.selectItem(item)
                ccv_content_selected.animate()
                    .setDuration(200L)
                    .alpha(0f)
                    .start()
            }
        })

        // When message_obj is true, delete and its separator are hidden. Otherwise delete sends
        // message_media_id to the presenter, and nothing happens if that extra is absent.
        if (intent.getBooleanExtra("message_obj", false)) {
            album_delete.visibility = View.GONE
            view_separator_1.visibility = View.GONE
        } else {
            album_delete.visibility = View.VISIBLE
            view_separator_1.visibility = View.VISIBLE
            album_delete.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val id = intent.getStringExtra("message_media_id")
                    if (id != null) {
                        mPresenter?.deleteMessage(id)
                    }
                }
            })
        }

        album_download.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The presenter's dialog reports the choice: true downloads the video with its
                // key, false downloads the extracted images.
                mPresenter?.showDownloadSelectedDialog { downloadVideo: Boolean ->
                    if (downloadVideo) {
                        mPresenter?.downloadVideo(videoUrl, encryptK)
                    } else {
                        mPresenter?.downloadImages()
                    }
                }
            }
        })
        album_share.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Shares a single frame while the adapter holds a selection, otherwise the whole
                // video.
                val selectedItem = itemAdapter?.selectedItem
                if (selectedItem == null) {
                    mPresenter?.shareVideo(videoUrl, encryptK)
                } else {
                    mPresenter?.shareImageItem(selectedItem)
                }
            }
        })
    }

    override fun checkDevId() {

    }

    private fun initPresenter() {
        // Created last in onCreate. Listeners set earlier reach it through safe calls, and
        // onStart, which runs after onCreate, finds it ready.
        mPresenter = CameraMJEPGPresenter(this, "", this)
    }

    /**
     * Both views get the same list, so carousel frames and thumbnails match.
     */
    override fun updateImages(items: List<MJPEGInfoItemBean>) {
        ccv_content_image.updateList(items)
        itemAdapter?.updateList(items)
    }

    override fun turnOnCarousel() {
        ccv_content_image.startPlay()
    }

    override fun showDownloadDialog() {
        // The dialog is reused across calls until hideDownloadDialog sets it to null.
        if (mProgressView == null) {
            mProgressView = CloudProgressView(this)
        }
        mProgressView?.isShowCancel(true)
        mProgressView?.hideProgressText(true)
        mProgressView?.setCancelTxt(getString(R.string.action_cancel))
        mProgressView?.setOnCancelListener(object : CloudProgressView.OnCancelListener {
            override fun onCancel() {
                mPresenter?.cancelDownload()
            }
        })
        // On cancel, the presenter stops the download and the dialog is destroyed.
        mProgressView?.setOnCancelListener(object : CloudProgressView.OnCancelListener {
            override fun onCancel() {
                mPresenter?.cancelDownload()
                mProgressView?.onDestroy()
            }
        })
        mProgressView?.showDialog()
    }

    override fun showDownloadProgress(pos: Int) {
        mProgressView?.setProgressTxt(pos, "")
    }

    override fun hideDownloadDialog() {
        mProgressView?.onDestroy()
        mProgressView = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // The carousel is stopped before the presenter is torn down.
        ccv_content_image.stopPlay()
        mPresenter?.onDestroy()
    }

    override fun finishActivity() {
        // The id is read from the activity's intent before the local intent shadows that name. The
        // result then returns it under "id" with result code 0.
        val id = intent.getStringExtra("message_media_id")
        val intent: Intent = Intent()
        intent.putExtra("id", id)
        this.setResult(0, intent)
        super.finishActivity()
    }

    companion object {
        const val TAG = "CameraMJEPGActivity"
    }
}
