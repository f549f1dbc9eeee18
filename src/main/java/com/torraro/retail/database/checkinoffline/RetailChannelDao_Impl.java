/*
 * Stores retail channels for offline use in the RetailChannel table. insertAll writes a batch in
 * one transaction, getAll reads every row into new RetailChannel objects, and deleteAll clears the
 * table. Values move through the public name and retail_id fields directly. A null field is stored
 * as SQL NULL, and a NULL column is read back as null.
 */
package com.torraro.retail.database.checkinoffline;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torraro.retail.models.RetailChannel;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RetailChannelDao_Impl implements RetailChannelDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RetailChannel> __insertionAdapterOfRetailChannel;

  // Deletes one row matched on retail_id. A null retail_id binds NULL, which matches no row.
  private final EntityDeletionOrUpdateAdapter<RetailChannel> __deletionAdapterOfRetailChannel;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public RetailChannelDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRetailChannel = new EntityInsertionAdapter<RetailChannel>(__db) {
      @Override
      public String createQuery() {
        // A row that clashes on a key constraint replaces the stored one. Placeholder 1 is name
        // and placeholder 2 is retail_id, matching the bind order below.
        return "INSERT OR REPLACE INTO `RetailChannel` (`name`,`retail_id`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RetailChannel value) {
        // Null strings are bound as NULL because bindString does not accept null.
        if (value.name == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.name);
        }
        if (value.retail_id == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.retail_id);
        }
      }
    };
    this.__deletionAdapterOfRetailChannel = new EntityDeletionOrUpdateAdapter<RetailChannel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `RetailChannel` WHERE `retail_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RetailChannel value) {
        if (value.retail_id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.retail_id);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM RetailChannel";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<? extends RetailChannel> retailChannel) {
    __db.assertNotSuspendingTransaction();
    // The whole list is written in one transaction, so one failing row leaves none of the batch
    // stored. The wildcard parameter lets callers pass lists of RetailChannel subtypes.
    __db.beginTransaction();
    try {
      __insertionAdapterOfRetailChannel.insert(retailChannel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<RetailChannel> getAll() {
    final String _sql = "SELECT * FROM RetailChannel";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor is neither copied nor cancellable. It is closed, and the pooled query released,
    // in finally.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfRetailId = CursorUtil.getColumnIndexOrThrow(_cursor, "retail_id");
      final List<RetailChannel> _result = new ArrayList<RetailChannel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RetailChannel _item;
        // Each row gets a fresh object from the no-argument constructor, and then both fields are
        // filled from the cursor. An empty table yields an empty list.
        _item = new RetailChannel();
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.retail_id = _cursor.getString(_cursorIndexOfRetailId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared DELETE statement is released only after endTransaction, inside finally, so it
    // goes back even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }
}
