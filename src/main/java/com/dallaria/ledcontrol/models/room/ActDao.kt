/*
 * Room DAO for ActDevEntity rows: suspend writes, and a Flow that streams the whole table.
 */
package com.dallaria.ledcontrol.models.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface ActDao {
    @Insert(onConflict = OnConflictStrategy.ABORT)
    suspend fun insertMac(content: ActDevEntity) : Long

    /**
     * Changes pwd on every row whose mac matches; if no row matches, nothing changes.
     */
    @Query("UPDATE ActDevEntity SET pwd = :pwd WHERE mac = :mac")
    suspend fun updateAct(pwd: String, mac: String)

    @Query("DELETE from ActDevEntity")
    suspend fun deleteAct()

    @Query("SELECT * FROM ActDevEntity")
    fun loadActDev(): Flow<List<ActDevEntity>>
}
