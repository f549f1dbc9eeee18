/*
 * Keeps StatusInOutModel records, a set of string flags plus paging values, in the
 * StatusInOutModel table for offline use. insertAll writes a batch in one transaction, deleteAll
 * removes every row, and getAll reads all rows back into new objects by assigning public fields.
 * String fields map to text columns that may hold NULL. id, nearby_type_index and no_more_data are
 * bound with bindLong without a null branch and read back with getInt.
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

import com.torraro.retail.models.StatusInOutModel;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class StatusInOutModelDao_Impl implements StatusInOutModelDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<StatusInOutModel> __insertionAdapterOfStatusInOutModel;

  // Removes one row matched on id. The id is bound with bindLong and has no null branch, unlike
  // the string-keyed deletes in this package.
  private final EntityDeletionOrUpdateAdapter<StatusInOutModel> __deletionAdapterOfStatusInOutModel;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public StatusInOutModelDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStatusInOutModel = new EntityInsertionAdapter<StatusInOutModel>(__db) {
      @Override
      public String createQuery() {
        // bind fills the fourteen placeholders in this exact column order. nextPageToken goes to
        // next_page_token and noMoreData to no_more_data, so renaming a column means editing this
        // list, the bind indexes and the lookups in getAll together.
        return "INSERT OR REPLACE INTO `StatusInOutModel` (`id`,`can_add_store`,`mandatory_capture`,`show_capture_store`,`show_capture_avatar`,`can_update_store_name`,`can_register_store_name`,`mandatory_upload_selfie`,`can_register_address`,`can_update_address`,`show_popup`,`next_page_token`,`nearby_type_index`,`no_more_data`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StatusInOutModel value) {
        // The id is bound straight with bindLong, with no NULL branch. Under INSERT OR REPLACE, a
        // record whose id clashes with a stored row on a key constraint replaces that row.
        stmt.bindLong(1, value.id);
        if (value.can_add_store == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.can_add_store);
        }
        if (value.mandatory_capture == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.mandatory_capture);
        }
        if (value.show_capture_store == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.show_capture_store);
        }
        if (value.show_capture_avatar == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.show_capture_avatar);
        }
        if (value.can_update_store_name == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.can_update_store_name);
        }
        if (value.can_register_store_name == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.can_register_store_name);
        }
        if (value.mandatory_upload_selfie == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.mandatory_upload_selfie);
        }
        if (value.can_register_address == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.can_register_address);
        }
        if (value.can_update_address == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.can_update_address);
        }
        if (value.show_popup == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.show_popup);
        }
        // A null page token is kept as NULL, not as an empty string, and getAll restores it as
        // null.
        if (value.nextPageToken == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.nextPageToken);
        }
        // The two paging numbers are bound directly as integers with no NULL branch. getAll reads
        // them back with getInt, where a NULL column would come back as 0.
        stmt.bindLong(13, value.nearby_type_index);
        stmt.bindLong(14, value.noMoreData);
      }
    };
    this.__deletionAdapterOfStatusInOutModel = new EntityDeletionOrUpdateAdapter<StatusInOutModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `StatusInOutModel` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StatusInOutModel value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM StatusInOutModel";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<? extends StatusInOutModel> statusInOutModels) {
    __db.assertNotSuspendingTransaction();
    // All rows share one transaction. With ten records, if the seventh fails, endTransaction runs
    // without setTransactionSuccessful, and the six already written are rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfStatusInOutModel.insert(statusInOutModels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so a failed delete still returns it for reuse.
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

  @Override
  public List<StatusInOutModel> getAll() {
    final String _sql = "SELECT * FROM StatusInOutModel";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The cursor is not copied and has no cancel signal. It is closed and the pooled query
    // released in finally, also when a column lookup throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are resolved once by column name, so the loop does not depend on the column order
      // of SELECT *. A missing column throws IllegalArgumentException.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCanAddStore = CursorUtil.getColumnIndexOrThrow(_cursor, "can_add_store");
      final int _cursorIndexOfMandatoryCapture = CursorUtil.getColumnIndexOrThrow(_cursor, "mandatory_capture");
      final int _cursorIndexOfShowCaptureStore = CursorUtil.getColumnIndexOrThrow(_cursor, "show_capture_store");
      final int _cursorIndexOfShowCaptureAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "show_capture_avatar");
      final int _cursorIndexOfCanUpdateStoreName = CursorUtil.getColumnIndexOrThrow(_cursor, "can_update_store_name");
      final int _cursorIndexOfCanRegisterStoreName = CursorUtil.getColumnIndexOrThrow(_cursor, "can_register_store_name");
      final int _cursorIndexOfMandatoryUploadSelfie = CursorUtil.getColumnIndexOrThrow(_cursor, "mandatory_upload_selfie");
      final int _cursorIndexOfCanRegisterAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "can_register_address");
      final int _cursorIndexOfCanUpdateAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "can_update_address");
      final int _cursorIndexOfShowPopup = CursorUtil.getColumnIndexOrThrow(_cursor, "show_popup");
      final int _cursorIndexOfNextPageToken = CursorUtil.getColumnIndexOrThrow(_cursor, "next_page_token");
      final int _cursorIndexOfNearbyTypeIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "nearby_type_index");
      final int _cursorIndexOfNoMoreData = CursorUtil.getColumnIndexOrThrow(_cursor, "no_more_data");
      final List<StatusInOutModel> _result = new ArrayList<StatusInOutModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StatusInOutModel _item;
        // Each row fills a fresh object field by field through public assignment. An empty table
        // returns an empty list rather than null.
        _item = new StatusInOutModel();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.can_add_store = _cursor.getString(_cursorIndexOfCanAddStore);
        _item.mandatory_capture = _cursor.getString(_cursorIndexOfMandatoryCapture);
        _item.show_capture_store = _cursor.getString(_cursorIndexOfShowCaptureStore);
        _item.show_capture_avatar = _cursor.getString(_cursorIndexOfShowCaptureAvatar);
        _item.can_update_store_name = _cursor.getString(_cursorIndexOfCanUpdateStoreName);
        _item.can_register_store_name = _cursor.getString(_cursorIndexOfCanRegisterStoreName);
        _item.mandatory_upload_selfie = _cursor.getString(_cursorIndexOfMandatoryUploadSelfie);
        _item.can_register_address = _cursor.getString(_cursorIndexOfCanRegisterAddress);
        _item.can_update_address = _cursor.getString(_cursorIndexOfCanUpdateAddress);
        _item.show_popup = _cursor.getString(_cursorIndexOfShowPopup);
        _item.nextPageToken = _cursor.getString(_cursorIndexOfNextPageToken);
        // nearby_type_index and no_more_data are read with getInt, matching the integers written
        // by bindLong in bind.
        _item.nearby_type_index = _cursor.getInt(_cursorIndexOfNearbyTypeIndex);
        _item.noMoreData = _cursor.getInt(_cursorIndexOfNoMoreData);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
