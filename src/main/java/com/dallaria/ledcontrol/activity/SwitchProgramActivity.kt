/*
 * Loads one program's Apf records on the IO dispatcher, refreshes their second screens and media
 * lists, and passes them to MainActivity before closing. onCreate reads the program id and starts
 * a coroutine in lifecycleScope. That coroutine calls run off the main thread, then calls start on
 * the main thread. start copies the workflow flags and the optional device list from the incoming
 * intent into the MainActivity intent, so both screens see the same extras.
 */
package com.dallaria.ledcontrol.activity

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.dallaria.ledcontrol.app.ZC_Application
import com.dallaria.ledcontrol.bean.Apf
import com.dallaria.ledcontrol.bean.SecondScreen
import com.dallaria.ledcontrol.databinding.ActivitySwitchProgramBinding
import com.dallaria.ledcontrol.models.datastores.OriDatastore
import com.dallaria.ledcontrol.utils.ResourceFileUtils
import com.dallaria.ledcontrol.utils.ServerUtils
import com.dallaria.ledcontrol.utils.logCat
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.litepal.LitePal
import javax.inject.Inject

@AndroidEntryPoint(AppCompatActivity::class)
class SwitchProgramActivity : Hilt_SwitchProgramActivity() {

    private val binding by lazy {
        ActivitySwitchProgramBinding.inflate(layoutInflater)
    }

    @Inject
    lateinit var oriDatastore: OriDatastore

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // When the intent carries no "program_id", the id comes from ZC_Application.programID.
        val id = intent.getIntExtra("program_id", ZC_Application.programID)

        logCat("program id: $id")

        // The coroutine is bound to the activity lifecycle, so if the activity is destroyed while
        // run is loading, start never runs and MainActivity is not opened.
        lifecycleScope.launch {
            val apfList = run(id)
            start(apfList)
        }
    }

    private fun start(apfList: List<Apf>) {
        val deviceList = intent.getParcelableArrayListExtra<Parcelable?>("device_list")

        val mainActivity = Intent(this, MainActivity::class.java)

        // The list is copied into an ArrayList because putParcelableArrayListExtra accepts only
        // that type.
        mainActivity.putParcelableArrayListExtra("apfList", ArrayList(apfList))
        mainActivity.putExtra("from_switch_program", true)
        mainActivity.putExtra(
            "ai_pending_publish",
            intent.getBooleanExtra("ai_pending_publish", false)
        )
        mainActivity.putExtra(
            "ai_continue_workflow",
            intent.getBooleanExtra("ai_continue_workflow", false)
        )
        mainActivity.putExtra(
            "ai_advance_workflow",
            intent.getBooleanExtra("ai_advance_workflow", false)
        )
        // Without an incoming value, MainActivity receives a timeout of 5.
        mainActivity.putExtra(
            "ai_publish_timeout_seconds",
            intent.getIntExtra("ai_publish_timeout_seconds", 5)
        )

        if (deviceList != null) {
            mainActivity.putParcelableArrayListExtra("device_list", deviceList)
        }
        startActivity(mainActivity)
        // Turning off the transition and finishing right away means Back from MainActivity does
        // not return to this screen.
        overridePendingTransition(0, 0)
        finish()
    }

    private suspend fun run(id: Int) = withContext(Dispatchers.IO) {
        // The lookup first goes through findAll with the id. If that returns an empty list, it
        // retries with find, which returns a single record or null, so apfs can still end up
        // empty.
        var apfs = LitePal.findAll(Apf::class.java, true, id.toLong())
        if (apfs.isEmpty()) {
            LitePal.find(Apf::class.java, id.toLong(), true)?.let { apfs = listOf(it) }
        }

        // The migration runs once per load, before any media list is rebuilt in the loop below.
        ResourceFileUtils.migrateLegacyResourceLinksIfNeeded(this@SwitchProgramActivity)
        apfs.forEach {
            // 加载二屏
            if (it.secondscreen != null) {
                // The attached secondscreen is replaced by a copy loaded again by its own id with
                // eager loading.
                it.secondscreen = LitePal.find(SecondScreen::class.java, it.secondscreen.id, true)
            }
            // 重建节目媒体列表
            ResourceFileUtils.rebuildApfMediaLists(it)
        }

        // 重新装填 Mapping
        if (ServerUtils.mapping.isNullOrEmpty()) {
            // The mapping is refilled only when it is null or empty; a non-empty mapping is kept
            // unchanged.
            ServerUtils.mapping = hashMapOf()
            ServerUtils.fillMappingFromLitePal()
        }

        // This list is the value returned by withContext and therefore by run.
        apfs
    }
}
