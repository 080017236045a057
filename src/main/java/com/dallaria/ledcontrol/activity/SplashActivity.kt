/*
 * Shows a full-screen splash that gates startup on a privacy agreement, then loads the current
 * program (Apf) and hands it to MainActivity. onCreate either calls startRun directly or shows the
 * agreement dialog, whose agree button records consent before calling startRun. startRun collects
 * the program id from programDatastore, and run loads or creates the matching Apf on the IO
 * dispatcher. start then forwards the list, plus any language-change flag and device list from the
 * launching intent, to MainActivity and finishes. State shared with other code includes
 * ZC_Application.isAgree, ServerUtils.mapping and the last allocated program number.
 */
package com.dallaria.ledcontrol.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.preference.PreferenceManager
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import com.dallaria.ledcontrol.R
import com.dallaria.ledcontrol.app.ZC_Application
import com.dallaria.ledcontrol.bean.Apf
import com.dallaria.ledcontrol.bean.Element
import com.dallaria.ledcontrol.bean.SecondScreen
import com.dallaria.ledcontrol.factory.ElementFactory
import com.dallaria.ledcontrol.models.datastores.ProgramDatastore
import com.dallaria.ledcontrol.models.room.ProgramEntity
import com.dallaria.ledcontrol.utils.ProgramNameUtils
import com.dallaria.ledcontrol.utils.ResourceFileUtils
import com.dallaria.ledcontrol.utils.ServerUtils
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.litepal.LitePal

@AndroidEntryPoint(AppCompatActivity::class)
class SplashActivity : Hilt_SplashActivity() {

    companion object {
        private const val TAG = "SplashActivity"
    }

    /**
     * Hilt fills this during super.onCreate, so it is set before startRun reads programFlow.
     */
    @Inject
    lateinit var programDatastore: ProgramDatastore

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // Make fullscreen first (removes title/status/navigation)
        val window = window
        hideSystemUI(window)


