/*
 * Shows local media files in a grid and lets the user open one in a full-screen viewer, or switch
 * to a multi-select mode and delete several files at once. Intent extras read at launch set the
 * theme, the album names and absolute paths passed to AlbumPresenter, and whether the viewer
 * offers download. onCreate applies the theme before inflating the layout, then builds the views,
 * the toolbar and the presenter. The first onResume checks storage permissions and asks the
 * presenter to query, and the presenter returns results through updateData. The shared status
 * field holds 101 while browsing and 100 or 102 while selecting, where 102 means every item is
 * selected.
 */
package com.tuya.smart.album.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tuya.smart.album.R
import com.tuya.smart.album.adapter.AlbumAdapter
import com.tuya.smart.album.bean.IMediaBean
import com.tuya.smart.album.bean.MediaBean
import com.tuya.smart.album.contract.AlbumContract
import com.tuya.smart.album.extend.getTypedValueByAttribute
import com.tuya.smart.album.extend.gone
import com.tuya.smart.album.extend.visible
import com.tuya.smart.album.presenter.AlbumPresenter
import com.tuya.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener
import com.tuya.smart.uispecs.component.dialog.FamilyDialog
import com.tuya.smart.uispecs.component.dialog.FooterConfirmAndCancelManager
import com.tuya.smart.uispecs.component.dialog.TitleManager
import com.tuya.smart.utils.CommonUtil
import com.tuya.smart.utils.ToastUtil
import com.syteno.stencil.base.activity.BaseActivity
import com.syteno.stencil.utils.ActivityUtils

import java.io.Serializable

/**
 * 本地相册
 */
class AlbumActivity : BaseActivity(), AlbumContract.View {

    /**
     * Toolbar menu item whose title switches between select-more, select-all and deselect. It is
     * assigned in initToolbar, so any access before that throws.
     */
    lateinit var itemSelect: MenuItem
    /**
     * Limits the query in onResume to the first resume. Later reloads come from the permission
     * callback or from onActivityResult.
     */
    private var isFirst = true
    var mAlbumAdapter: AlbumAdapter? = null
    /**
     * Null when the extra is absent. The array is handed to the presenter as is.
     */
    var mExtraAbsolutePaths: Array<String>? = null
    var mExtraAlbumNames: Array<String>? = null
    /**
     * Cancel label created in initToolbar. It is visible only while status is a selection value.
     */
    lateinit var tvCancel: TextView

    // 101: 浏览模式；100、102: 选择模式（102 表示已全选）
    var status = 101
    /**
     * Forwarded to AlbumContentActivity under the same extra key when a file is opened.
     */
    var mExtraSupportDownload: Boolean = false
    var mPresenter: AlbumPresenter? = null

    companion object {
        /**
         * extra key: 是否支持下载媒体文件，boolean 类型，默认 false
         */
        const val EXTRA_SUPPORT_DOWNLOAD = "extra_support_download"
        /**
         * extra key: 绝对路径, String[] 数组
         */
        const val EXTRA_ABSOLUTE_PATHS = "extra_absolute_paths"
        /**
         * extra key: 相册名称, String[] 数组
         */
        const val EXTRA_ALBUM_NAMES = "extra_album_names"
        /**
         * extra key: 相册主题选择，int 类型，白色主题(2，默认)，黑色主题(1)
         */
        const val EXTRA_ALBUM_THEME = "extra_album_theme"

        /**
         * RESULT CODE 删除媒体文件
         */
        const val RESULT_DELETE = 100
        /**
         * Shares the number 101 with the browsing status, but it is compared only against
         * permission request codes.
         */
        private const val REQUEST_CODE_PERMISSION = 101
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set before setContentView, or the inflated views would not pick up the
        // white or black theme attributes.
        initTheme()
        setContentView(R.layout.activity_local_album)
        initData()
        initView()
        initToolbar()
        // Created last because it needs the extras read by initData. It is still null during
        // initView and initToolbar, whose callbacks use it only later.
        initPresenter()
    }

    override fun onResume() {
        super.onResume()
        if (isFirst) {
            isFirst = false
            queryMedia()
        }
    }

    /**
     * The query runs only when both read and write storage are granted. Otherwise both are
     * requested, and the answer arrives in onRequestPermissionsResult.
     */
    fun queryMedia() {
        // 判断是否已经拥有权限
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
            == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            mPresenter?.queryMedia()
        } else {
            ActivityCompat.requestPermissions(
                this, arrayOf<String>(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), REQUEST_CODE_PERMISSION
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (REQUEST_CODE_PERMISSION == requestCode) {
            // Only the first entry, the read permission, decides here. An empty array, as from a
            // cancelled request, falls through to the toast.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mPresenter?.queryMedia()
            } else {
                ToastUtil.shortToast(this, R.string.pps_open_storage)
            }
        }
    }

