/*
 * Holds the state the app's screens share, and deletes saved programs together with their on-disk
 * content. One-shot events go out through shared flows and channels. The device list is held in
 * LiveData, program settings in a state flow, and transcode progress entries in a list state flow
 * that is replaced whole on every change. Program rows come from the repository. Deleting a
 * program also walks the matching LitePal records to remove elements, resource rows and cached
 * files. Most public methods return at once and do their work in coroutines on viewModelScope.
 */
package com.dallaria.ledcontrol.viewmodels

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dallaria.ledcontrol.app.ZC_Application
import com.dallaria.ledcontrol.bean.Apf
import com.dallaria.ledcontrol.bean.DeviceInfo
import com.dallaria.ledcontrol.bean.Element
import com.dallaria.ledcontrol.bean.ProgramSettings
import com.dallaria.ledcontrol.bean.ProgressInfo
import com.dallaria.ledcontrol.bean.Resources
import com.dallaria.ledcontrol.bean.SecondScreen
import com.dallaria.ledcontrol.bean.VfProcessInfo
import com.dallaria.ledcontrol.bean.Wrapper
import com.dallaria.ledcontrol.models.Repository
import com.dallaria.ledcontrol.models.datastores.OriDatastore
import com.dallaria.ledcontrol.models.room.ProgramEntity
import com.dallaria.ledcontrol.type.UiEvent
import com.dallaria.ledcontrol.utils.ResourceFileUtils
import com.dallaria.ledcontrol.utils.ZCGson
import com.dallaria.ledcontrol.utils.ZCMoshi
import com.dallaria.ledcontrol.utils.logCat
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.litepal.LitePal

