/*
 * Declares the Room database type whose three abstract accessors hand out the DAOs;
 * ErDatabase_Impl supplies lazily built, cached implementations of each.
 */
package com.norbetra.mzplus.model.db;

import androidx.room.RoomDatabase;

import com.norbetra.mzplus.model.dao.PaperCoverDao;
import com.norbetra.mzplus.model.dao.PurchaseDao;
import com.norbetra.mzplus.model.dao.QueryKeyDao;

/**
 * Data access layer
 */
public abstract class ErDatabase extends RoomDatabase {
    public abstract PaperCoverDao paperCoverDao();
    public abstract QueryKeyDao queryKeyDao();
    public abstract PurchaseDao purchaseDao();
}
