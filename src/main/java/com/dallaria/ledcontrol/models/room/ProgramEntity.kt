/*
 * Room row for the program table; programSettingsJson defaults to empty, and an id of 0 lets Room
 * generate the key on insert.
 */
package com.dallaria.ledcontrol.models.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "program")
data class ProgramEntity(
    @ColumnInfo("isSingle") val isSingle: Boolean,
    @ColumnInfo("name") val name: String,
    @ColumnInfo("programSettingsJson") val programSettingsJson: String = "",
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id") val id:Int)