    fun initTheme() {
        // A missing extra or the value 2 selects the white style. Any other value, not only 1,
        // selects the black style.
        val theme = intent.getIntExtra(
            EXTRA_ALBUM_THEME,
            2
        )
        if (theme == 2) {
            setTheme(R.style.Album_WhiteTheme)
        } else {
            setTheme(R.style.Album_BlackTheme)
        }
    }

    override fun initSystemBarColor() {
        // Only the value 1 gives the dark bar color. Every other value, including a missing extra,
        // gives a white bar.
        when (intent.getIntExtra(EXTRA_ALBUM_THEME, 2)) {
            1 -> {
                CommonUtil.initSystemBarColor(
                    this,
                    Color.parseColor("#161616"), true, false
                )
            }
            else -> {
                CommonUtil.initSystemBarColor(
                    this,
                    Color.WHITE, true, true
                )
            }
        }
    }

    fun initData() {
        mExtraAbsolutePaths = intent.getStringArrayExtra(EXTRA_ABSOLUTE_PATHS)
        mExtraAlbumNames = intent.getStringArrayExtra(EXTRA_ALBUM_NAMES)
        mExtraSupportDownload = intent.getBooleanExtra(EXTRA_SUPPORT_DOWNLOAD, false)
    }

    fun initPresenter() {
        mPresenter = AlbumPresenter(this, this, mExtraAlbumNames, mExtraAbsolutePaths)
    }

    override fun getPageName(): String? {
        return getString(R.string.ipc_photo_album_title)
    }

    override fun isUseCustomTheme(): Boolean {
        return true
    }

    override fun isAdaptTheme(): Boolean {
        return false
    }

