/*
 * Shows the device's images and videos on two swipeable pages, lets the user pick or capture one,
 * and sends it as a play plan to the devices passed in through start. onCreate links the pager and
 * the bottom navigation to each other, builds two MediaAdapters over imageList and videoList,
 * loads the first page of MediaStore rows, prepares the single-element Apf and binds MyService.
 * Selections arrive as PreMediaEvent on the EventBus. An event without isSend only moves the
 * highlight. An event with isSend turns the chosen Uri into a Resources through changeResources
 * and hands it to onSend. onSend builds the scene and an AdcPlayPlanPublish on the shared thread
 * pool, then sends its JSON through the bound UpdHelper to each address in chooseList; until the
 * service connects, updHelper is null and no address is sent to.
 */
package com.dallaria.ledcontrol.activity

import android.Manifest
import android.app.AlertDialog
import android.content.ComponentName
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.IBinder
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.widget.ImageView
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts.RequestPermission
import androidx.activity.result.contract.ActivityResultContracts.TakePicture
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.os.EnvironmentCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.dallaria.ledcontrol.R
import com.dallaria.ledcontrol.adapter.MediaAdapter
import com.dallaria.ledcontrol.adapter.MediaPagerAdapter
import com.dallaria.ledcontrol.app.ZC_Application
import com.dallaria.ledcontrol.base.BaseActivity
import com.dallaria.ledcontrol.bean.AdcPlayPlanPublish
import com.dallaria.ledcontrol.bean.Apf
import com.dallaria.ledcontrol.bean.DeviceInfo
import com.dallaria.ledcontrol.bean.Element
import com.dallaria.ledcontrol.bean.Resources
import com.dallaria.ledcontrol.bean.ProgressInfo
import com.dallaria.ledcontrol.bean.UDPMessage
import com.dallaria.ledcontrol.databinding.ActivityQuickDisplayBinding
import com.dallaria.ledcontrol.event.PreMediaEvent
import com.dallaria.ledcontrol.factory.ElementFactory
import com.dallaria.ledcontrol.fragment.MediaFragment
import com.dallaria.ledcontrol.service.MyService
import com.dallaria.ledcontrol.service.MyService.OnReceiverListener
import com.dallaria.ledcontrol.service.MyService.UpdHelper
import com.dallaria.ledcontrol.utils.AndroidUtil
import com.dallaria.ledcontrol.utils.CurrentApfUtils
import com.dallaria.ledcontrol.utils.KtUtils
import com.dallaria.ledcontrol.utils.LogUtil
import com.dallaria.ledcontrol.utils.MediaUtils
import com.dallaria.ledcontrol.utils.TimeUtils
import com.dallaria.ledcontrol.utils.ToastUtils
import com.dallaria.ledcontrol.utils.ZCGson
import com.dallaria.ledcontrol.utils.ZCMoshi
import com.dallaria.ledcontrol.utils.logCat
import com.dallaria.ledcontrol.utils.showToast
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class QuickDisplayActivity : BaseActivity() {
    /**
     * Inflated lazily on first access, which is the setContentView call in onCreate; every view
     * lookup comes after that call.
     */
    private val binding by lazy { ActivityQuickDisplayBinding.inflate(layoutInflater) }

    private lateinit var backView: ImageView
    private val TAG = "QuickDisplayActivity"
    private val CAMERA_REQUEST_CODE = 2
    private val CAMERA_CAPTURE_REQUEST_CODE = 3
    private val VIDEO_CAPTURE_REQUEST_CODE = 4

    lateinit var imageAdapter: MediaAdapter
    private val imageList = ArrayList<Uri>()
    lateinit var videoAdapter: MediaAdapter
    private val videoList = ArrayList<Uri>()
    private lateinit var viewPager: ViewPager2
    private lateinit var bottomNavigationView: BottomNavigationView
    /**
     * Adapter position of the highlighted image. It starts at 0, the image adapter position whose
     * click opens the camera instead of selecting.
     */
    private var selectedImageIndex = 0
    private var selectedVideoIndex = 0
    private lateinit var ImageFragment: MediaFragment
    private lateinit var VideoFragment: MediaFragment
    private var photoFile: File? = null
    /**
     * Target of the latest capture, read back by cameraLauncher when the camera returns;
     * openCamera only overwrites it with a non-null value.
     */
    private var photoUri: Uri? = null
    private var videoUri: Uri? = null
    /**
     * One-based number of the last page requested; 0 before the first load, so that loadMedia's
     * increment makes the first query page 1 at offset 0.
     */
    var currentPageImg = 0
    var currentPageVdo = 0
    /**
     * One Apf reused for every send. onSend mutates it on pool threads under synchronized(apf), so
     * two quick sends cannot interleave their edits.
     */
    private val apf = Apf()
    private var updHelper: UpdHelper? = null
    /**
     * Target devices, read from the launching intent; each entry's ip receives the published
     * command.
     */
    private var chooseList: List<DeviceInfo> = emptyList()
    /**
     * Guards bindService and unbindService so each runs at most once per bind.
     */
    private var isBind = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(binding.root)
        // With edge-to-edge enabled, the root view is padded by the system bar insets so content
        // is not drawn under the bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            insets
        }
        // The cast requires the "chooseList" extra, which start puts in; if the activity is
        // launched without it, the cast throws.
        chooseList = intent.getParcelableArrayListExtra<DeviceInfo>("chooseList") as ArrayList<DeviceInfo>
        viewPager = findViewById(R.id.viewPager2)
        bottomNavigationView = findViewById(R.id.bottom_nav)
        backView = findViewById(R.id.back)
        backView.setOnClickListener { finish() }
        // In the image adapter, position 0 opens the camera after the permission check, and any
        // other position becomes the highlight.
        imageAdapter = MediaAdapter(
            imageList,
            true
        ) { index ->
            if (index == 0) {
                checkPermissionsAndOpenCamera()
            } else {
                updateSelectedIndex(index, true)
            }
        }
        // The video adapter has no camera slot, so every click is a selection.
        videoAdapter = MediaAdapter(
            videoList,
            false
        ) { index -> updateSelectedIndex(index, false) }
        val mediaPagerAdapter = MediaPagerAdapter(this)
        ImageFragment = MediaFragment.newInstance(imageAdapter)
        VideoFragment = MediaFragment.newInstance(videoAdapter)
        mediaPagerAdapter.addFragment(ImageFragment)
        mediaPagerAdapter.addFragment(VideoFragment)
        viewPager.adapter = mediaPagerAdapter
        // Keeps the bottom navigation in step with swipes. Setting selectedItemId fires the
        // navigation listener, which sets the same page again, so the two do not bounce back and
        // forth.
        viewPager.registerOnPageChangeCallback(object : OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                when (position) {
                    0 -> bottomNavigationView.selectedItemId = R.id.navigation_image
                    1 -> bottomNavigationView.selectedItemId = R.id.navigation_video
                    else -> bottomNavigationView.selectedItemId = R.id.navigation_image
                }
            }
        })
        // Maps the two menu items to pager pages 0 and 1; returning true lets the item show as
        // selected.
        bottomNavigationView.setOnNavigationItemSelectedListener {
            when (it.itemId) {
                R.id.navigation_image -> viewPager.setCurrentItem(0)
                R.id.navigation_video -> viewPager.setCurrentItem(1)
                else -> {}
            }
            true
        }

        // The order matters: the adapters and fragments that loading fills are built above,
        // initApf must put the element in place before any send reads datalist[0], and the bind
        // starts early so updHelper is usually set by the time a send happens.
        loadMedia()
        initApf()
        bindService()
        EventBus.getDefault().register(this)
    }
    private fun loadMedia() {
        // Each call moves both page counters on by one before the loads, which query at once, so
        // this load asks for the following block of pageSize rows.
        currentPageImg += 1
        currentPageVdo += 1
        loadImages()
        loadVideos()
    }

    /**
     * Rows per page, used both as the query limit and as the offset step: page n skips (n - 1) *
     * 100 rows.
     */
    private val pageSize = 100
    /**
     * _ID and DATE_ADDED are shared MediaStore column names, so loadVideos reuses this projection
     * for its API 26+ query.
     */
    val projection = arrayOf(
        MediaStore.Images.Media._ID,
        MediaStore.Images.Media.DATE_ADDED
    )
    /**
     * Queries one page of images, newest first, on the lifecycle scope and appends the URIs to
     * imageList; the adapter then gets the whole accumulated list, not only the new page.
     */
    fun loadImages() {
        logCat("加载图片$currentPageImg")
        //1.查询图片 倒序，然后分页 ，从总数中去单页个数
        lifecycleScope!!.launch  {
            // Bundle query arguments for sort, offset and limit exist from API 26; older devices
            // take the branch that puts them in the sort order string.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    val collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    val queryArgs = Bundle().apply {
                        // 按added_at降序排序（新文件在前）
                        putInt(
                            ContentResolver.QUERY_ARG_SORT_DIRECTION,
                            ContentResolver.QUERY_SORT_DIRECTION_DESCENDING
                        )
                        // 指定排序字段
                        putStringArray(
                            ContentResolver.QUERY_ARG_SORT_COLUMNS,
                            arrayOf(MediaStore.Images.Media.DATE_ADDED)
                        )
                        // 分页：跳过前offset条，取limit条
                        putInt(
                            ContentResolver.QUERY_ARG_OFFSET,
                            (currentPageImg - 1) * pageSize
                        )
                        // For example, on page 3 the offset is (3 - 1) * 100 = 200 and the limit
                        // is 100, so rows 201 to 300 of the newest-first order come back.
                        putInt(ContentResolver.QUERY_ARG_LIMIT, pageSize)
                    }

                    val cursor =
                        contentResolver.query(collection, projection, queryArgs, null)
                    // A null cursor means no rows can be read. The fragment gets isScroll = false,
                    // and the list keeps what it already holds.
                    if (cursor == null) {
                        ImageFragment.isScroll = false
                        return@launch
                    }
                    // Each row becomes a content URI built from its _ID; the URI alone is what the
                    // adapter and later sends use.
                    while (cursor.moveToNext()) {
                        val id =
                            cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID))
                        val createTime =
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED))
                        val uri = ContentUris.withAppendedId(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            id
                        )
                        imageList.add(uri)
                    }
                    // Called after the loop so the adapter refreshes once per page, not once per
                    // row.
                    imageAdapter.updateMediaList(imageList)
                    cursor.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                try {
                    val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    val selection = null
                    val selectionArgs = null

                    // 设置排序方式
                    val sortOrder =
                        MediaStore.Images.Media.DATE_ADDED + " DESC limit " + pageSize + " offset " + (currentPageImg - 1) * pageSize
                    // Below API 26 the limit and offset go inside the sort order clause; page 2
                    // gives "date_added DESC limit 100 offset 100".
                    val cursor = contentResolver.query(
                        uri,
                        projection,
                        selection,
                        selectionArgs,
                        sortOrder
                    )
                    if (cursor == null) {
                        ImageFragment.isScroll = false
                        return@launch
                    }
                    while (cursor.moveToNext()) {
                        val id =
                            cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID))
                        val createTime =
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED))
                        val uri = ContentUris.withAppendedId(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            id
                        )
                        // A URI already in the list is skipped, so reloading a page does not add
                        // duplicates on this path.
                        if (!imageList.contains(uri)) {
                            imageList.add(uri)
                        }
                    }
                    imageAdapter.updateMediaList(imageList)
                    cursor.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Same paging scheme as loadImages, against the video collection, with currentPageVdo as the
     * page number and VideoFragment told to stop scrolling on a null cursor.
     */
    fun loadVideos() {
        logCat("加载视频$currentPageVdo")
        lifecycleScope!!.launch {
            //1.查询视频 倒序，然后分页 ，从总数中去单页个数
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    val collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    val queryArgs = Bundle().apply {
                        // 按added_at降序排序（新文件在前）
                        putInt(
                            ContentResolver.QUERY_ARG_SORT_DIRECTION,
                            ContentResolver.QUERY_SORT_DIRECTION_DESCENDING
                        )
                        // 指定排序字段
                        putStringArray(
                            ContentResolver.QUERY_ARG_SORT_COLUMNS,
                            arrayOf(MediaStore.Video.Media.DATE_ADDED)
                        )
                        // 分页：跳过前offset条，取limit条
                        putInt(
                            ContentResolver.QUERY_ARG_OFFSET,
                            (currentPageVdo - 1) * pageSize
                        )
                        putInt(ContentResolver.QUERY_ARG_LIMIT, pageSize)
                    }

                    val cursor =
                        contentResolver.query(collection, projection, queryArgs, null)
                    if (cursor == null) {
                        VideoFragment.isScroll = false
                        return@launch
                    }
                    while (cursor.moveToNext()) {
                        val id =
                            cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID))
                        val createTime =
                            cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED))
                        val uri = ContentUris.withAppendedId(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            id
                        )
                        videoList.add(uri)
                    }
                    videoAdapter.updateMediaList(videoList)
                    cursor.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // The pre-API 26 video query needs only _ID to build each URI.
                val projection2 = arrayOf(MediaStore.Video.Media._ID)
                val videoCollection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                val sortOrder =
                    MediaStore.Video.Media.DATE_ADDED + " DESC " + " limit " + pageSize + " offset " + (currentPageVdo - 1) * pageSize
                val videoCursor = contentResolver.query(
                    videoCollection,
                    projection2,
                    null,
                    null,
                    sortOrder
                )
                if (videoCursor == null) {
                    VideoFragment.isScroll = false
                    return@launch
                }
                while (videoCursor.moveToNext()) {
                    val id = videoCursor.getLong(
                        videoCursor.getColumnIndexOrThrow(
                            MediaStore.Video.Media._ID
                        )
                    )
                    val uri =
                        ContentUris.withAppendedId(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            id
                        )
                    // Skips URIs already present, as the image branch does.
                    if (!videoList.contains(uri)) {
                        videoList.add(uri)
                    }
                }
                videoAdapter.updateMediaList(videoList)
                videoCursor.close()
            }
        }
    }

    /**
     * Stores the old position in the adapter's lastIndex and the new one in selectedIndex, then
     * redraws both rows so the old highlight clears and the new one shows. If the new position
     * equals the old one, the same row is redrawn twice.
     */
    private fun updateSelectedIndex(newIndex: Int, isImage: Boolean) {
        if (isImage) {
            imageAdapter.lastIndex = selectedImageIndex
            selectedImageIndex = newIndex
            imageAdapter.selectedIndex = selectedImageIndex
            imageAdapter.notifyItemChanged(imageAdapter.lastIndex)
            imageAdapter.notifyItemChanged(selectedImageIndex)
        } else {
            videoAdapter.lastIndex =
                selectedVideoIndex

            selectedVideoIndex = newIndex
            videoAdapter.selectedIndex = selectedVideoIndex
            videoAdapter.notifyItemChanged(videoAdapter.lastIndex)
            videoAdapter.notifyItemChanged(selectedVideoIndex)
        }
    }

    /**
     * Delivered on the main thread, so touching adapters and the pager here is allowed. The page
     * shown decides whether the index refers to images or videos.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun getSelectIndex(event: PreMediaEvent) {
        Log.d(TAG, "getSelectIndex: " + event.selectIndex)
        val selectIndex = event.selectIndex
        val isSend = event.isSend
        if (isSend) {
            // On a send, selectIndex is used directly as a position in imageList or videoList.
            val select: Uri = if (viewPager.currentItem == 0) {
                imageList[selectIndex]
            } else {
                videoList[selectIndex]
            }
            Log.d(TAG, "getSelectIndex: $select")

            // A null result means the provider gave nothing or the resource was rejected, and then
            // nothing is sent.
            changeResources(select)?.let { onSend(it) }
        } else {
            // Turns a list index into an adapter position: on page 0 it adds 1 to step past the
            // camera slot, and on page 1 it adds 0. For example, image 4 highlights adapter
            // position 5.
            updateSelectedIndex(selectIndex + (1 - viewPager.currentItem), viewPager.currentItem == 0)
        }
    }

    /**
     * Registered as a property initializer, so registration happens while the activity is
     * constructed, before it starts, as the Activity Result API requires.
     */
    private val permissionLauncher =
        registerForActivityResult<String, Boolean>(
            RequestPermission()
        ) { isGranted: Boolean ->
            if (isGranted) {
                openCamera()
            } else {
                showPermissionDeniedDialog()
            }
        }

    /**
     * Asks for CAMERA only when it is not already granted; either way openCamera runs once it is
     * held.
     */
    private fun checkPermissionsAndOpenCamera() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            permissionLauncher.launch(Manifest.permission.CAMERA)
        } else {
            openCamera()
        }
    }

    /**
     * Creates an output URI and starts TakePicture with it. From Android Q a MediaStore row is
     * inserted; before that a file in the public Pictures folder is shared through the
     * FileProvider authority packageName + ".provider".
     */
    private fun openCamera() {
        var photoURI: Uri? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            photoURI = createImageUri()
        } else {
            var photoFile: File? = null
            try {
                photoFile = createImageFile()
            } catch (ex: IOException) {
                ex.printStackTrace()
            }
            if (photoFile != null) {
                photoURI = FileProvider.getUriForFile(
                    this,
                    packageName + ".provider",
                    photoFile
                )
            }
        }

        // Kept in a field because the launcher's callback gets only a Boolean and needs this URI
        // to insert or delete.
        if (photoURI != null) {
            photoUri = photoURI
        }
        if (photoURI != null) {
            cameraLauncher.launch(photoURI)
        }
    }

    /**
     * Inserts an empty JPEG row and returns its URI for the camera to write into. The name uses
     * the current millisecond count, for example IMG_<millis>.jpg.
     */
    private fun createImageUri(): Uri? {
        val state: String = Environment.getExternalStorageState()
        val values = ContentValues()

        // 设置照片的名称
        values.put(
            MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System
                .currentTimeMillis() + ".jpg"
        )
        values.put(
            MediaStore.Images.Media.MIME_TYPE,
            "image/jpeg"
        )
        // DATE_ADDED is in seconds while DATE_TAKEN stays in milliseconds, hence the division by
        // 1000 only here.
        values.put(
            MediaStore.Images.Media.DATE_ADDED,
            System.currentTimeMillis() / 1000
        )
        values.put(
            MediaStore.Images.Media.DATE_TAKEN,
            System.currentTimeMillis()
        )

        // Uses external storage only when it is mounted; otherwise the row goes to the internal
        // collection.
        if (Environment.MEDIA_MOUNTED == state) { // 判断是否有SD卡
            return contentResolver
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        } else {
            return contentResolver
                .insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, values)
        }
    }

    /**
     * Names the file with a yyyyMMdd_HHmmss timestamp and no extension inside the public Pictures
     * folder, creating that folder when needed. Returns null unless the file's storage is mounted.
     */
    @Throws(IOException::class)
    private fun createImageFile(): File? {
        val timeStamp = SimpleDateFormat(
            "yyyyMMdd_HHmmss",
            Locale.US
        ).format(Date())
        val storageDir = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES
        )
        if (storageDir != null) {
            if (!storageDir.exists()) storageDir.mkdirs()
        }

        val image = File(storageDir, timeStamp)

        return if (Environment.MEDIA_MOUNTED == EnvironmentCompat
                .getStorageState(image)
        ) {
            image
        } else {
            null
        }
    }

    /**
     * On success the new photo is put first in imageList and the adapter is told about the first
     * item. On failure or cancel, the URI that openCamera set up is deleted so no empty entry is
     * left.
     */
    private val cameraLauncher =
        registerForActivityResult<Uri, Boolean>(
            TakePicture()
        ) { result: Boolean ->
            if (result) {
                // Image was saved successfully to the specified URI
                if (photoUri != null) {
                    // Handle the captured image
                    imageList.add(0, photoUri!!)
                    imageAdapter.updateFirst()
                }
            } else {
                if (photoUri != null) {
                    contentResolver.delete(photoUri!!, null, null)
                }
            }
        }

    /**
     * The dialog cannot be dismissed by tapping outside; the positive button opens this app's
     * settings page so the camera permission can be granted there.
     */
    private fun showPermissionDeniedDialog() {
        val alertDialog: AlertDialog = AlertDialog.Builder(this)
            .setTitle(R.string.permission_description)
            .setMessage(R.string.permission_camera)
            .setPositiveButton(
                R.string.ok,
                DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int -> openAppSettings() })
            .setNegativeButton(
                R.string.cancel,
                DialogInterface.OnClickListener { dialog: DialogInterface, which: Int -> dialog.dismiss() }).setCancelable(false).create()
        showPlatformDialog(alertDialog)
    }

    /**
     * The package scheme URI points the system settings screen at this app.
     */
    private fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.setData(
            Uri.fromParts(
                "package",
                packageName, null
            )
        )
        startActivity(intent)
    }

    /**
     * Parses each datagram as JSON and only logs the EventParams of messages whose Cmd is 10002;
     * other commands are ignored. Bad JSON or a null progress parse throws inside the try and is
     * only printed.
     */
    private val udpOnReceiverListener = OnReceiverListener { ip, buf ->
        val msg = String(buf)
        Log.d(TAG, "onReceiver: $msg ip $ip Room ${ZC_Application.macList.size}")
        try {
            val obj = JSONObject(msg)
            val cmd = obj.optInt("Cmd")
            val params = obj.optString("EventParams")
            if (cmd == 10002) {
                val eventParamsObj = JSONObject(params)
                val download = eventParamsObj.optInt("Download")
                val progressInfo: ProgressInfo = ZCMoshi.progressInfo.fromJson(params)!!
                val planPubId = eventParamsObj.optString("playplan_pub_id")
                Log.d(TAG, "onReceiver: download: ${progressInfo.Download} eventParams $params")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The binder is cast to UpdHelper, and the UDP listener is added as soon as the service
     * connects; onDestroy removes it again.
     */
    private val conn: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            updHelper = service as UpdHelper
            updHelper!!.addOnReceiverListener(udpOnReceiverListener)
        }

        // Nothing is cleared on disconnect, so updHelper keeps the old helper.
        override fun onServiceDisconnected(name: ComponentName) {
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Unregisters from EventBus to balance the register in onCreate, removes the UDP listener if
     * the service ever connected, and unbinds only if a bind was made.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        if (updHelper != null) {
            updHelper!!.removeOnReceiverListener(udpOnReceiverListener)
        }
        if (isBind) {
            unbindService(conn)
            isBind = false
        }
    }

    /**
     * Builds the single element that onSend later fills. It must run before any send,
     * since that method reads datalist[0].
     */
    private fun initApf() {
        val e = Element()
        val eId = ElementFactory.createEIDByType(2, 1)
        e.eId = eId
        e.type = 2
        e._from = ElementFactory.createFromByType(2)
        // The element takes whatever height and width apf holds at this point.
        e.height = apf.height
        e.width = apf.width
        e.zIndex = 1
        e.fontsize = 56
        apf.datalist.add(e)
    }

    /**
     * Returns the resource to send, or null when the provider yields none or it is rejected; the
     * element is only changed by onSend, on the pool thread.
     */
    private fun changeResources(uri: Uri): Resources? {
        // The provider lookup can return null, and then null is returned without the checks below.
        val res = AndroidUtil.getResourceFromProvider(this, uri)
        if (res != null) {
            // Video codec details are filled in only when a local file path is known.
            if (res.type.equals("video")) {
                if (res.localFilePath != null) {
                    MediaUtils.fillVideoCodecInfo(res.localFilePath, res)
                }
            }
            // A resource rejected by the 8K check is dropped by returning null, so getSelectIndex
            // sends nothing.
            if (AndroidUtil.is8kResourceRejected(this, res)) {
                return null
            }
            if (res.type.equals("img")) {
                // Images of 3840 or more on their longest side only show a warning toast; they are
                // still returned and sent.
                if (KtUtils.getMaxResolution(res.resolution) >= 3840) {
                    //超过4k，显示toast
                    ToastUtils.show(this, getString(R.string.bigImageTips))
                }
            }

            // Marked as checked before it goes into the element's image list.
            res.isCheck=true
        }
        return res
    }


    /**
     * Binds with BIND_AUTO_CREATE, so the service is created if it is not running. The updHelper
     * value arrives later through conn.
     */
    private fun bindService() {
        if (!isBind) {
            val intent = Intent(this, MyService::class.java)
            bindService(intent, conn, BIND_AUTO_CREATE)
            isBind = true
        }
    }

    /**
     * Shows a toast, then does all the building and sending on the shared thread pool, posting
     * toasts back through lifecycleScope. A scene build that fails shows its error message and
     * stops before anything is sent.
     */
    private fun onSend(res: Resources) {
        getString(R.string.making).showToast()
        if (updHelper != null) {
            // Asks the helper to make sure its service work is running before the pool task sends
            // through it.
            updHelper!!.checkAndStartService()
        }
        ZC_Application.threadPoolExecutor.execute {
            // Replaces the element's single resource, renames the scene from apf.id and builds it
            // while holding the apf lock; only the returned info is used after the lock is
            // released.
            val createInfo = synchronized(apf) {
                val e = apf.datalist[0]
                e.curimglist.clear()
                // Always 0, because the list was just cleared: each send carries exactly one
                // resource.
                res.index= e.curimglist.size
                e.curimglist.add(res)
                apf.scenename = getString(R.string.quick_display) + apf.id
                CurrentApfUtils.createApfUrl(this@QuickDisplayActivity, apf)
            }
            if (createInfo.createResult != 0) {
                lifecycleScope.launch {
                    createInfo.errorMsg.showToast()
                }
                return@execute
            }

            // The command gets a fresh UUID for its publish id, status id and extraParms on every
            // send; item and fileSize come from the scene just built, and itemId is the current
            // time in milliseconds as text.
            val cmd = AdcPlayPlanPublish()
            cmd.playplan_pub_id = UUID.randomUUID().toString()
            cmd.pubstatus_id = UUID.randomUUID().toString()
            cmd.playtype = 0
            cmd.interval_second = 3
            cmd.extraParms = UUID.randomUUID().toString()
            cmd.playtimetype = 0
            cmd.item_url_prefix = ""
            cmd.item = createInfo.url
            cmd.fileSize = createInfo.fileSize
            cmd.name = getString(R.string.quick_display) + apf.id
            cmd.sDate = "1970-01-01"
            cmd.eDate = "2032-02-29"
            cmd.pCycle = "7"
            cmd.playCount = 9999999
            cmd.sTime = 20
            cmd.sendtype = "replace"
            cmd.pType = "replace"
            cmd.beginTime = "00:00:00"
            cmd.endTime = "23:59:59"
            cmd.planDeadLine = "2032-12-31"
            cmd.forever = "1"
            cmd.downFinish = 3
            cmd.createTime = TimeUtils.format(
                "yyyy-MM-dd HH:mm:ss",
                System.currentTimeMillis()
            )
            cmd.priorPlay = 0
            cmd.itemType = 0
            cmd.itemId = "" + System.currentTimeMillis()
            // The command is wrapped with message type 2 and serialized to JSON with Gson once,
            // and the same bytes go to every device.
            val umsg = UDPMessage(2, cmd)
            val json = ZCGson.getInstance().toJson(umsg)
            LogUtil.d(TAG, "QuickDisplay onSend 节目发布参数包 json: $json")
            // Waits one second between building the scene and sending; an interrupt only prints
            // the stack trace and the send goes on.
            try {
                Thread.sleep(1000)
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            // One UDP send per chosen device by its ip, skipped silently while updHelper is null.
            chooseList.forEach {
                LogUtil.d(
                    javaClass.getName(),
                    "QuickDisplayActivity ip" + it.ip + "Json " + json
                )
                updHelper?.sendIP(it.ip, json.toByteArray())
            }
            // Reported as sent once the loop ends, whether or not any send was made.
            lifecycleScope.launch {
                getString(R.string.has_been_sent).showToast()
            }
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context, deviceInfos: ArrayList<DeviceInfo>) {
            var intent = Intent(context, QuickDisplayActivity::class.java)
            intent.putParcelableArrayListExtra("chooseList", deviceInfos)
            context.startActivity(intent)
        }
    }
}
