/*
 * Holds one process-wide ErDatabase, building it on the first create call with destructive
 * migration and returning that same instance on every later call.
 */
package com.norbetra.mzplus.model.db;

import android.content.Context;

import androidx.room.Room;

public class ErDatabaseCreator {
    private static ErDatabase instance;

    public static ErDatabase create(final Context context) {
        synchronized(ErDatabaseCreator.class) {
            if (instance == null) {
                synchronized(ErDatabaseCreator.class) {
                    if (instance == null) {
                        // The context is used only on this first build; later calls ignore their
                        // argument. Destructive fallback means a version change without a
                        // migration drops and recreates the tables, losing stored rows.
                        instance = Room.databaseBuilder(context,
                                ErDatabase.class, SQLConstant.DATABASE_NAME)
                                .fallbackToDestructiveMigration()
                                .build();
                    }
                }
            }

            return instance;
        }
    }
}
