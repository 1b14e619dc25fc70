/*
 * Stores, deletes and lists Purchase rows in the Purchase table of a RoomDatabase, implementing
 * PurchaseDao. The constructor builds one insertion adapter and two reusable delete statements,
 * all tied to the same database. The write methods run each statement inside its own transaction.
 * The query walks a cursor through a private converter that turns each row back into a Purchase.
 * Every column the adapter writes in bind is read back by name in the converter, so the two must
 * stay in step when Purchase gains or loses a stored field.
 */
package com.norbetra.mzplus.model.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.norbetra.mzplus.utils.iab_helper.Purchase;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class PurchaseDao_Impl implements PurchaseDao {
  private final RoomDatabase __db;

  /**
   * Writes a Purchase with INSERT OR REPLACE, so a row that clashes with an existing key replaces
   * it instead of failing.
   */
  private final EntityInsertionAdapter __insertionAdapterOfPurchase;

  /**
   * These compiled delete statements are handed out by acquire and returned by release, so calls
   * can reuse a prepared statement rather than recompile the SQL.
   */
  private final SharedSQLiteStatement __preparedStmtOfRemoveOrderById;

  private final SharedSQLiteStatement __preparedStmtOfRemoveAll;

  public PurchaseDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPurchase = new EntityInsertionAdapter<Purchase>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Purchase`(`orderId`,`itemType`,`packageName`,`sku`,`purchaseTime`,`purchaseState`,`developerPayload`,`token`,`originalJson`,`signature`,`isAutoRenewing`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholders are 1-based and follow the column list in createQuery, so position 5 is
      // purchaseTime and 11 is isAutoRenewing; a null String field is written as SQL NULL.
      @Override
      public void bind(SupportSQLiteStatement stmt, Purchase value) {
        if (value.getOrderId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getOrderId());
        }
        if (value.getItemType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getItemType());
        }
        if (value.getPackageName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPackageName());
        }
        if (value.getSku() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSku());
        }
        // Primitive fields cannot be null and are bound directly.
        stmt.bindLong(5, value.getPurchaseTime());
        stmt.bindLong(6, value.getPurchaseState());
        if (value.getDeveloperPayload() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDeveloperPayload());
        }
        if (value.getToken() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getToken());
        }
        if (value.getOriginalJson() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getOriginalJson());
        }
        if (value.getSignature() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSignature());
        }
        // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false, and the
        // converter reads any nonzero value back as true.
        final int _tmp;
        _tmp = value.isAutoRenewing() ? 1 : 0;
        stmt.bindLong(11, _tmp);
      }
    };
    this.__preparedStmtOfRemoveOrderById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Purchase WHERE orderId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfRemoveAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Purchase";
        return _query;
      }
    };
  }

  @Override
  public long insertOrder(final Purchase bean) {
    // The insert runs in a transaction: setTransactionSuccessful marks it to commit, and
    // endTransaction in finally commits it, or rolls it back if the insert threw before the mark.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfPurchase.insertAndReturnId(bean);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int removeOrderById(final String orderId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveOrderById.acquire();
    int _argIndex = 1;
    // A null orderId binds NULL, and since orderId = NULL is never true in SQL, that call deletes
    // no rows and returns 0.
    if (orderId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, orderId);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Released after the transaction ends and inside finally, so the shared statement goes back
      // for reuse even when the delete throws.
      __preparedStmtOfRemoveOrderById.release(_stmt);
    }
  }

  @Override
  public int removeAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAll.acquire();
    __db.beginTransaction();
    try {
      // Returns how many rows the unconditional delete removed, 0 on an empty table.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveAll.release(_stmt);
    }
  }

  @Override
  public List<Purchase> queryAllPurchase() {
    // Newest purchases come first; with no placeholders the query is acquired with 0 arguments.
    final String _sql = "SELECT * FROM Purchase  ORDER BY purchaseTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // The list is sized to the row count up front and is empty, not null, when the table has no
      // rows.
      final List<Purchase> _result = new ArrayList<Purchase>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_comMagvMzplusUtilsIabHelperPurchase(_cursor));
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally frees both even if converting a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks each column up by name, so the cursor's column order need not match the insert order;
   * getColumnIndex gives -1 for a column the cursor lacks, and that field is then left as the
   * no-argument Purchase constructor set it.
   */
  private Purchase __entityCursorConverter_comMagvMzplusUtilsIabHelperPurchase(
      Cursor cursor) {
        final int _cursorIndexOfOrderId = cursor.getColumnIndex("orderId");
        final int _cursorIndexOfItemType = cursor.getColumnIndex("itemType");
        final int _cursorIndexOfPackageName = cursor.getColumnIndex("packageName");
        final int _cursorIndexOfSku = cursor.getColumnIndex("sku");
        final int _cursorIndexOfPurchaseTime = cursor.getColumnIndex("purchaseTime");
        final int _cursorIndexOfPurchaseState = cursor.getColumnIndex("purchaseState");
        final int _cursorIndexOfDeveloperPayload = cursor.getColumnIndex("developerPayload");
        final int _cursorIndexOfToken = cursor.getColumnIndex("token");
        final int _cursorIndexOfOriginalJson = cursor.getColumnIndex("originalJson");
        final int _cursorIndexOfSignature = cursor.getColumnIndex("signature");
        final int _cursorIndexOfAutoRenewing = cursor.getColumnIndex("isAutoRenewing");
        final Purchase _item;
        _item = new Purchase();
        if (_cursorIndexOfOrderId != -1) {
          final String _tmpOrderId;
          _tmpOrderId = cursor.getString(_cursorIndexOfOrderId);
          _item.setOrderId(_tmpOrderId);
        }
        if (_cursorIndexOfItemType != -1) {
          final String _tmpItemType;
          _tmpItemType = cursor.getString(_cursorIndexOfItemType);
          _item.setItemType(_tmpItemType);
        }
        if (_cursorIndexOfPackageName != -1) {
          final String _tmpPackageName;
          _tmpPackageName = cursor.getString(_cursorIndexOfPackageName);
          _item.setPackageName(_tmpPackageName);
        }
        if (_cursorIndexOfSku != -1) {
          final String _tmpSku;
          _tmpSku = cursor.getString(_cursorIndexOfSku);
          _item.setSku(_tmpSku);
        }
        if (_cursorIndexOfPurchaseTime != -1) {
          final long _tmpPurchaseTime;
          _tmpPurchaseTime = cursor.getLong(_cursorIndexOfPurchaseTime);
          _item.setPurchaseTime(_tmpPurchaseTime);
        }
        if (_cursorIndexOfPurchaseState != -1) {
          final int _tmpPurchaseState;
          _tmpPurchaseState = cursor.getInt(_cursorIndexOfPurchaseState);
          _item.setPurchaseState(_tmpPurchaseState);
        }
        if (_cursorIndexOfDeveloperPayload != -1) {
          final String _tmpDeveloperPayload;
          _tmpDeveloperPayload = cursor.getString(_cursorIndexOfDeveloperPayload);
          _item.setDeveloperPayload(_tmpDeveloperPayload);
        }
        if (_cursorIndexOfToken != -1) {
          final String _tmpToken;
          _tmpToken = cursor.getString(_cursorIndexOfToken);
          _item.setToken(_tmpToken);
        }
        if (_cursorIndexOfOriginalJson != -1) {
          final String _tmpOriginalJson;
          _tmpOriginalJson = cursor.getString(_cursorIndexOfOriginalJson);
          _item.setOriginalJson(_tmpOriginalJson);
        }
        if (_cursorIndexOfSignature != -1) {
          final String _tmpSignature;
          _tmpSignature = cursor.getString(_cursorIndexOfSignature);
          _item.setSignature(_tmpSignature);
        }
        if (_cursorIndexOfAutoRenewing != -1) {
          final boolean _tmpIsAutoRenewing;
          final int _tmp;
          _tmp = cursor.getInt(_cursorIndexOfAutoRenewing);
          // Any nonzero stored value maps to true, so 1 gives true and 0 gives false.
          _tmpIsAutoRenewing = _tmp != 0;
          _item.setAutoRenewing(_tmpIsAutoRenewing);
        }
        return _item;
      }
}
