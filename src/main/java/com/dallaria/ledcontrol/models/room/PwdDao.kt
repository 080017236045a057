/*
 * Room DAO for PwdEntity: inserts abort on conflict and return the row id, deletePwd empties the
 * table, and loadActPwd streams all rows.
 */
package com.dallaria.ledcontrol.models.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface PwdDao {
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insertPwd(content: PwdEntity) : Long

    @Query("DELETE from PwdEntity")
    suspend fun deletePwd()

    @Query("SELECT * FROM PwdEntity")
    fun loadActPwd(): Flow<List<PwdEntity>>
}