@HiltViewModel
class MainViewModel @Inject constructor(
    val repository: Repository,
    private val oriDatastore: OriDatastore,
    @ApplicationContext val ctx: Context,
) :ViewModel() {

    /**
     * Keeps one static reference to a view model: getInstance returns null until setInstance is
     * called, and afterwards it returns whatever instance was set last.
     */
    companion object{
        private var instance :MainViewModel? = null

        fun getInstance(): MainViewModel? = instance

        fun setInstance(viewModel: MainViewModel) {
            instance = viewModel
        }
    }

    /**
     * No replay and no buffer, so emit suspends until every current subscriber takes the value,
     * and a value emitted while nobody collects is dropped.
     */
    private val _sendProgress = MutableSharedFlow<ProgressInfo>()
    val progress = _sendProgress.asSharedFlow()

    /**
     * A rendezvous channel exposed with receiveAsFlow: each sent value reaches exactly one
     * collector, and send waits until some collector receives it.
     */
    private val _visibleChan = Channel<Boolean>()
    val visibleChan = _visibleChan.receiveAsFlow()

    private val _newName = Channel<DeviceInfo>()
    val newName = _newName.receiveAsFlow()

    private var _newMute = Channel<DeviceInfo>()
    val newMute = _newMute.receiveAsFlow()

    /**
     * Same delivery as the progress flow: events emitted with no collector attached are lost, not
     * queued.
     */
    private val _uiState = MutableSharedFlow<UiEvent<*>>()
    val uiState = _uiState.asSharedFlow()

    private val _devInfoList = MutableLiveData<List<DeviceInfo>>(emptyList())
    val devInfoList: LiveData<List<DeviceInfo>> = _devInfoList

    var programName = ""

    /**
     * The same state backs the programSettings property, so writes through either one reach
     * programSettingsFlow collectors.
     */
    internal val _programSettings = MutableStateFlow(ProgramSettings())
    val programSettingsFlow: StateFlow<ProgramSettings> = _programSettings.asStateFlow()

    /**
     * Takes the first emission of the repository flow and then its first row; the result is null
     * if the flow ends without emitting or emits an empty list.
     */
    private suspend fun loadProgramById(id: Int): ProgramEntity? {
        val resultList = repository.loadProgramById(id).firstOrNull()
        return resultList?.firstOrNull()
    }

    /**
     * block receives null when no program has this id.
     */
    fun getProgramById(id: Int, block: (ProgramEntity?) -> Unit) {
        viewModelScope.launch {
            block(loadProgramById(id))
        }
    }

    fun updateProgram(name: String, id: Int) {
        viewModelScope.launch {
            repository.updateProgram(name, id)
        }
    }

    fun deleteProgram(id: Int) {
        viewModelScope.launch {
            repository.deleteProgram(id)
        }
    }

    /** Delete program row and on-disk content; [onComplete] runs on main after deletion finishes. */
    fun deleteProgramAndContent(id: Int, onComplete: () -> Unit) {
        // A repository exception is logged and counted as zero deleted rows, so it never reaches
        // the caller.
        viewModelScope.launch {
            val deleted = try {
                repository.deleteProgram(id)
            } catch (e: Exception) {
                Log.e("MainViewModel", "Failed to delete program entry: $id", e)
                0
            }
            // LitePal and file content is removed only when at least one row was deleted, so an
            // unknown id or a failed delete leaves the files untouched; onComplete runs in every
            // case.
            if (deleted > 0) {
                withContext(Dispatchers.IO) {
                    deleteProgramContent(id)
                }
            }
            onComplete()
        }
    }

    /**
     * The state flow compares by equality, so assigning a value equal to the current one notifies
     * no collectors.
     */
    var programSettings: ProgramSettings
        get() = _programSettings.value
        set(s) {
            _programSettings.value = s
        }

    fun loadProgramSettingsForProgram(programId: Int, block: (ProgramSettings) -> Unit) {
        viewModelScope.launch {
            val program = loadProgramById(programId)
            val json = program?.programSettingsJson
            // Missing or blank JSON, or JSON that fails to parse (runCatching turns the exception
            // into null), falls through to the fixed default settings below.
            val restored = if (!json.isNullOrBlank()) {
                runCatching {
                    ZCGson.getInstance().fromJson(json, ProgramSettings::class.java)
                }.getOrNull()
            } else {
                null
            }
            val settings = restored ?: ProgramSettings(
                false,
                "1970-01-01",
                "2032-02-29",
                "2032-12-31",
                true,
            )
            // The state is set before block runs, so the callback and any collectors see the same
            // settings.
            _programSettings.value = settings
            block(settings)
        }
    }

    fun updateProgramSettingsForProgram(settings: ProgramSettings, programId: Int) {
        viewModelScope.launch {
            // Hands off to the top-level function of the same name, passing this view model as its
            // first argument.
            updateProgramSettingsForProgram(this@MainViewModel, settings, programId)
        }
    }


    var deviceInfo = ""

    var itemList :Map<String, List<String>> = emptyMap()

    var itemList2 : Map<String, List<String>> = emptyMap()

    @get:Throws(IOException::class)
    val getWrapper: Wrapper?
        get() = if (deviceInfo.isNotBlank()){
            ZCMoshi.wrapper.fromJson(deviceInfo)
        }else {
            null
        }

    fun updateDevList(newList:List<DeviceInfo>) {
        // LiveData.value must be set on the main thread.
        _devInfoList.value = newList
    }

    fun sendUi(uiState:UiEvent<*>) {
        viewModelScope.launch {
            _uiState.emit(uiState)
        }
    }

    fun sendChangeOri(orientation:Int) {
        viewModelScope.launch {
            _uiState.emit(UiEvent.ChangeOri(orientation))
        }
    }

    /**
     * Collecting a shared flow never completes, so each call adds a collector that stays active
     * until the view model is cleared.
     */
    fun getUiWebState(block:(Boolean)->Unit) {
        viewModelScope.launch {
            uiState.collect(GetUiWebStateCollector<Any>(block))
        }
    }

    fun sendProgress(info:ProgressInfo) {
        viewModelScope.launch {
            _sendProgress.emit(info)
        }
    }

    /**
     * Each call parks its own coroutine until a collector receives the value, so unreceived values
     * build up as suspended senders.
     */
    fun sendVisible(v:Boolean) {
        viewModelScope.launch {
            _visibleChan.send(v)
        }
    }

    fun sendNewName(info: DeviceInfo) {
        viewModelScope.launch {
            _newName.send(info)
        }
    }

    fun storeOri(bl: Boolean) {
        viewModelScope.launch {
            oriDatastore.storeId(bl)
            logCat("changeCoordinate2 wid store id: $bl")
        }
    }

    fun clearCache(){
        // The path is built on the calling thread; the cleanup itself is delegated to
        // clearCacheInIo inside the coroutine.
        val sPath = "${ZC_Application.app.cacheDir}/compressor"
        viewModelScope.launch {
            clearCacheInIo(sPath)
        }
    }

    /**
     * Only the first element whose eId contains "weather" is checked. It passes if cnty is
     * non-empty or selcity is non-blank, and a program with no such element always passes.
     */
    fun canSend(apf: Apf):Boolean {
        //下发校验：如果有天气元素，则根据条件判断是否可以发送
        val hasWeather = apf.datalist.firstOrNull{ it.eId.contains("weather") }
        if (hasWeather != null) {
            //天气元素
            return hasWeather.cnty.isNotEmpty() || hasWeather.selcity?.isNotBlank() == true
        }
        return true
    }

    fun exportActDateBase() {
        viewModelScope.launch {
            // The database export runs on the IO dispatcher so the main thread is not blocked.
            withContext(Dispatchers.IO) { exportActDateBaseData() }
        }
    }

    fun importActDateBase() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) { importActDateBaseData() }
        }
    }

