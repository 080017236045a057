/*
 * Room row holding one pwd; an id of 0 makes Room generate the key on insert.
 */
package com.dallaria.ledcontrol.models.room

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class PwdEntity(@ColumnInfo(name="pwd") val pwd: String){
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Int = 0
}
