/*
 * Sets up the app's process-wide state at launch. It records the locale language and the agreement
 * flag, starts storage, crash capture and logging, and leaves everything that needs consent to
 * onAgreed. Companion fields hold shared state that other screens read and write, such as the
 * active device list, the current program number and the foreground flags. onAgreed keeps macList
 * and programID in step with repository and datastore flows on mainScope. Lifecycle callbacks
 * count started and resumed activities, so entering the foreground refreshes the AI button
 * visibility and leaving it pauses that refresher. Crash logs are uploaded as a multipart form and
 * deleted once the upload succeeds.
 */
package com.dallaria.ledcontrol.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.preference.PreferenceManager
import android.util.Log
import android.view.inputmethod.InputMethodManager

import com.github.gzuliyujiang.dialog.DialogColor
import com.github.gzuliyujiang.dialog.DialogConfig
import com.mx.logcollect.crashlog.CrashHelper
import com.qihoo.linker.logcollector.LogCollectorUtility
import com.dallaria.ledcontrol.R
import com.dallaria.ledcontrol.ai.AiFabConfigNetworkMonitor
import com.dallaria.ledcontrol.ai.AiFabConfigRefresher
import com.dallaria.ledcontrol.ai.AiFabVisibilityStore
import com.dallaria.ledcontrol.ai.AiGlobalFloatingWindow
import com.dallaria.ledcontrol.ai.AiWorkflowRunStore
import com.dallaria.ledcontrol.config.LanguageListConfig
import com.dallaria.ledcontrol.fragment.dialog.AiServiceClient
import com.dallaria.ledcontrol.models.Repository
import com.dallaria.ledcontrol.models.datastores.ProgramDatastore
import com.dallaria.ledcontrol.models.room.ActDevEntity
import com.dallaria.ledcontrol.models.room.ProgramEntity
import com.dallaria.ledcontrol.retrofit.RetrofitManager
import com.dallaria.ledcontrol.retrofit.UploadService
import com.dallaria.ledcontrol.retrofit.result.UploadResult
import com.dallaria.ledcontrol.utils.KtUtils
import com.dallaria.ledcontrol.utils.LogUtil
import com.dallaria.ledcontrol.utils.TimeUtils2
import com.dallaria.ledcontrol.utils.logCat

import dagger.hilt.android.HiltAndroidApp

import java.io.File
import java.util.Locale
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.Executors

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.litepal.LitePal

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@HiltAndroidApp(Application::class)
class  ZC_Application : Hilt_ZC_Application(), Application.ActivityLifecycleCallbacks  {
    companion object {
        const val AGREEMENT = "agreement"
        lateinit var app: ZC_Application
            private set

        /**
         * `+=` on a read-only List var builds a new list with the item appended and reassigns
         * macList. The next loadDev emission in onAgreed replaces the whole list, so an added item
         * only lasts until then.
         */
        fun add(item: ActDevEntity) {
            macList += item
        }
        @JvmField
        var start = false


        /**
         * Filled from Locale.getDefault() in onCreate, for example "zh" or "en".
         */
        @JvmField
        var language = ""

        @JvmField
        var isHttpRun = false

        @JvmField
        var isZooming = false

        @JvmField
        var needResend = false

        /**
         * Written by both counters below: set true when the started or resumed count leaves zero,
         * and set false when either returns to zero.
         */
        @JvmField
        var isForeground = false
        /**
         * Set true each time the resumed count goes from 0 to 1, including in-app switches between
         * activities, and cleared when it drops back to 0.
         */
        @JvmField
        var justEnteredForeground = false

        /**
         * Loaded from the default shared preferences key AGREEMENT in onCreate.
         * refreshAiFabVisibility does nothing while it is false.
         */
        @JvmField
        var isAgree = false

        /** The publication being sent (MainActivity.onSend); SendDialogFragment logs its duration. */
        @JvmField
        var currentUploadTask: UploadTask? = null
        @JvmField
        var threadPoolExecutor = Executors.newCachedThreadPool() as ThreadPoolExecutor

        /**
         * Replaced with a deduplicated copy on every loadDev emission. distinct() relies on
         * ActDevEntity equality, so two entries with the same mac but other differing fields both
         * stay.
         */
        @JvmField
        var macList: List<ActDevEntity> = ArrayList()

        // 当前页号 从1开始
        @JvmField
        var programID = 1


        @JvmField
        var tempMax = 1328

        @JvmField
        var tempMin = 761
        
        /**
         * Reads app lazily, so touching imm before onCreate assigns app throws
         * UninitializedPropertyAccessException.
         */
        val imm: InputMethodManager by lazy { app.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager }

        private val job = Job()

        /**
         * Immediate dispatch runs launches made from the main thread at once instead of re-posting
         * them. Because the parent is a plain Job, one failing child cancels every coroutine in
         * this scope.
         */
        val mainScope = CoroutineScope(Dispatchers.Main.immediate+job)

    }

