/*
 * Room database holding the ActDevEntity and PwdEntity tables, handing out one DAO per table.
 */
package com.dallaria.ledcontrol.models.room

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [ActDevEntity::class, PwdEntity::class], version = 3, exportSchema = false)
abstract class ActDatabase: RoomDatabase() {
    abstract fun actDao(): ActDao
    abstract fun pwdDao(): PwdDao
}
