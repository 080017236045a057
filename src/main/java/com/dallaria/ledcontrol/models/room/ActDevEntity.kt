/*
 * Room row pairing a mac with a pwd.
 */
package com.dallaria.ledcontrol.models.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class ActDevEntity(@ColumnInfo(name="mac") val mac: String, @ColumnInfo(name="pwd") val pwd: String){
    /**
     * Zero lets Room generate the id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Int = 0
}