    class UploadTask(@JvmField val publishStartTime: Long)

    /**
     * Initialised in onCreate. onAgreed reads its crash log file, so onAgreed must run after
     * onCreate.
     */
    lateinit var crashHelper: CrashHelper

    @Inject
    lateinit var programDatastore: ProgramDatastore

    @Inject
    lateinit var repository: Repository

    private val TAG = "ZC_Application"
    /**
     * Number of activities started but not yet stopped. It drives the foreground and background
     * transitions and whether the refresher is active.
     */
    private var activityCount = 0
    private var resumedActivityCount = 0
    val aiWorkflowRun: AiWorkflowRunStore by lazy { AiWorkflowRunStore() }
    val aiGlobalFloatingWindow: AiGlobalFloatingWindow by lazy { AiGlobalFloatingWindow(this) }
    /**
     * Built on the first refreshAiFabVisibility call after agreement and reused for the rest of
     * the process.
     */
    private var aiFabConfigRefresher: AiFabConfigRefresher? = null
    private var aiFabConfigNetworkMonitor: AiFabConfigNetworkMonitor? = null

    override fun onCreate() {
        super.onCreate()
        language = Locale.getDefault().language

        // AI 全局悬浮入口只在用户同意条款后才启用。
        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        // Registered before any activity starts, so the counters below see every start and resume
        // from the first screen on.
        registerActivityLifecycleCallbacks(this)
        isAgree = preferences.getBoolean(AGREEMENT, false)

        LitePal.initialize(this)

        // Set here, after LitePal.initialize, so app and imm cannot be used by anything that runs
        // earlier in onCreate.
        app = this
        crashHelper = CrashHelper.getInstance()
        crashHelper.init(this)

        LogUtil.init(this)
        AiServiceClient.initialize(this)
        LogUtil.d("LogUtil", "应用启动完成")

        // 语种列表展示「跟随系统」入口
        LanguageListConfig.setShowFollowSystemOption(true)

        // Without agreement, onCreate stops here. The identity setup, data collectors, crash-log
        // upload and dialog styling in onAgreed then run once the user agrees (SplashActivity).
        if (!isAgree) return
        // Each call launches new collectors and another upload attempt, so this path should run
        // only once per process.
        onAgreed()
    }