        // With agreement already given, startup skips the dialog entirely.
        if (ZC_Application.isAgree)  startRun()
        else {
            showPrivacyDialog()
        }
    }

    /**
     * The dialog is not cancelable, so only its two buttons close it: agreeing records consent and
     * starts loading, while signing out finishes the activity.
     */
    fun showPrivacyDialog() {
        val view = View.inflate(this, R.layout.dialog_first_run, null)

        val text1:TextView = view.findViewById(R.id.text1)
        val text2:TextView = view.findViewById(R.id.text2)
        val text3:TextView = view.findViewById(R.id.text3)

        // 设置文本
        text1.setText(R.string.welcomeTips)
        text2.setText(R.string.use_agreement)
        text2.setOnClickListener {
            // The "body" extra tells UseActivity which text to show: 1 for the use agreement here,
            // 2 for the privacy policy below.
            Intent(this,UseActivity::class.java).apply {
                putExtra("body",1)
            }.also {
                startActivity(it)
            }
        }
        text3.setText(R.string.privacy_policy)
// 设置点击事件
        text3.setOnClickListener {
            Intent(this,UseActivity::class.java).apply {
                putExtra("body",2)
            }.also {
                startActivity(it)
            }
        }

        AlertDialog.Builder(this)
            .setCancelable(false)
            .setTitle(R.string.reminder)
            .setView(view)
            .setPositiveButton(R.string.agree) { dialog, which ->
                agree()
                startRun()
            }
            .setNegativeButton(R.string.sign_out) { dialog, which ->
                finish()
            }.show()
    }

    /**
     * Stores the flag in default shared preferences under "agreement", then tells the application
     * object that consent was given.
     */
    private fun agree() {
        ZC_Application.isAgree = true
        PreferenceManager.getDefaultSharedPreferences(this).edit()
            .putBoolean("agreement", ZC_Application.isAgree)
            .apply()
        ZC_Application.app.onAgreed()
    }

    private fun hideSystemUI(window: Window) {
        val wic = WindowCompat.getInsetsController(window, window.decorView)
        wic.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

        // Because the hide call sits in the insets listener, it runs on every insets dispatch
        // rather than once; the insets still go through the view's default handling.
        window.decorView.setOnApplyWindowInsetsListener { v, insets ->
            wic.hide(WindowInsetsCompat.Type.systemBars())
            v.onApplyWindowInsets(insets)
        }
    }

    /**
     * Loads the Apf with this id with its associations; an empty result means no program exists
     * yet, so a default one is built and saved.
     */
    private suspend fun run(id:Int):List<Apf>  =
        withContext(Dispatchers.IO){
            //第一次安装没有数据 新建一个段子
            val list = LitePal.findAll(Apf::class.java, true, id.toLong())
            Log.d(TAG, "run: ZC_Application.programID: $id")
            if (list.isEmpty()){
                val listOfApfs = LitePal.findAll(Apf::class.java)
                val maxFromDatabase = listOfApfs.maxOfOrNull { it.id } ?: 0
                val maxFromPreferences = ProgramNameUtils.getLastAllocatedNumber(this@SplashActivity)
                // Taking the larger of the highest stored id and the last allocated number avoids
                // reusing a name; e.g. a database max of 3 and a stored 5 give 6, so the name ends
                // in 6.
                val currentUniqueNumber = maxOf(maxFromDatabase, maxFromPreferences) + 1

                val name = getString(R.string.default_program)+currentUniqueNumber
                val apf = Apf()
                apf.scenename = name
                val element = Element()
                // The element is type 5, sized to one tenth of the program's width and height; eId
                // and zIndex use datalist size plus one, which is 1 for this new program.
                element.eId = ElementFactory.createEIDByType(5,apf.datalist.size + 1)
                element.type = 5
                element._from = ElementFactory.createFromByType(5)
                element.height = (apf.height / 10.0f).toInt()
                element.width = (apf.width / 10.0f).toInt()
                element.zIndex = apf.datalist.size + 1
                // The element is saved before the Apf so it has a row when the program's list is
                // saved.
                element.save()
                apf.datalist.add(element)
                apf.save()

                // apf.id is only meaningful here because apf.save() ran first.
                ZC_Application.app.addProgram(ProgramEntity(true,name,"", apf.id))

                // 更新最后分配的编号
                ProgramNameUtils.setLastAllocatedNumber(this@SplashActivity, currentUniqueNumber)

                list.add(apf)
            }

            // The migration runs before the media lists are rebuilt from the loaded programs.
            ResourceFileUtils.migrateLegacyResourceLinksIfNeeded(this@SplashActivity)
            list.forEach { apf ->
                if (apf.secondscreen != null) {
                    // This replaces the attached second screen with a fresh copy loaded by its id
                    // together with its associations.
                    apf.secondscreen = LitePal.find(
                        SecondScreen::class.java,
                        apf.secondscreen.id,
                        true
                    )
                }
                // Rebuild the media link lists of the program.
                ResourceFileUtils.rebuildApfMediaLists(apf)
            }

            // 如果 mapping 是空，则从 LitePal 填充
            if (ServerUtils.mapping == null || ServerUtils.mapping.isEmpty()) {
                ServerUtils.mapping = HashMap() // 确保 mapping 已初始化
                ServerUtils.fillMappingFromLitePal()
            }
            list
        }

    /**
     * The extras are read from the launching intent before the local intent variable shadows the
     * activity's intent property.
     */
    private fun start(apfList:List<Apf>){
        // 检查是否来自语言切换
        val fromLanguageChange = intent.getBooleanExtra("from_language_change", false)
        // 保存传递的设备列表
        val deviceList = intent.getParcelableArrayListExtra<Parcelable>("device_list")
        
        val intent = Intent(this, MainActivity::class.java)
        // With an empty list, MainActivity is not started, but the splash still finishes.
        if (apfList.isNotEmpty()){
            val apfArrayList = ArrayList(apfList)  // Convert List to ArrayList
            intent.apply {
                putParcelableArrayListExtra("apfList",apfArrayList)
                // 如果是从语言切换返回，传递标志
                if (fromLanguageChange) {
                    putExtra("from_language_change", true)
                }
                // 传递设备列表
                if (deviceList != null && deviceList.isNotEmpty()) {
                    putParcelableArrayListExtra("device_list", deviceList)
                }
            }
            startActivity(intent)
        }
        // Passing zero for both animations turns off the transition before the splash closes.
        overridePendingTransition(0, 0)
        finish()
    }
    private fun startRun() {
        Log.i(TAG, "startRun: 进入")
        lifecycleScope.launch {
            // Collection suspends for as long as lifecycleScope is active, and each emitted id
            // runs run and start again.
            programDatastore.programFlow.collect{ id ->
                start(run(id))
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

}
