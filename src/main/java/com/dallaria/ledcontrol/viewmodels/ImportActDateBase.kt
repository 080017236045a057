package com.dallaria.ledcontrol.viewmodels

import android.os.Environment
import android.util.Log

import com.dallaria.ledcontrol.app.ZC_Application

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

fun importActDateBaseData() {
    val appSpecificDir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).absolutePath + "/com.dallaria.ledcontrol")
    val appSpecificFile = File(appSpecificDir, "act_database.db")
    val dataDir = ZC_Application.app.getDatabasePath("act_database")
    val tmpFile = File(dataDir.parentFile, dataDir.name + ".tmp")
    // Make sure the databases folder exists before the file is written into it
    if (!dataDir.exists()) {
        dataDir.parentFile?.mkdirs()
    }
    try {
        FileInputStream(appSpecificFile).use { fis ->
            FileOutputStream(tmpFile).use { fos ->
                val buffer = ByteArray(1024)
                var length: Int
                while (fis.read(buffer).also { length = it } > 0) {
                    fos.write(buffer, 0, length)
                }
                fos.flush()
                fos.close()
                fis.close()
            }
        }
        // Copied over the database file rather than renamed onto it, so the database that Room
        // holds open is the one that gets the import.
        FileInputStream(tmpFile).use { input -> FileOutputStream(dataDir).use { input.copyTo(it) } }
        tmpFile.delete()
        Log.d("Database Import", "Database imported successfully to: ${dataDir.absolutePath}")
    } catch (e: Exception) {
        tmpFile.delete()
        e.printStackTrace()
        Log.d("MainActivity", "importActDateBase: ${e.message}")
    }
}