    /** The part of the start that needs the user's agreement. */
    fun onAgreed() {
        // The identity result is only logged. A failure is not retried here.
        mainScope.launch {
            val tofuResult = AiServiceClient.prepareIdentityIfNeeded()
            Log.d(
                TAG,
                "AI local-tofu identity result=${tofuResult.isSuccess} error=${tofuResult.exceptionOrNull()?.message.orEmpty()}"
            )
        }


        // The three children share one parent, so an exception in one cancels the others along
        // with mainScope.
        mainScope.launch {
            launch{
                repository.loadDev.collect {
                    macList = it.distinct()
                    // Publishes the set of MAC strings, so entries that share a mac collapse to
                    // one element in the set.
                    KtUtils.emitActMacSet(mainScope, macList.map { act -> act.mac }.toSet())
                }
            }
            launch{
                programDatastore.programFlow.collect() {
                    programID = it
                    logCat("programID: $programID")
                }
            }

            // Upload runs only when the default language contains "zh" and a crash file already
            // exists.
            launch {
                if (Locale.getDefault().language.contains("zh")) {
                    val file = crashHelper.crashLogFile.file
                    if (file.exists()) {
                        uploadFile(file)
                    }
                }
            }
        }

        // Sets the global dialog style and colours once: black content background, white title and
        // cancel text, and the pressed-button colour for OK.
        DialogConfig.setDialogStyle(3)
        var dialogColor = DialogColor()
            .contentBackgroundColor(getColor(R.color.black))
            .titleTextColor(getColor(R.color.white))
            .cancelTextColor(getColor(R.color.white))
            .okTextColor(getColor(R.color.buttonPressed))
        DialogConfig.setDialogColor(dialogColor)
        // Enables the floating window here. Whether it may actually show is still gated by
        // setRemoteAllowed in refreshAiFabVisibility.
        aiGlobalFloatingWindow.enable()
    }

    fun refreshAiFabVisibility() {
        if (!isAgree) return

        // The cache is keyed by the fab-config request URL, so stored visibility is per endpoint.
        // The cached value is applied before any fetch. read() == true treats a never-saved (null)
        // value as hidden.
        val refresher = aiFabConfigRefresher ?: run {
            val store = AiFabVisibilityStore(
                preferences = getSharedPreferences("ai_fab_visibility", MODE_PRIVATE),
                key = AiServiceClient.fabConfigRequest().url.toString()
            )
            aiGlobalFloatingWindow.setRemoteAllowed(store.read() == true)
            // SupervisorJob keeps a failed fetch from cancelling this scope. elapsedRealtime is
            // monotonic, so timing ignores wall-clock changes.
            AiFabConfigRefresher(
                scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate),
                fetch = { AiServiceClient.loadFabConfig() },
                applyVisibility = { visible ->
                    store.save(visible)
                    aiGlobalFloatingWindow.setRemoteAllowed(visible)
                },
                nowMs = { SystemClock.elapsedRealtime() }
            ).also { aiFabConfigRefresher = it }
        }
        // Active only while an activity is started. From onAppEnterForeground the count is already
        // 1, so this passes true.
        refresher.setActive(activityCount > 0)

