/*
 * Room database with only the program table, exposing ProgramDao for all access to it.
 */
package com.dallaria.ledcontrol.models.room

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [ProgramEntity::class], version = 1, exportSchema = false)
abstract class ProgramDatabase: RoomDatabase() {
    abstract fun programDao(): ProgramDao
}