// ----- VF转码进度相关方法 -----
    private val _vfFlow = MutableStateFlow<List<VfProcessInfo>>(emptyList())
    /**
     * Each entry tracks one transcode job, matched by attrId or scalePath.
     */
    val vfFlow = _vfFlow.asStateFlow()

    init {
        viewModelScope.launch {
            // Both reads start as async children before loadCityLists runs, so they run
            // concurrently and loadCityLists receives the pending Deferreds.
            val asyncScale = async { readCountryData() }
            val asyncAdd = async { readCityData() }
            withContext(Dispatchers.Default) {
                loadCityLists(asyncScale, asyncAdd)
            }
        }
    }

    /**
     * 更新vf转码进度信息
     */
    fun updateVfInfo(info: VfProcessInfo){
        // update may rerun this lambda if another writer changes the list first. The first entry
        // with the same attrId is replaced in place, or, when the new scalePath is non-empty, the
        // first entry with that scalePath. Example: for [A(attrId=1), B(attrId=2)], info with
        // attrId=2 replaces B at index 1, while attrId=3 with an empty scalePath is appended.
        _vfFlow.update {
            val index = it.indexOfFirst {
                it.attrId == info.attrId || (info.scalePath.isNotEmpty() && it.scalePath == info.scalePath)
            }
            if (index != -1) {
                val newInfo = it.toMutableList()
                newInfo[index] = info
                return@update newInfo
            }else {
                return@update it.plus(info)
            }
        }
    }

    /**
     * 清空vf转码进度信息
     */
    fun clearVfFlow(){
        _vfFlow.value = emptyList()
    }

    fun hasIncompleteTranscode(): Boolean {
        // An entry with duration 0 is never counted. With duration=100 and current=40 the method
        // returns true; with current=100 that entry no longer counts.
        return vfFlow.value.any { it.duration > 0 && it.current < it.duration }
    }

    /**
     * 删除指定的vf转码进度信息
     */
    fun removeVfInfo(id:String){
        _vfFlow.update {
            // The id is compared against both attrId and scalePath, so either key removes the
            // first match.
            val index = it.indexOfFirst { attr ->
                attr.attrId == id || attr.scalePath == id
            }
            if (index != -1) {
                val removed = it[index]
                // The output file is deleted only for an unfinished job whose scalePath passes the
                // transcode-output check, so finished outputs and other paths stay on disk.
                if (removed.duration > 0 && removed.current < removed.duration && ResourceFileUtils.isTranscodeOutputPath(removed.scalePath)) {
                    File(removed.scalePath).delete()
                }
                val newInfo = it.toMutableList()
                newInfo.removeAt(index)
                return@update newInfo
            }else {
                // Returning the same list leaves the state unchanged, so collectors get no new
                // emission.
                return@update it
            }
        }
    }



    fun collectRmdMs(scope: CoroutineScope,listener:(Long,Long)->Unit) {
        // The collection lives as long as the caller's scope, not the view model's.
        scope.launch {
            vfFlow.buffer().collect(RmdMsCollector(listener))
        }
    }

    fun collectVfList(scope: CoroutineScope,listener:(List<VfProcessInfo>)->Unit) {
        scope.launch {
            vfFlow.collect(VfListCollector(listener))
        }
    }

    fun findVfInfo(attrId: String?): VfProcessInfo? {
        // Reads a single snapshot of the list and matches only on attrId, unlike updateVfInfo,
        // which also matches on scalePath.
        if (attrId.isNullOrEmpty()) return null
        // 1. 拿到当前列表快照
        return vfFlow.value
            .asSequence()
            .filter { it.attrId == attrId }
            .firstOrNull()          // 找不到返回 null
    }

   fun collectCurrentVf(scope: CoroutineScope,listener:(VfProcessInfo)->Unit) {
        scope.launch {
            NonEmptyListFlow(vfFlow)
                .buffer()
                .collect(CurrentVfCollector(listener))
        }
    }

    /** 删除数据库和磁盘相关的文件 */
    internal fun deleteProgramContent(id: Int) {
        // Does blocking database and file work; deleteProgramAndContent calls it on
        // Dispatchers.IO. The program is loaded eagerly with its associations, and the method
        // returns without doing anything if no record has this id.
        val program = LitePal.find(Apf::class.java, id, true) ?: return
        // The secondary screen is loaded eagerly only when its id is positive.
        val overviewScreen = program.secondscreen?.id
            ?.takeIf { it > 0 }
            ?.let { LitePal.find(SecondScreen::class.java, it, true) }

        // Each element is reloaded eagerly to get its associations, falling back to the in-memory
        // copy if the reload finds nothing. distinctBy removes elements that appear in both lists
        // so each one is deleted once.
        val elements = buildList {
            program.datalist?.forEach { element ->
                add(LitePal.find(Element::class.java, element.id, true) ?: element)
            }
            overviewScreen?.datalist?.forEach { element ->
                add(LitePal.find(Element::class.java, element.id, true) ?: element)
            }
        }.distinctBy { it.id }

        // Each element has its own try/catch, so one failure is logged and the rest, plus the
        // screen and program, are still deleted.
        elements.forEach { element ->
            try {
                // Delete Resources files
                ResourceFileUtils.attachResourcesToElement(element)
                // Each listed resource loses its cached files and then its row. The deleteAll that
                // follows removes any remaining Resources rows with this elementId.
                element.curimglist?.forEach { resources ->
                    deleteCachedResourceFile(resources)
                    resources.delete()
                }
                LitePal.deleteAll(Resources::class.java, "elementId = ?", element.id.toString())

                element.delete()
            } catch (e: Exception) {
                Log.e("MainViewModel", "Failed to delete element: ${element.id}", e)
            }
        }

        // The screen and program records are removed last, after all their elements.
        overviewScreen?.delete()
        program.delete()
    }

    private fun deleteCachedResourceFile(resource: Resources) {
        val rawPath = resource.localFilePath ?: return
        // Cached copies are matched by exact file name rather than by full path, together with
        // the transcode outputs that FFmpegUtil names "vf_<kind>_" + that name.
        val fileName = rawPath.substringAfterLast('/').takeIf { it.isNotEmpty() }
        // Nothing happens when localFilePath is null or ends with '/'. Example: for "/x/clip.mp4"
        // the files "clip.mp4" and "vf_a_clip.mp4" are deleted, but "old_clip.mp4" is kept.
        if (fileName != null) {
            // getExternalFilesDir returns null when external storage is unavailable, in which case
            // no file is deleted.
            val baseDir = ctx.getExternalFilesDir(resource.type ?: "")
            baseDir?.listFiles { _, name -> name == fileName || (name.startsWith("vf_") && name.endsWith("_$fileName")) }
                ?.forEach { it.delete() }
        }
    }

}
