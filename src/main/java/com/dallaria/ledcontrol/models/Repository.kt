/*
 * Wraps the Room DAOs for devices, passwords and programs, offering reads as Flows and writes as
 * suspend functions. Every write switches to Dispatchers.IO with withContext, so callers can run
 * it from the main thread. Reads are moved to IO with flowOn, so the collector's own context stays
 * the same. The @Singleton scope with an @Inject constructor lets the injector share one instance.
 */
package com.dallaria.ledcontrol.models

import com.dallaria.ledcontrol.models.room.ActDao
import com.dallaria.ledcontrol.models.room.ActDevEntity
import com.dallaria.ledcontrol.models.room.ProgramDao
import com.dallaria.ledcontrol.models.room.ProgramEntity
import com.dallaria.ledcontrol.models.room.PwdDao
import com.dallaria.ledcontrol.models.room.PwdEntity
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn

@Singleton
class Repository @Inject constructor(
    private val actDao: ActDao,
    private val programDao: ProgramDao,
    private val pwdDao: PwdDao) {
    /**
     * flowOn changes only the upstream, so the DAO query emits on IO. These two flows are built
     * once at construction and reused by every collector.
     */
    val loadDev: Flow<List<ActDevEntity>> = actDao.loadActDev().flowOn(Dispatchers.IO)
    val loadProgram: Flow<List<ProgramEntity>> = programDao.loadProgram().flowOn(Dispatchers.IO)

    /**
     * Passes the DAO insert's Long result back to the caller unchanged.
     */
    suspend fun addDev(devEntity: ActDevEntity): Long = withContext(Dispatchers.IO) {
        actDao.insertMac(devEntity)
    }

    suspend fun deleteAct() {
        withContext(Dispatchers.IO) {
            actDao.deleteAct()
        }
    }

    /**
     * Passes pwd and mac to the DAO in that order. The DAO query decides which rows change.
     */
    suspend fun updateAct(pwd: String, mac: String) {
        withContext(Dispatchers.IO) {
            actDao.updateAct(pwd, mac)
        }
    }

    suspend fun addPwd(pwdEntity: PwdEntity): Long = withContext(Dispatchers.IO) {
        pwdDao.insertPwd(pwdEntity)
    }

    suspend fun addProgram(programEntity: ProgramEntity): Long = withContext(Dispatchers.IO) {
        programDao.insertProgram(programEntity)
    }

    /** Stores a program under the id of its Apf (the stored selection uses the same id). */
    suspend fun insertProgram(isSingle: Boolean, name: String, id: Int): Long =
        addProgram(ProgramEntity(isSingle, name, "", id))

    /** All programs, newest first, as loadProgram. */
    fun getAllPrograms(): Flow<List<ProgramEntity>> = loadProgram

    suspend fun updateProgram(name: String, id: Int) {
        withContext(Dispatchers.IO) {
            programDao.updateProgram(name, id)
        }
    }

    /**
     * Stores the settings as an opaque JSON string keyed by program id. Nothing here parses or
     * checks it.
     */
    suspend fun updateProgramSettings(json: String, id: Int) {
        withContext(Dispatchers.IO) {
            programDao.updateProgramSettings(json, id)
        }
    }

    /**
     * Passes the DAO's Int result back to the caller unchanged.
     */
    suspend fun deleteProgram(id: Int): Int = withContext(Dispatchers.IO) {
        programDao.deleteProgram(id)
    }

    /**
     * Unlike loadProgram, this builds a new flow on each call for the given id.
     */
    fun loadProgramById(id: Int): Flow<List<ProgramEntity>> = programDao.loadProgramById(id).flowOn(Dispatchers.IO)
}
