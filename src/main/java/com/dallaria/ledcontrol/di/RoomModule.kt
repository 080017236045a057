/*
 * Hilt singleton bindings that build each Room database once per application and hand out its
 * DAOs, so every injection site shares the same database instances. ActDao and PwdDao both come
 * from the one ActDatabase, while ProgramDao comes from ProgramDatabase.
 */
package com.dallaria.ledcontrol.di

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import com.dallaria.ledcontrol.models.room.ActDao
import com.dallaria.ledcontrol.models.room.ActDatabase
import com.dallaria.ledcontrol.models.room.ProgramDao
import com.dallaria.ledcontrol.models.room.ProgramDatabase
import com.dallaria.ledcontrol.models.room.PwdDao
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

//定义Hilt的模块,用于依赖注入
@Module
@InstallIn(SingletonComponent::class)
object RoomModule {
    @Provides
    @Singleton
    fun provideActDatabase(@ApplicationContext ctx: Context): ActDatabase {
        // Stored under the file name "act_database". With no destructive fallback and no
        // migrations added here, a schema version change makes Room fail when it opens this
        // database.
        return Room
            .databaseBuilder(ctx,ActDatabase::class.java,"act_database")
            // MainViewModel exports and imports this database as its one file, so no write may
            // wait in a write-ahead log beside it.
            .setJournalMode(RoomDatabase.JournalMode.TRUNCATE)
            .build()
    }

    @Provides
    @Singleton
    fun provideProgramDatabase(@ApplicationContext ctx: Context): ProgramDatabase {
        // Stored as "program_database". A schema version change that has no migration drops and
        // recreates this database, losing its rows.
        return Room.databaseBuilder(ctx,ProgramDatabase::class.java,"program_database")
            .fallbackToDestructiveMigration()  // 允许破坏性迁移
            .build()
    }

    @Provides
    @Singleton
    fun provideActDao(database: ActDatabase): ActDao {
        return database.actDao()
    }

    @Provides
    @Singleton
    fun provideProgramDao(database: ProgramDatabase): ProgramDao {
        return database.programDao()
    }

    //用来创建 ActDatabase 中的 PwdDao 实例。
    @Provides
    @Singleton
    fun providePwdDao(database: ActDatabase): PwdDao {
        return database.pwdDao()
    }
}
