package com.dallaria.ledcontrol.models

import android.app.Application
import androidx.room.Room
import com.dallaria.ledcontrol.models.room.ActDatabase
import com.dallaria.ledcontrol.models.room.ProgramDatabase
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The program list the picker shows: a program stored under its Apf id is listed first, deleting it drops it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProgramRepositoryTest {
    @Test
    fun newProgramIsListedFirstAndDeletedById() = runBlocking {
        val ctx = RuntimeEnvironment.getApplication()
        val programs = Room.inMemoryDatabaseBuilder(ctx, ProgramDatabase::class.java).allowMainThreadQueries().build()
        val acts = Room.inMemoryDatabaseBuilder(ctx, ActDatabase::class.java).allowMainThreadQueries().build()
        val repository = Repository(acts.actDao(), programs.programDao(), acts.pwdDao())

        repository.insertProgram(true, "Program 1", 1)
        repository.insertProgram(false, "Program 2", 2)
        assertEquals(listOf("Program 2", "Program 1"), repository.getAllPrograms().first().map { it.name })
        assertEquals(false, repository.loadProgramById(2).first().single().isSingle)

        assertEquals(1, repository.deleteProgram(2))
        assertEquals(listOf(1), repository.getAllPrograms().first().map { it.id })
        assertTrue(repository.loadProgramById(2).first().isEmpty())
        programs.close()
        acts.close()
    }
}