        // The monitor is created and started once, never stopped here, and forwards each network
        // change to the same refresher.
        if (aiFabConfigNetworkMonitor == null) {
            aiFabConfigNetworkMonitor = AiFabConfigNetworkMonitor(this) {
                refresher.onNetworkChanged()
            }.also { it.start() }
        }
    }

    /**
     * 上传错误日志
     *
     */
    fun uploadFile(file: File) {

        // The base URL comes from a system property, falling back to the built-in default.
        val retrofit = RetrofitManager.getRetrofit(System.getProperty("ledcontrol.log.baseUrl", "http://logs.example/adcwebpost/"))

        val uploadService = retrofit.create(UploadService::class.java)

        val fileBody = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file)
        val filePart = MultipartBody.Part.createFormData("file", file.name, fileBody)

        val dataProductClass  = Build.MANUFACTURER
        val dataProductModel  = Build.MODEL
        // Width by height in current pixels, for example "1080×1920" in portrait, so the value
        // depends on orientation.
        val dataDpi  = resources.displayMetrics.widthPixels.toString() + "×" + resources.displayMetrics.heightPixels.toString();
        val dataOperator  = System.getProperty("os.name")
        val dataAndroidVersion  = Build.VERSION.RELEASE + ""

        var dataProduct = ""
        var dataMid = ""
        var dataMetaData = ""
        var dataclient = ""

        dataMetaData = "测试日志" + "-"+ LogCollectorUtility.getMid(this)+".log"
        dataclient = "5534"
        dataProduct = "2"

        val dataBuildDate = TimeUtils2.formatDate("yyyy-MM-dd HH:mm:ss")
        
        // Every metadata part is a RequestBody, so swapping two arguments still compiles but sends
        // values under the wrong fields. Order must match UploadService.uploadFile.
        val uploadFile = uploadService.uploadFile(
            filePart,
            createPartFromString(dataMetaData),
            createPartFromString(dataProductClass),
            createPartFromString(dataMid),
            createPartFromString(dataProductModel),
            createPartFromString(dataDpi),
            createPartFromString(dataOperator),
            createPartFromString(dataAndroidVersion),
            createPartFromString(dataBuildDate),
            createPartFromString(dataclient),
            createPartFromString(dataProduct)
        )
        // Asynchronous. The file is deleted only on a 2xx response. On an HTTP error or a network
        // failure it stays and is sent again at the next agreed start.
        uploadFile.enqueue(object : Callback<UploadResult?> {
            override fun onResponse(call: Call<UploadResult?>, response: Response<UploadResult?>) {
                if (response.isSuccessful) {
                    Log.d(TAG, "onResponse: ${response.body()}")
                    file.delete()
                } else {
                    Log.d(TAG, "onResponse: ${response.message()}")
                }
            }

            override fun onFailure(call: Call<UploadResult?>, t: Throwable) {
                Log.d(TAG, "onFailure: ")
            }
        })
    }

    /**
     * Wraps a plain string as a multipart/form-data body so it can travel as one field next to the
     * file part.
     */
    private fun createPartFromString(partString: String): RequestBody {
        return RequestBody.create("multipart/form-data".toMediaTypeOrNull(), partString)
    }

    fun addProgram(programEntity: ProgramEntity) {
        // Fire-and-forget on mainScope. Callers get no result and no error.
        mainScope.launch {
            repository.addProgram(programEntity)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        LogUtil.d(TAG, "onActivityCreated: " + activity.javaClass.simpleName)
    }

    override fun onActivityStarted(activity: Activity) {
        // Post-increment fires only on the 0→1 change. When A opens B, B starts before A stops, so
        // the count goes 1→2→1 and no background event fires.
        if (activityCount++ == 0) {
            isForeground = true
            onAppEnterForeground()
        }
        LogUtil.d(TAG, "onActivityStarted: " + activity.javaClass.simpleName+" "+ isForeground)
    }

    override fun onActivityResumed(activity: Activity) {
        // Switching A to B pauses A first (1→0, isForeground false), then resumes B (0→1). So both
        // flags briefly drop during in-app switches.
        if (resumedActivityCount++ == 0) {
            isForeground = true
            justEnteredForeground = true
        }
        LogUtil.d(TAG, "onActivityResumed: " + activity.javaClass.simpleName+" "+ isForeground)
    }

    override fun onActivityPaused(activity: Activity) {
        // The guard keeps the count from going below zero, for example for a pause whose resume
        // happened before the callbacks were registered.
        if (resumedActivityCount > 0) resumedActivityCount--
        if (resumedActivityCount == 0) {
            isForeground = false
            justEnteredForeground = false
        }
        LogUtil.d(TAG, "onActivityPaused: " + activity.javaClass.simpleName+" "+ isForeground)
    }

    override fun onActivityStopped(activity: Activity) {
        // Pre-decrement: the last stopped activity brings the count to 0, which triggers the
        // background transition.
        if (--activityCount == 0) {
            isForeground = false
            onAppEnterBackground()
        }

        LogUtil.d(TAG, "onActivityStopped: " + activity.javaClass.simpleName+" "+ isForeground)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        LogUtil.d(TAG, "onActivitySaveInstanceState: " + activity.javaClass.simpleName)
    }

    override fun onActivityDestroyed(activity: Activity) {
        LogUtil.d(TAG, "onActivityDestroyed: " + activity.javaClass.simpleName)
    }

    private fun onAppEnterForeground() {
        Log.d("MyApplication", "App entered foreground")
        refreshAiFabVisibility()
    }

    private fun onAppEnterBackground() {
        Log.d("MyApplication", "App entered background")
        // Null before the first agreed foreground entry, in which case there is nothing to pause.
        aiFabConfigRefresher?.setActive(false)
    }


}
