/*
 * Copies the app's act_database file into a folder under the public Documents directory as
 * act_database.db, logging success or any exception instead of throwing.
 */
package com.dallaria.ledcontrol.viewmodels

import android.os.Environment
import android.util.Log

import com.dallaria.ledcontrol.app.ZC_Application

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

fun exportActDateBaseData() {
    val dataDir = ZC_Application.app.getDatabasePath("act_database")
    val appSpecificDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).absolutePath + "/com.dallaria.ledcontrol")
    val appSpecificFile = File(appSpecificDir, "act_database.db")
    // mkdirs also creates missing parents; its result is ignored, so a failure shows up when the
    // output stream opens.
    if (!appSpecificDir.exists()) {
        appSpecificDir.mkdirs()
    }
    try {
        FileInputStream(dataDir).use { fis ->
            FileOutputStream(appSpecificFile).use { fos ->
                val buffer = ByteArray(1024)
                var length: Int
                // read returns -1 at end of file; a 2,500-byte database is written as 1,024, 1,024
                // and 452 bytes.
                while (fis.read(buffer).also { length = it } > 0) {
                    fos.write(buffer, 0, length)
                }
                fos.flush()
                fos.close()
                fis.close()
            }
        }
        Log.d("Database Export", "Database exported successfully to: ${appSpecificFile.absolutePath}")
    } catch (e: Exception) {
        e.printStackTrace()
        Log.d("MainActivity", "exportActDateBase: ${e.message}")
    }
}
