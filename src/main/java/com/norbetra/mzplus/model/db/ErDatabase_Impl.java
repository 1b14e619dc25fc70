/*
 * Implements ErDatabase for Room: it builds the SQLite open helper whose callbacks create, drop
 * and verify the PaperCover, SearchKey and Purchase tables, registers those tables for change
 * tracking, and lazily creates one DAO of each kind per database instance. Room calls
 * createOpenHelper and createInvalidationTracker while initialising the database. onOpen then
 * stores the live connection and starts the tracker, so DAOs created afterwards share that
 * connection and tracker through this instance.
 */
package com.norbetra.mzplus.model.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.norbetra.mzplus.model.dao.PaperCoverDao;
import com.norbetra.mzplus.model.dao.PaperCoverDao_Impl;
import com.norbetra.mzplus.model.dao.PurchaseDao;
import com.norbetra.mzplus.model.dao.PurchaseDao_Impl;
import com.norbetra.mzplus.model.dao.QueryKeyDao;
import com.norbetra.mzplus.model.dao.QueryKeyDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ErDatabase_Impl extends ErDatabase {
  // Each DAO field is volatile so that a DAO published inside the synchronized block is seen fully
  // built by threads reading it on the unlocked fast path.
  private volatile PaperCoverDao _paperCoverDao;

  private volatile QueryKeyDao _queryKeyDao;

  private volatile PurchaseDao _purchaseDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 2 is given to the delegate; RoomOpenHelper compares it with the file's stored
    // version to choose between creating tables, running migrations, or dropping and recreating
    // them under destructive fallback.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column types and NOT NULL flags here must match the TableInfo built in
        // validateMigration, or opening after a migration throws.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PaperCover` (`NewsID` TEXT NOT NULL, `PaperID` TEXT, `PaperDescription` TEXT, `PaperLogoImgUrl` TEXT, `Bewrite` TEXT, `Enabled` INTEGER NOT NULL, `checkedTimestamp` INTEGER NOT NULL, `originalIndex` INTEGER NOT NULL, `SourcePubDate` TEXT, PRIMARY KEY(`NewsID`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SearchKey` (`queryKey` TEXT NOT NULL, `createTime` INTEGER NOT NULL, PRIMARY KEY(`queryKey`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Purchase` (`orderId` TEXT NOT NULL, `itemType` TEXT, `packageName` TEXT, `sku` TEXT, `purchaseTime` INTEGER NOT NULL, `purchaseState` INTEGER NOT NULL, `developerPayload` TEXT, `token` TEXT, `originalJson` TEXT, `signature` TEXT, `isAutoRenewing` INTEGER NOT NULL, PRIMARY KEY(`orderId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 stores the schema identity hash; on later opens RoomOpenHelper reads it back and
        // compares it with the hash passed to its constructor to detect a schema mismatch.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"3284ef03d1a678c1b3cb1a2caffa12af\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the three entity tables are dropped; room_master_table stays, and its row is
        // rewritten by INSERT OR REPLACE when createAllTables runs again.
        _db.execSQL("DROP TABLE IF EXISTS `PaperCover`");
        _db.execSQL("DROP TABLE IF EXISTS `SearchKey`");
        _db.execSQL("DROP TABLE IF EXISTS `Purchase`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // The null check lets the loop be skipped when no callback list was supplied.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored before the tracker is initialised and the registered callbacks
        // run, so code in those callbacks can already use this database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each expected column gives its name, SQL type, NOT NULL flag and primary key position (1
        // for the key, 0 otherwise); the whole TableInfo, including the empty foreign key and
        // index sets, must equal what TableInfo.read finds in the file.
        final HashMap<String, TableInfo.Column> _columnsPaperCover = new HashMap<String, TableInfo.Column>(9);
        _columnsPaperCover.put("NewsID", new TableInfo.Column("NewsID", "TEXT", true, 1));
        _columnsPaperCover.put("PaperID", new TableInfo.Column("PaperID", "TEXT", false, 0));
        _columnsPaperCover.put("PaperDescription", new TableInfo.Column("PaperDescription", "TEXT", false, 0));
        _columnsPaperCover.put("PaperLogoImgUrl", new TableInfo.Column("PaperLogoImgUrl", "TEXT", false, 0));
        _columnsPaperCover.put("Bewrite", new TableInfo.Column("Bewrite", "TEXT", false, 0));
        _columnsPaperCover.put("Enabled", new TableInfo.Column("Enabled", "INTEGER", true, 0));
        _columnsPaperCover.put("checkedTimestamp", new TableInfo.Column("checkedTimestamp", "INTEGER", true, 0));
        _columnsPaperCover.put("originalIndex", new TableInfo.Column("originalIndex", "INTEGER", true, 0));
        _columnsPaperCover.put("SourcePubDate", new TableInfo.Column("SourcePubDate", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPaperCover = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPaperCover = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPaperCover = new TableInfo("PaperCover", _columnsPaperCover, _foreignKeysPaperCover, _indicesPaperCover);
        final TableInfo _existingPaperCover = TableInfo.read(_db, "PaperCover");
        // A mismatch throws rather than repairing, so a hand-written migration that leaves, say,
        // PaperID as NOT NULL fails here with both schemas in the message.
        if (! _infoPaperCover.equals(_existingPaperCover)) {
          throw new IllegalStateException("Migration didn't properly handle PaperCover(com.norbetra.mzplus.model.bean.PaperCover).\n"
                  + " Expected:\n" + _infoPaperCover + "\n"
                  + " Found:\n" + _existingPaperCover);
        }
        final HashMap<String, TableInfo.Column> _columnsSearchKey = new HashMap<String, TableInfo.Column>(2);
        _columnsSearchKey.put("queryKey", new TableInfo.Column("queryKey", "TEXT", true, 1));
        _columnsSearchKey.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchKey = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSearchKey = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSearchKey = new TableInfo("SearchKey", _columnsSearchKey, _foreignKeysSearchKey, _indicesSearchKey);
        final TableInfo _existingSearchKey = TableInfo.read(_db, "SearchKey");
        if (! _infoSearchKey.equals(_existingSearchKey)) {
          throw new IllegalStateException("Migration didn't properly handle SearchKey(com.norbetra.mzplus.model.bean.SearchKey).\n"
                  + " Expected:\n" + _infoSearchKey + "\n"
                  + " Found:\n" + _existingSearchKey);
        }
        final HashMap<String, TableInfo.Column> _columnsPurchase = new HashMap<String, TableInfo.Column>(11);
        _columnsPurchase.put("orderId", new TableInfo.Column("orderId", "TEXT", true, 1));
        _columnsPurchase.put("itemType", new TableInfo.Column("itemType", "TEXT", false, 0));
        _columnsPurchase.put("packageName", new TableInfo.Column("packageName", "TEXT", false, 0));
        _columnsPurchase.put("sku", new TableInfo.Column("sku", "TEXT", false, 0));
        _columnsPurchase.put("purchaseTime", new TableInfo.Column("purchaseTime", "INTEGER", true, 0));
        _columnsPurchase.put("purchaseState", new TableInfo.Column("purchaseState", "INTEGER", true, 0));
        _columnsPurchase.put("developerPayload", new TableInfo.Column("developerPayload", "TEXT", false, 0));
        _columnsPurchase.put("token", new TableInfo.Column("token", "TEXT", false, 0));
        _columnsPurchase.put("originalJson", new TableInfo.Column("originalJson", "TEXT", false, 0));
        _columnsPurchase.put("signature", new TableInfo.Column("signature", "TEXT", false, 0));
        _columnsPurchase.put("isAutoRenewing", new TableInfo.Column("isAutoRenewing", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPurchase = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPurchase = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPurchase = new TableInfo("Purchase", _columnsPurchase, _foreignKeysPurchase, _indicesPurchase);
        final TableInfo _existingPurchase = TableInfo.read(_db, "Purchase");
        if (! _infoPurchase.equals(_existingPurchase)) {
          throw new IllegalStateException("Migration didn't properly handle Purchase(com.norbetra.mzplus.utils.iab_helper.Purchase).\n"
                  + " Expected:\n" + _infoPurchase + "\n"
                  + " Found:\n" + _existingPurchase);
        }
      }
    }, "3284ef03d1a678c1b3cb1a2caffa12af", "6c7b23be747abc7641f80a9f690f44db");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These table names must match those in createAllTables, since the tracker notifies observers
    // by table name; the empty maps mean there are no shadow tables or views to track.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "PaperCover","SearchKey","Purchase");
  }

  @Override
  public void clearAllTables() {
    // Must run off the main thread, because the deletes, checkpoint and VACUUM below do blocking
    // disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All three deletes share one transaction, so either every table is emptied or, if a
      // statement throws, none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `PaperCover`");
      _db.execSQL("DELETE FROM `SearchKey`");
      _db.execSQL("DELETE FROM `Purchase`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM run in finally after the transaction ends, so they happen even
      // when a delete failed; VACUUM is skipped while an outer transaction is still open, because
      // SQLite cannot vacuum inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public PaperCoverDao paperCoverDao() {
    // The fast path reads the volatile field without locking; only the first callers contend for
    // the lock, and the re-check inside it keeps a second PaperCoverDao_Impl from being built when
    // two threads arrive together.
    if (_paperCoverDao != null) {
      return _paperCoverDao;
    } else {
      synchronized(this) {
        if(_paperCoverDao == null) {
          _paperCoverDao = new PaperCoverDao_Impl(this);
        }
        return _paperCoverDao;
      }
    }
  }

  @Override
  public QueryKeyDao queryKeyDao() {
    // Same double-checked pattern as paperCoverDao, locking on this database instance.
    if (_queryKeyDao != null) {
      return _queryKeyDao;
    } else {
      synchronized(this) {
        if(_queryKeyDao == null) {
          _queryKeyDao = new QueryKeyDao_Impl(this);
        }
        return _queryKeyDao;
      }
    }
  }

  @Override
  public PurchaseDao purchaseDao() {
    // Same pattern again; all three accessors share the one lock on this, so building one DAO
    // briefly blocks first calls to the others.
    if (_purchaseDao != null) {
      return _purchaseDao;
    } else {
      synchronized(this) {
        if(_purchaseDao == null) {
          _purchaseDao = new PurchaseDao_Impl(this);
        }
        return _purchaseDao;
      }
    }
  }
}
