/*
 * Implements PaperCoverDao over a RoomDatabase by preparing SQL for the PaperCover table once in
 * the constructor and reusing it on each call. A single insert replaces a conflicting row while a
 * batch insert skips it, updates match rows by NewsID, and deleteAll clears the table. Each write
 * runs in its own transaction, which is committed only if the statement returns without throwing.
 * Reads run a SELECT and turn each cursor row back into a PaperCover bean.
 */
package com.norbetra.mzplus.model.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norbetra.mzplus.model.bean.PaperCover;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class PaperCoverDao_Impl implements PaperCoverDao {
  /**
   * Database that every adapter and statement is bound to; it also provides the transaction that
   * each write opens.
   */
  private final RoomDatabase __db;

  /**
   * Used by insert: INSERT OR REPLACE deletes any existing row that conflicts on a unique
   * constraint, then inserts the new values.
   */
  private final EntityInsertionAdapter __insertionAdapterOfPaperCover;

  /**
   * Used by insertAll: INSERT OR IGNORE leaves a conflicting row untouched and reports -1 as the
   * row id for that element.
   */
  private final EntityInsertionAdapter __insertionAdapterOfPaperCover_1;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfPaperCover;

  /**
   * Delete statement compiled once and shared; each caller must acquire it and release it when
   * done.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public PaperCoverDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPaperCover = new EntityInsertionAdapter<PaperCover>(__db) {
      public String createQuery() {
        return "INSERT OR REPLACE INTO `PaperCover`(`NewsID`,`PaperID`,`PaperDescription`,`PaperLogoImgUrl`,`Bewrite`,`Enabled`,`checkedTimestamp`,`originalIndex`,`SourcePubDate`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      // Binds the nine columns in placeholder order 1 to 9; null strings become SQL NULL, and
      // Enabled is stored as an integer, so true binds 1 and false binds 0.
      public void bind(SupportSQLiteStatement stmt, PaperCover value) {
        if (value.getNewsID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getNewsID());
        }
        if (value.getPaperID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPaperID());
        }
        if (value.getPaperDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPaperDescription());
        }
        if (value.getPaperLogoImgUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPaperLogoImgUrl());
        }
        if (value.getBewrite() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBewrite());
        }
        final int _tmp;
        _tmp = value.isEnabled() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        stmt.bindLong(7, value.getCheckedTimestamp());
        stmt.bindLong(8, value.getOriginalIndex());
        if (value.getSourcePubDate() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSourcePubDate());
        }
      }
    };
    this.__insertionAdapterOfPaperCover_1 = new EntityInsertionAdapter<PaperCover>(__db) {
      public String createQuery() {
        return "INSERT OR IGNORE INTO `PaperCover`(`NewsID`,`PaperID`,`PaperDescription`,`PaperLogoImgUrl`,`Bewrite`,`Enabled`,`checkedTimestamp`,`originalIndex`,`SourcePubDate`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      public void bind(SupportSQLiteStatement stmt, PaperCover value) {
        if (value.getNewsID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getNewsID());
        }
        if (value.getPaperID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPaperID());
        }
        if (value.getPaperDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPaperDescription());
        }
        if (value.getPaperLogoImgUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPaperLogoImgUrl());
        }
        if (value.getBewrite() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBewrite());
        }
        final int _tmp;
        _tmp = value.isEnabled() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        stmt.bindLong(7, value.getCheckedTimestamp());
        stmt.bindLong(8, value.getOriginalIndex());
        if (value.getSourcePubDate() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSourcePubDate());
        }
      }
    };
    // Rewrites every column of the row whose NewsID equals the bean's NewsID, which is bound again
    // as parameter 10, so the key keeps its value; OR REPLACE removes any other row that would
    // clash on a unique column. A bean with a null NewsID matches nothing, because NewsID = NULL
    // is never true in SQL, and the update then returns 0.
    this.__updateAdapterOfPaperCover = new EntityDeletionOrUpdateAdapter<PaperCover>(__db) {
      public String createQuery() {
        return "UPDATE OR REPLACE `PaperCover` SET `NewsID` = ?,`PaperID` = ?,`PaperDescription` = ?,`PaperLogoImgUrl` = ?,`Bewrite` = ?,`Enabled` = ?,`checkedTimestamp` = ?,`originalIndex` = ?,`SourcePubDate` = ? WHERE `NewsID` = ?";
      }

      public void bind(SupportSQLiteStatement stmt, PaperCover value) {
        if (value.getNewsID() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getNewsID());
        }
        if (value.getPaperID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPaperID());
        }
        if (value.getPaperDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPaperDescription());
        }
        if (value.getPaperLogoImgUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPaperLogoImgUrl());
        }
        if (value.getBewrite() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBewrite());
        }
        final int _tmp;
        _tmp = value.isEnabled() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        stmt.bindLong(7, value.getCheckedTimestamp());
        stmt.bindLong(8, value.getOriginalIndex());
        if (value.getSourcePubDate() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getSourcePubDate());
        }
        // Parameter 10 feeds the WHERE clause, separately from the SET value bound as parameter 1.
        if (value.getNewsID() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getNewsID());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      public String createQuery() {
        final String _query = "DELETE FROM PaperCover";
        return _query;
      }
    };
  }

  @Override
  public long insert(PaperCover paperCover) {
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
    // block rolls the insert back.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfPaperCover.insertAndReturnId(paperCover);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long[] insertAll(List<PaperCover> paperCovers) {
    __db.beginTransaction();
    try {
      // Returns one id per list element, in list order. All elements share one transaction, so an
      // exception on any element rolls back the whole batch. Example: inserting A, B and C where
      // B's key already exists gives an array of the form [idA, -1, idC].
      long[] _result = __insertionAdapterOfPaperCover_1.insertAndReturnIdsArray(paperCovers);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(PaperCover paperCover) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // handle returns the number of rows changed, so the result is 0 when no row has the bean's
      // NewsID.
      _total += __updateAdapterOfPaperCover.handle(paperCover);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteAll() {
    // The shared statement is acquired before the transaction and released only in finally, after
    // endTransaction, so it stays held by this call until the delete has finished or thrown.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Returns the number of rows deleted; an already empty table gives 0.
      int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<PaperCover> queryByOrderIndex() {
    // Newest checkedTimestamp first, with ties broken by the larger originalIndex: rows (t=5,i=1),
    // (t=5,i=3), (t=2,i=9) come back as i=3, i=1, i=9.
    final String _sql = "SELECT * FROM PaperCover ORDER BY checkedTimestamp DESC , originalIndex DESC";
    // The query has no bind arguments, so it is acquired with an argument count of 0 and returned
    // to the pool in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Sized from the row count; an empty table yields an empty list, never null.
      final List<PaperCover> _result = new ArrayList<PaperCover>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_comMagvMzplusModelBeanPaperCover(_cursor));
      }
      return _result;
    } finally {
      // Both calls run even if a row conversion throws, so the cursor is always closed and the
      // query object always released.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks each column up by name rather than by position; getColumnIndex returns -1 for a column
   * the cursor lacks, and the matching field then keeps the value that new PaperCover() gave it.
   */
  private PaperCover __entityCursorConverter_comMagvMzplusModelBeanPaperCover(Cursor cursor) {
    final int _cursorIndexOfNewsID = cursor.getColumnIndex("NewsID");
    final int _cursorIndexOfPaperID = cursor.getColumnIndex("PaperID");
    final int _cursorIndexOfPaperDescription = cursor.getColumnIndex("PaperDescription");
    final int _cursorIndexOfPaperLogoImgUrl = cursor.getColumnIndex("PaperLogoImgUrl");
    final int _cursorIndexOfBewrite = cursor.getColumnIndex("Bewrite");
    final int _cursorIndexOfEnabled = cursor.getColumnIndex("Enabled");
    final int _cursorIndexOfCheckedTimestamp = cursor.getColumnIndex("checkedTimestamp");
    final int _cursorIndexOfOriginalIndex = cursor.getColumnIndex("originalIndex");
    final int _cursorIndexOfSourcePubDate = cursor.getColumnIndex("SourcePubDate");
    final PaperCover _item;
    _item = new PaperCover();
    if (_cursorIndexOfNewsID != -1) {
      final String _tmp;
      _tmp = cursor.getString(_cursorIndexOfNewsID);
      _item.setNewsID(_tmp);
    }
    if (_cursorIndexOfPaperID != -1) {
      final String _tmp_1;
      _tmp_1 = cursor.getString(_cursorIndexOfPaperID);
      _item.setPaperID(_tmp_1);
    }
    if (_cursorIndexOfPaperDescription != -1) {
      final String _tmp_2;
      _tmp_2 = cursor.getString(_cursorIndexOfPaperDescription);
      _item.setPaperDescription(_tmp_2);
    }
    if (_cursorIndexOfPaperLogoImgUrl != -1) {
      final String _tmp_3;
      _tmp_3 = cursor.getString(_cursorIndexOfPaperLogoImgUrl);
      _item.setPaperLogoImgUrl(_tmp_3);
    }
    if (_cursorIndexOfBewrite != -1) {
      final String _tmp_4;
      _tmp_4 = cursor.getString(_cursorIndexOfBewrite);
      _item.setBewrite(_tmp_4);
    }
    if (_cursorIndexOfEnabled != -1) {
      final boolean _tmp_5;
      final int _tmp_6;
      _tmp_6 = cursor.getInt(_cursorIndexOfEnabled);
      // Any nonzero stored value reads back as true, which mirrors the 1 or 0 that the adapters
      // write.
      _tmp_5 = _tmp_6 != 0;
      _item.setEnabled(_tmp_5);
    }
    if (_cursorIndexOfCheckedTimestamp != -1) {
      final long _tmp_7;
      _tmp_7 = cursor.getLong(_cursorIndexOfCheckedTimestamp);
      _item.setCheckedTimestamp(_tmp_7);
    }
    if (_cursorIndexOfOriginalIndex != -1) {
      final int _tmp_8;
      _tmp_8 = cursor.getInt(_cursorIndexOfOriginalIndex);
      _item.setOriginalIndex(_tmp_8);
    }
    if (_cursorIndexOfSourcePubDate != -1) {
      final String _tmp_9;
      _tmp_9 = cursor.getString(_cursorIndexOfSourcePubDate);
      _item.setSourcePubDate(_tmp_9);
    }
    return _item;
  }
}