    /**
     * With an empty list the grid becomes INVISIBLE, so it keeps its layout space, and the
     * empty-state text is shown instead.
     */
    override fun updateData(mediaBeans: List<IMediaBean>) {
        mAlbumAdapter?.updateFiles(mediaBeans)
        if (mediaBeans.isNotEmpty()) {
            findViewById<RecyclerView>(R.id.album_list).visibility = View.VISIBLE
            findViewById<TextView>(R.id.album_empty).visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.album_list).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.album_empty).visibility = View.VISIBLE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 100 is the request code used when AlbumContentActivity is launched. Whatever resultCode
        // comes back, the media list is queried again.
        if (requestCode == 100) {
            mPresenter?.queryMedia()
        }
    }

    override fun initToolbar() {
        super.initToolbar()
        setBackIcon()
        setTitle(R.string.ipc_photo_album_title)
        // The cancel label takes the place of the back arrow during selection. Tapping it clears
        // the adapter's selection and returns to browsing.
        tvCancel = setDisplayHomeAsCancel {
            mAlbumAdapter?.cancel()
            setViewStatus(101)
        }
        tvCancel.gone()

        // Does nothing when there is no adapter or it is empty. Otherwise the adapter's
        // transformStatus picks the next status and setViewStatus applies it. Returning true
        // consumes the click.
        setMenu(R.menu.camera_localvideo_menu_toolbar) {
            if (mAlbumAdapter != null && mAlbumAdapter!!.itemCount > 0) {
                val to = mAlbumAdapter!!.transformStatus()
                setViewStatus(to)
            }
            true
        }
        // Looked up after setMenu so that the menu is already inflated.
        itemSelect = mToolBar.menu.findItem(R.id.action_choice)
    }

    fun setBackIcon() {
        // The icon resource comes from a theme attribute, so it follows whichever style initTheme
        // applied.
        setDisplayHomeAsUpEnabled(getTypedValueByAttribute(this, R.attr.album_toolbar_back_icon).resourceId, null)
    }

    fun initView() {
        initRecyclerView()

        findViewById<RelativeLayout>(R.id.delete_files).setOnClickListener {
            // Returns early only on an explicit false. If the presenter is null the comparison is
            // false, so the dialog is still shown.
            if (mPresenter?.hasSelectFiles() == false) {
                return@setOnClickListener
            }
            val listener = object : BooleanConfirmAndCancelListener {
                override fun onConfirm(o: Any?): Boolean {
                    // On confirm the files are deleted, the adapter's selection is cleared, and
                    // the screen goes back to browsing.
                    mPresenter?.deleteFiles()
                    mAlbumAdapter?.cancel()
                    setViewStatus(101)
                    return true
                }

                override fun onCancel(o: Any?): Boolean {
                    return true
                }
            }
            FamilyDialog.Builder.create()
                .TitleBuild(
                    TitleManager(
                        this@AlbumActivity,
                        this@AlbumActivity.getString(
                            com.tuya.smart.album.R.string.ipc_album_delete_hint
                        ), true
                    )
                )
                .FooterBuild(
                    FooterConfirmAndCancelManager(
                        this@AlbumActivity,
                        getString(com.tuya.smart.album.R.string.ty_cancel),
                        this@AlbumActivity.getString(R.string.ty_delete),
                        listener
                    ).apply {
                        setConfirmAndCancelColor(
                            ContextCompat.getColor(
                                this@AlbumActivity,
                                com.tuya.smart.album.R.color.orange_58
                            ),
                            ContextCompat.getColor(
                                this@AlbumActivity,
                                com.tuya.smart.album.R.color.uispecs_text_color_title_second
                            )
                        )
                    }
                )
                .CancelBuild(true)
                .build().show(this)
        }
    }

    fun initRecyclerView() {
        mAlbumAdapter = AlbumAdapter(this, object : AlbumAdapter.OnItemClickListener {
            override fun onClick(v: View) {
                when (status) {
                    101 -> {
                        // The clicked view's tag must be a MediaBean, otherwise this cast throws.
                        val mediaBean = v.tag as MediaBean
                        val mediaBeanList = mAlbumAdapter?.getAllMediaBean()

                        // The full list is passed through a static field on the viewer, not
                        // through the intent. Only the index travels as an extra, and it is -1 if
                        // the bean is not found.
                        AlbumContentActivity.mMediaList = mediaBeanList
                        val intent = Intent(this@AlbumActivity, AlbumContentActivity::class.java)
                        intent.putExtra(
                            "position",
                            mediaBeanList?.indexOf(mediaBean) as Serializable?
                        )
                        intent.putExtra(
                            EXTRA_SUPPORT_DOWNLOAD,
                            mExtraSupportDownload
                        )
                        ActivityUtils.startActivityForResult(
                            this@AlbumActivity,
                            intent, 100, 0, false
                        )
                    }
                    else -> {
                        // In selection, when a tap completes the selection the status becomes 102
                        // and the item reads deselect. When status was 102 and the tap breaks full
                        // selection, it drops back to 100. Otherwise the status stays 100.
                        if (mAlbumAdapter?.checkSelectAll() == true) {
                            mAlbumAdapter?.setStatus(102)
                            status = 102
                            itemSelect.title = getString(R.string.ty_ez_deselect)
                        } else if (status == 102) {
                            mAlbumAdapter?.setStatus(100)
                            status = 100
                            itemSelect.title = getString(R.string.ty_ez_select_all)
                        }
                    }
                }
            }

            override fun onLongClick(v: View): Boolean {
                // A long press only acts while browsing, where it enters selection through
                // transformStatus. Returning false leaves the event unconsumed.
                if (status == 101) {
                    if (mAlbumAdapter != null) {
                        val to = mAlbumAdapter!!.transformStatus()
                        setViewStatus(to)
                    }
                    findViewById<RelativeLayout>(R.id.delete_files).visible()
                }
                return false
            }
        })

        val gridLayoutManager = GridLayoutManager(this@AlbumActivity, 4)
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // With 4 columns, view type 0 fills a whole row and every other type fills one
                // cell, so four such items share a row.
                val spanSize: Int = if (mAlbumAdapter?.getItemViewType(position) == 0) 4 else 1
                return spanSize
            }

        }

        val decoration = object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val pos = parent.getChildAdapterPosition(view)
                val adapter = parent.adapter
                if (adapter != null) {
                    // Only the last item gets bottom space of dp_50. Every other item has all
                    // offsets reset to zero.
                    if (pos == adapter.itemCount - 1) {
                        outRect.bottom = resources.getDimension(R.dimen.dp_50).toInt()
                    } else {
                        outRect.set(0, 0, 0, 0)
                    }
                }
            }
        }

        findViewById<RecyclerView>(R.id.album_list).apply {
            addItemDecoration(decoration)
            layoutManager = gridLayoutManager
            adapter = mAlbumAdapter
        }
    }

    /**
     * Branches on the old status before the new one. Leaving 101 always builds the selection UI
     * whatever the target is, for example 101 to 100 shows the delete bar, hides the back arrow
     * and titles the item select-all. From selection, 101 restores browsing, while 102 and 100
     * only retitle the item. The new status is stored last.
     */
    fun setViewStatus(to: Int) {
        if (status == 101) {
            findViewById<RelativeLayout>(R.id.delete_files).visible()
            tvCancel.visible()
            mToolBar.navigationIcon = null
            // With the arrow and its listener cleared, tvCancel becomes the toolbar's way out of
            // selection.
            mToolBar.setNavigationOnClickListener(null)
            itemSelect.title = getString(R.string.ty_ez_select_all)
            mAlbumAdapter?.selectNone()
        } else if (to == 101) {
            findViewById<RelativeLayout>(R.id.delete_files).gone()
            tvCancel.gone()
            setBackIcon()
            mAlbumAdapter?.selectNone()
            itemSelect.title = getString(R.string.select_more)
        } else if (to == 102) {
            itemSelect.title = getString(R.string.ty_ez_deselect)
        } else {
            itemSelect.title = getString(R.string.ty_ez_select_all)
        }
        status = to
    }

    override fun onDestroy() {
        // The presenter is released before the base class tears the activity down.
        mPresenter?.onDestroy()
        super.onDestroy()
    }
}
