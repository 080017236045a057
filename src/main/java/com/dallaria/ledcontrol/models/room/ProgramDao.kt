/*
 * Room DAO for the program table: suspend writes address one row by id, and Flow reads stream
 * rows.
 */
package com.dallaria.ledcontrol.models.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface ProgramDao {
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insertProgram(content: ProgramEntity) : Long

    /**
     * Returns the deleted row count; 0 means no program had this id.
     */
    @Query("DELETE from program WHERE id = :id")
    suspend fun deleteProgram(id: Int): Int

    @Query("UPDATE program SET name = :name WHERE id = :id")
    suspend fun updateProgram(name: String, id:Int)

    @Query("UPDATE program SET programSettingsJson = :json WHERE id = :id")
    suspend fun updateProgramSettings(json: String, id:Int)

    @Query("SELECT * FROM program ORDER BY id DESC")
    fun loadProgram(): Flow<List<ProgramEntity>>

    /**
     * id is the primary key, so each emitted list holds zero or one program.
     */
    @Query("SELECT * FROM program WHERE id = :id")
    fun loadProgramById(id: Int): Flow<List<ProgramEntity>>
}
