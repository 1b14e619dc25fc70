/*
 * Implements QueryKeyDao against the SearchKey table of a RoomDatabase. An insertion adapter and
 * two shared delete statements are built once in the constructor and reused by the write methods,
 * each of which runs in its own transaction. The limited query maps each cursor row through a
 * converter that builds a SearchKey from its constructor.
 */
package com.norbetra.mzplus.model.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norbetra.mzplus.model.bean.SearchKey;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class QueryKeyDao_Impl implements QueryKeyDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfSearchKey;

  private final SharedSQLiteStatement __preparedStmtOfRemoveQueryKey;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAll;

  public QueryKeyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearchKey = new EntityInsertionAdapter<SearchKey>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `SearchKey`(`queryKey`,`createTime`) VALUES (?,?)";
      }

      // Placeholder 1 takes queryKey and 2 takes createTime, in the order of the column list; a
      // null queryKey is bound as SQL NULL.
      @Override
      public void bind(SupportSQLiteStatement stmt, SearchKey value) {
        if (value.getQueryKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getQueryKey());
        }
        stmt.bindLong(2, value.getCreateTime());
      }
    };
    this.__preparedStmtOfRemoveQueryKey = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SearchKey WHERE queryKey = ?";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM SearchKey";
        return _query;
      }
    };
  }

  @Override
  public long insertQueryKey(final SearchKey bean) {
    // Commits only when insertAndReturnId returns normally; if it throws, endTransaction rolls the
    // insert back.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfSearchKey.insertAndReturnId(bean);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int removeQueryKey(final String queryKey) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveQueryKey.acquire();
    int _argIndex = 1;
    // Binding NULL makes the test queryKey = NULL, which no row satisfies in SQL, so a null
    // argument deletes nothing and returns 0.
    if (queryKey == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, queryKey);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Returned for reuse in finally, after the transaction ends, even when the delete throws.
      __preparedStmtOfRemoveQueryKey.release(_stmt);
    }
  }

  @Override
  public int removeAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAll.acquire();
    __db.beginTransaction();
    try {
      // Returns the number of rows the delete removed, 0 when the table was already empty.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveAll.release(_stmt);
    }
  }

  @Override
  public List<SearchKey> queryAllByLimit(final int limit) {
    // The limit is bound as the single placeholder rather than spliced into the SQL; with 25
    // stored keys and limit 10 the ten newest by createTime come back, limit 0 gives an empty
    // list, and in SQLite a negative limit sets no upper bound.
    final String _sql = "SELECT * FROM SearchKey  ORDER BY createTime DESC LIMIT?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Sized to the returned row count, which is never more than limit when limit is not
      // negative.
      final List<SearchKey> _result = new ArrayList<SearchKey>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_comMagvMzplusModelBeanSearchKey(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Column lookup by name returns -1 for a missing column, in which case the key falls back to
   * null and the time to 0 before both go to the SearchKey constructor.
   */
  private SearchKey __entityCursorConverter_comMagvMzplusModelBeanSearchKey(Cursor cursor) {
        final int _cursorIndexOfQueryKey = cursor.getColumnIndex("queryKey");
        final int _cursorIndexOfCreateTime = cursor.getColumnIndex("createTime");
        final String _tmpQueryKey;
        if (_cursorIndexOfQueryKey == -1) {
          _tmpQueryKey = null;
        } else {
          _tmpQueryKey = cursor.getString(_cursorIndexOfQueryKey);
        }
        final long _tmpCreateTime;
        if (_cursorIndexOfCreateTime == -1) {
          _tmpCreateTime = 0;
        } else {
          _tmpCreateTime = cursor.getLong(_cursorIndexOfCreateTime);
        }
        final SearchKey _entity = new SearchKey(_tmpQueryKey,_tmpCreateTime);
        return _entity;
      }
}
