package com.dallaria.ledcontrol.screens

import android.database.sqlite.SQLiteDatabase
import android.os.Environment
import androidx.lifecycle.ViewModelProvider
import com.dallaria.ledcontrol.AppRun
import com.dallaria.ledcontrol.app.ZC_Application
import com.dallaria.ledcontrol.models.room.ActDevEntity
import com.dallaria.ledcontrol.viewmodels.MainViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/** MainViewModel's export of the device database to Documents and its import back. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ZC_Application::class)
class DeviceDatabaseTest {

    /** "mac pwd" of each activation stored in [db]; empty while it can't be read. */
    private fun activations(db: File): List<String> = try {
        SQLiteDatabase.openDatabase(db.path, null, SQLiteDatabase.OPEN_READONLY).use { d ->
            d.rawQuery("SELECT mac, pwd FROM ActDevEntity ORDER BY id", null).use { c ->
                List(c.count) { c.moveToNext(); c.getString(0) + " " + c.getString(1) }
            }
        }
    } catch (e: Exception) {
        emptyList()
    }

    @Test
    fun exportedAndImportedAgainHoldsTheActivationsMadeBefore() {
        AppRun().use { run ->
            val main = run.main(run.splash(true)).get()
            val model = ViewModelProvider(main)[MainViewModel::class.java]
            val repository = ZC_Application.app.repository
            val made = listOf("AA:BB:CC:00:00:03 pw3", "AA:BB:CC:00:00:07 pw7")
            // Stored as the activation dialogs store them.
            runBlocking { made.forEach { repository.addDev(ActDevEntity(it.substringBefore(' '), it.substringAfter(' '))) } }
            // Room re-reads the file for the app's collector after each write: the import must not copy over it meanwhile.
            AppRun.waitFor { ZC_Application.macList.map { it.mac + " " + it.pwd } == made }

            model.exportActDateBase()
            val exported = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                "com.dallaria.ledcontrol/act_database.db")
            AppRun.waitFor { activations(exported) == made }

            val stored = run.app.getDatabasePath("act_database")
            runBlocking { repository.deleteAct() }
            assertEquals(emptyList<String>(), activations(stored))
            AppRun.waitFor { ZC_Application.macList.isEmpty() }
            model.importActDateBase()
            AppRun.waitFor { activations(stored) == made }
        }
    }
}
