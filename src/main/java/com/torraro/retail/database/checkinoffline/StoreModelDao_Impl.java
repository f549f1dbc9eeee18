/*
 * Stores and reads StoreModel records in a Room-managed SQLite table named StoreModel, with one
 * row per model and 31 columns. Writes go through helpers built once in the constructor: an
 * insert-or-replace adapter for batches, a delete adapter keyed on storelocationid, and a shared
 * statement that empties the table. Each read builds a fresh pooled query, resolves every column
 * index by name, and copies each column into a new StoreModel field. The list of check-in answers
 * is the only field that is neither a string nor an int. It crosses into the table as one string
 * through CheckInAnswerConverter, using listToString on write and stringToList on read, and every
 * method runs Room's suspending-transaction guard before it touches the database.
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

import com.torraro.retail.database.converters.CheckInAnswerConverter;
import com.torraro.retail.models.StoreModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements StoreModelDao against a single RoomDatabase, and every statement helper is created in
 * the constructor and kept for the life of the instance, so an instance stays bound to the
 * database it was built with.
 */
public final class StoreModelDao_Impl implements StoreModelDao {
  /**
   * Database that owns the transactions and cursors; every method opens its query or transaction
   * through it.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE statement; inserting a list binds and runs it once per element.
   */
  private final EntityInsertionAdapter<StoreModel> __insertionAdapterOfStoreModel;

  /**
   * One converter instance is shared by the insert binder and all three read paths, so the
   * answered column is encoded and decoded by the same object.
   */
  private final CheckInAnswerConverter __checkInAnswerConverter = new CheckInAnswerConverter();

  /**
   * Binds only storelocationid, so deleting a model through it removes every row whose
   * storelocationid equals that model's value.
   */
  private final EntityDeletionOrUpdateAdapter<StoreModel> __deletionAdapterOfStoreModel;

  /**
   * Reusable parameterless statement that empties the table; deleteAll borrows it with acquire and
   * hands it back with release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Builds the three write helpers once; each is tied to this database and reused by every later
   * call.
   */
  public StoreModelDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Column order in the SQL and the bind index numbers must stay in step: position 7 is the
    // content column filled from comment, 25 is chanel_name filled from channelName, and 31 is
    // answered filled from checkInAnswers.
    this.__insertionAdapterOfStoreModel = new EntityInsertionAdapter<StoreModel>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that clashes with an existing row on a primary or unique key
        // replaces the old row instead of failing the whole batch.
        return "INSERT OR REPLACE INTO `StoreModel` (`storelocationid`,`address`,`original_address`,`email`,`telephone`,`contact_person`,`content`,`checkin_time`,`can_checkin_status`,`status`,`latitude`,`longitude`,`location_name`,`store_name`,`record_detail_id`,`avatar`,`name`,`mapping_id`,`store_group_id`,`store_group_name`,`created_date`,`updated_date`,`id`,`retail_id`,`chanel_name`,`show_album`,`pastdate_limit`,`start_date`,`end_date`,`location_type`,`answered`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills the 31 placeholders from one model; each String field takes a null check, so a null
      // field is stored as SQL NULL rather than being passed to bindString.
      @Override
      public void bind(SupportSQLiteStatement stmt, StoreModel value) {
        // Position 1 is storelocationid, the same column the delete adapter uses as its match key.
        if (value.storelocationid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.storelocationid);
        }
        if (value.address == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.address);
        }
        if (value.original_address == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.original_address);
        }
        if (value.email == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.email);
        }
        if (value.telephone == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.telephone);
        }
        if (value.contact_person == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.contact_person);
        }
        // The model field comment is written to the column named content, and the read paths map
        // it back the same way.
        if (value.comment == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.comment);
        }
        if (value.checkin_time == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.checkin_time);
        }
        // can_checkin_status is a primitive int, so it has no null branch; bindLong widens it,
        // meaning a value of 3 is stored as the integer 3 and later read back with getInt.
        stmt.bindLong(9, value.can_checkin_status);
        if (value.status == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.status);
        }
        if (value.latitude == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.latitude);
        }
        if (value.longitude == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.longitude);
        }
        if (value.location_name == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.location_name);
        }
        if (value.store_name == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.store_name);
        }
        if (value.record_detail_id == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.record_detail_id);
        }
        if (value.avatar == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.avatar);
        }
        if (value.name == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.name);
        }
        if (value.mapping_id == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.mapping_id);
        }
        if (value.store_group_id == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.store_group_id);
        }
        if (value.store_group_name == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.store_group_name);
        }
        if (value.created_date == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.created_date);
        }
        if (value.updated_date == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.updated_date);
        }
        if (value.id == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.id);
        }
        if (value.retail_id == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.retail_id);
        }
        // channelName goes to the column spelled chanel_name, and the reads use that exact
        // spelling, so renaming one side without the other would break both insert and reads.
        if (value.channelName == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.channelName);
        }
        if (value.show_album == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.show_album);
        }
        if (value.pastdate_limit == null) {
          stmt.bindNull(27);
        } else {
          stmt.bindString(27, value.pastdate_limit);
        }
        if (value.start_date == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.start_date);
        }
        if (value.end_date == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.end_date);
        }
        if (value.location_type == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.location_type);
        }
        // The answer list is flattened to one string by the converter; if the converter returns
        // null, position 31 is bound as NULL.
        String _tmp = __checkInAnswerConverter.listToString(value.checkInAnswers);
        if (_tmp == null) {
          stmt.bindNull(31);
        } else {
          stmt.bindString(31, _tmp);
        }
      }
    };
    // Room's delete adapter; handling a model runs this DELETE with that model's storelocationid.
    this.__deletionAdapterOfStoreModel = new EntityDeletionOrUpdateAdapter<StoreModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `StoreModel` WHERE `storelocationid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StoreModel value) {
        // A null storelocationid binds NULL, and storelocationid = NULL is never true in SQL, so
        // such a model deletes nothing.
        if (value.storelocationid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.storelocationid);
        }
      }
    };
    // The statement has no parameters, so the same compiled statement can be reused across calls
    // without rebinding anything.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM StoreModel";
        return _query;
      }
    };
  }

  /**
   * Inserts the whole list inside one transaction, so if any row fails, every row of this call is
   * rolled back; an empty list runs no inserts.
   */
  @Override
  public void insertAll(final List<? extends StoreModel> storeModels) {
    // Room's guard against running this blocking call inside a suspending transaction; it comes
    // before beginTransaction, so nothing is opened when it throws.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfStoreModel.insert(storeModels);
      // Commit is marked only after every element has been inserted; reaching finally without this
      // call makes endTransaction roll back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Borrows the shared compiled statement before the transaction starts; the finally block
    // returns it even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed, and that count is not used here.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction, so the statement is handed back only once the
      // transaction is closed.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<StoreModel> getAll() {
    final String _sql = "SELECT * FROM StoreModel";
    // The query has no placeholders, hence an argument count of 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query with no cancellation signal; the cursor is closed by the finally block below.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved by name once, before the loop, so each row read is a plain
      // index lookup; getColumnIndexOrThrow throws if the table lacks a named column, for instance
      // after a schema change that this mapping does not follow.
      final int _cursorIndexOfStorelocationid = CursorUtil.getColumnIndexOrThrow(_cursor, "storelocationid");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfOriginalAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "original_address");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfTelephone = CursorUtil.getColumnIndexOrThrow(_cursor, "telephone");
      final int _cursorIndexOfContactPerson = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_person");
      // The model field comment is read from the content column, mirroring bind position 7.
      final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfCheckinTime = CursorUtil.getColumnIndexOrThrow(_cursor, "checkin_time");
      final int _cursorIndexOfCanCheckinStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "can_checkin_status");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfLocationName = CursorUtil.getColumnIndexOrThrow(_cursor, "location_name");
      final int _cursorIndexOfStoreName = CursorUtil.getColumnIndexOrThrow(_cursor, "store_name");
      final int _cursorIndexOfRecordDetailId = CursorUtil.getColumnIndexOrThrow(_cursor, "record_detail_id");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMappingId = CursorUtil.getColumnIndexOrThrow(_cursor, "mapping_id");
      final int _cursorIndexOfStoreGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "store_group_id");
      final int _cursorIndexOfStoreGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "store_group_name");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "created_date");
      final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_date");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRetailId = CursorUtil.getColumnIndexOrThrow(_cursor, "retail_id");
      // chanel_name feeds channelName, the counterpart of bind position 25.
      final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "chanel_name");
      final int _cursorIndexOfShowAlbum = CursorUtil.getColumnIndexOrThrow(_cursor, "show_album");
      final int _cursorIndexOfPastdateLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "pastdate_limit");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date");
      final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "end_date");
      final int _cursorIndexOfLocationType = CursorUtil.getColumnIndexOrThrow(_cursor, "location_type");
      // answered holds the encoded check-in answer list written at bind position 31.
      final int _cursorIndexOfCheckInAnswers = CursorUtil.getColumnIndexOrThrow(_cursor, "answered");
      // Sizing the list from getCount avoids regrowth; for 5 rows the list starts with capacity 5.
      final List<StoreModel> _result = new ArrayList<StoreModel>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row exactly once and
      // skips the body entirely when there are no rows.
      while(_cursor.moveToNext()) {
        final StoreModel _item;
        // Each row gets a fresh model from the no-argument constructor, and every field is then
        // assigned directly, so these fields must stay non-final and reachable from this package.
        _item = new StoreModel();
        _item.storelocationid = _cursor.getString(_cursorIndexOfStorelocationid);
        _item.address = _cursor.getString(_cursorIndexOfAddress);
        _item.original_address = _cursor.getString(_cursorIndexOfOriginalAddress);
        _item.email = _cursor.getString(_cursorIndexOfEmail);
        _item.telephone = _cursor.getString(_cursorIndexOfTelephone);
        _item.contact_person = _cursor.getString(_cursorIndexOfContactPerson);
        _item.comment = _cursor.getString(_cursorIndexOfComment);
        _item.checkin_time = _cursor.getString(_cursorIndexOfCheckinTime);
        // This is the one non-string column, matching the bindLong used on insert.
        _item.can_checkin_status = _cursor.getInt(_cursorIndexOfCanCheckinStatus);
        _item.status = _cursor.getString(_cursorIndexOfStatus);
        _item.latitude = _cursor.getString(_cursorIndexOfLatitude);
        _item.longitude = _cursor.getString(_cursorIndexOfLongitude);
        _item.location_name = _cursor.getString(_cursorIndexOfLocationName);
        _item.store_name = _cursor.getString(_cursorIndexOfStoreName);
        _item.record_detail_id = _cursor.getString(_cursorIndexOfRecordDetailId);
        _item.avatar = _cursor.getString(_cursorIndexOfAvatar);
        _item.name = _cursor.getString(_cursorIndexOfName);
        _item.mapping_id = _cursor.getString(_cursorIndexOfMappingId);
        _item.store_group_id = _cursor.getString(_cursorIndexOfStoreGroupId);
        _item.store_group_name = _cursor.getString(_cursorIndexOfStoreGroupName);
        _item.created_date = _cursor.getString(_cursorIndexOfCreatedDate);
        _item.updated_date = _cursor.getString(_cursorIndexOfUpdatedDate);
        _item.id = _cursor.getString(_cursorIndexOfId);
        _item.retail_id = _cursor.getString(_cursorIndexOfRetailId);
        _item.channelName = _cursor.getString(_cursorIndexOfChannelName);
        _item.show_album = _cursor.getString(_cursorIndexOfShowAlbum);
        _item.pastdate_limit = _cursor.getString(_cursorIndexOfPastdateLimit);
        _item.start_date = _cursor.getString(_cursorIndexOfStartDate);
        _item.end_date = _cursor.getString(_cursorIndexOfEndDate);
        _item.location_type = _cursor.getString(_cursorIndexOfLocationType);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfCheckInAnswers);
        // Decoding uses the same converter that encoded the column, so the list survives the round
        // trip only as far as listToString and stringToList agree.
        _item.checkInAnswers = __checkInAnswerConverter.stringToList(_tmp);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the pooled query in finally returns both even when a
      // column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public StoreModel getCheckInItem(final String storeLocationId) {
    final String _sql = "SELECT * FROM StoreModel WHERE storelocationid = ? ";
    // One argument slot, filled at index 1 because SQL parameters count from 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, and since storelocationid = NULL is never true, the method then
    // returns null.
    if (storeLocationId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, storeLocationId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfStorelocationid = CursorUtil.getColumnIndexOrThrow(_cursor, "storelocationid");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfOriginalAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "original_address");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfTelephone = CursorUtil.getColumnIndexOrThrow(_cursor, "telephone");
      final int _cursorIndexOfContactPerson = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_person");
      final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfCheckinTime = CursorUtil.getColumnIndexOrThrow(_cursor, "checkin_time");
      final int _cursorIndexOfCanCheckinStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "can_checkin_status");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfLocationName = CursorUtil.getColumnIndexOrThrow(_cursor, "location_name");
      final int _cursorIndexOfStoreName = CursorUtil.getColumnIndexOrThrow(_cursor, "store_name");
      final int _cursorIndexOfRecordDetailId = CursorUtil.getColumnIndexOrThrow(_cursor, "record_detail_id");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMappingId = CursorUtil.getColumnIndexOrThrow(_cursor, "mapping_id");
      final int _cursorIndexOfStoreGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "store_group_id");
      final int _cursorIndexOfStoreGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "store_group_name");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "created_date");
      final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_date");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRetailId = CursorUtil.getColumnIndexOrThrow(_cursor, "retail_id");
      final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "chanel_name");
      final int _cursorIndexOfShowAlbum = CursorUtil.getColumnIndexOrThrow(_cursor, "show_album");
      final int _cursorIndexOfPastdateLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "pastdate_limit");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date");
      final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "end_date");
      final int _cursorIndexOfLocationType = CursorUtil.getColumnIndexOrThrow(_cursor, "location_type");
      final int _cursorIndexOfCheckInAnswers = CursorUtil.getColumnIndexOrThrow(_cursor, "answered");
      // Assigned on each branch, so the method yields exactly one value: a fully populated model
      // or null.
      final StoreModel _result;
      // Only the first row is used, so if several rows shared the id the rest would be ignored;
      // moveToFirst returns false on an empty result, which yields null.
      if(_cursor.moveToFirst()) {
        _result = new StoreModel();
        _result.storelocationid = _cursor.getString(_cursorIndexOfStorelocationid);
        _result.address = _cursor.getString(_cursorIndexOfAddress);
        _result.original_address = _cursor.getString(_cursorIndexOfOriginalAddress);
        _result.email = _cursor.getString(_cursorIndexOfEmail);
        _result.telephone = _cursor.getString(_cursorIndexOfTelephone);
        _result.contact_person = _cursor.getString(_cursorIndexOfContactPerson);
        _result.comment = _cursor.getString(_cursorIndexOfComment);
        _result.checkin_time = _cursor.getString(_cursorIndexOfCheckinTime);
        _result.can_checkin_status = _cursor.getInt(_cursorIndexOfCanCheckinStatus);
        _result.status = _cursor.getString(_cursorIndexOfStatus);
        _result.latitude = _cursor.getString(_cursorIndexOfLatitude);
        _result.longitude = _cursor.getString(_cursorIndexOfLongitude);
        _result.location_name = _cursor.getString(_cursorIndexOfLocationName);
        _result.store_name = _cursor.getString(_cursorIndexOfStoreName);
        _result.record_detail_id = _cursor.getString(_cursorIndexOfRecordDetailId);
        _result.avatar = _cursor.getString(_cursorIndexOfAvatar);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.mapping_id = _cursor.getString(_cursorIndexOfMappingId);
        _result.store_group_id = _cursor.getString(_cursorIndexOfStoreGroupId);
        _result.store_group_name = _cursor.getString(_cursorIndexOfStoreGroupName);
        _result.created_date = _cursor.getString(_cursorIndexOfCreatedDate);
        _result.updated_date = _cursor.getString(_cursorIndexOfUpdatedDate);
        _result.id = _cursor.getString(_cursorIndexOfId);
        _result.retail_id = _cursor.getString(_cursorIndexOfRetailId);
        _result.channelName = _cursor.getString(_cursorIndexOfChannelName);
        _result.show_album = _cursor.getString(_cursorIndexOfShowAlbum);
        _result.pastdate_limit = _cursor.getString(_cursorIndexOfPastdateLimit);
        _result.start_date = _cursor.getString(_cursorIndexOfStartDate);
        _result.end_date = _cursor.getString(_cursorIndexOfEndDate);
        _result.location_type = _cursor.getString(_cursorIndexOfLocationType);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfCheckInAnswers);
        // Same decoding as in getAll, so answers read here match those returned by the full-list
        // read.
        _result.checkInAnswers = __checkInAnswerConverter.stringToList(_tmp);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public StoreModel getStoreModelByStoreName(final String storeName) {
    // The comparison is exact SQL equality under SQLite's default binary collation, so case and
    // surrounding spaces must match the stored value; Main and main do not match.
    final String _sql = "SELECT * FROM StoreModel WHERE location_name = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name binds NULL, which matches no row, so the result is null.
    if (storeName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, storeName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfStorelocationid = CursorUtil.getColumnIndexOrThrow(_cursor, "storelocationid");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfOriginalAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "original_address");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfTelephone = CursorUtil.getColumnIndexOrThrow(_cursor, "telephone");
      final int _cursorIndexOfContactPerson = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_person");
      final int _cursorIndexOfComment = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfCheckinTime = CursorUtil.getColumnIndexOrThrow(_cursor, "checkin_time");
      final int _cursorIndexOfCanCheckinStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "can_checkin_status");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfLocationName = CursorUtil.getColumnIndexOrThrow(_cursor, "location_name");
      final int _cursorIndexOfStoreName = CursorUtil.getColumnIndexOrThrow(_cursor, "store_name");
      final int _cursorIndexOfRecordDetailId = CursorUtil.getColumnIndexOrThrow(_cursor, "record_detail_id");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfMappingId = CursorUtil.getColumnIndexOrThrow(_cursor, "mapping_id");
      final int _cursorIndexOfStoreGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "store_group_id");
      final int _cursorIndexOfStoreGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "store_group_name");
      final int _cursorIndexOfCreatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "created_date");
      final int _cursorIndexOfUpdatedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "updated_date");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRetailId = CursorUtil.getColumnIndexOrThrow(_cursor, "retail_id");
      final int _cursorIndexOfChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "chanel_name");
      final int _cursorIndexOfShowAlbum = CursorUtil.getColumnIndexOrThrow(_cursor, "show_album");
      final int _cursorIndexOfPastdateLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "pastdate_limit");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date");
      final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "end_date");
      final int _cursorIndexOfLocationType = CursorUtil.getColumnIndexOrThrow(_cursor, "location_type");
      final int _cursorIndexOfCheckInAnswers = CursorUtil.getColumnIndexOrThrow(_cursor, "answered");
      final StoreModel _result;
      // The query has no ordering, so when several rows share a location_name, which one comes
      // first is left to SQLite.
      if(_cursor.moveToFirst()) {
        _result = new StoreModel();
        _result.storelocationid = _cursor.getString(_cursorIndexOfStorelocationid);
        _result.address = _cursor.getString(_cursorIndexOfAddress);
        _result.original_address = _cursor.getString(_cursorIndexOfOriginalAddress);
        _result.email = _cursor.getString(_cursorIndexOfEmail);
        _result.telephone = _cursor.getString(_cursorIndexOfTelephone);
        _result.contact_person = _cursor.getString(_cursorIndexOfContactPerson);
        _result.comment = _cursor.getString(_cursorIndexOfComment);
        _result.checkin_time = _cursor.getString(_cursorIndexOfCheckinTime);
        _result.can_checkin_status = _cursor.getInt(_cursorIndexOfCanCheckinStatus);
        _result.status = _cursor.getString(_cursorIndexOfStatus);
        _result.latitude = _cursor.getString(_cursorIndexOfLatitude);
        _result.longitude = _cursor.getString(_cursorIndexOfLongitude);
        _result.location_name = _cursor.getString(_cursorIndexOfLocationName);
        _result.store_name = _cursor.getString(_cursorIndexOfStoreName);
        _result.record_detail_id = _cursor.getString(_cursorIndexOfRecordDetailId);
        _result.avatar = _cursor.getString(_cursorIndexOfAvatar);
        _result.name = _cursor.getString(_cursorIndexOfName);
        _result.mapping_id = _cursor.getString(_cursorIndexOfMappingId);
        _result.store_group_id = _cursor.getString(_cursorIndexOfStoreGroupId);
        _result.store_group_name = _cursor.getString(_cursorIndexOfStoreGroupName);
        _result.created_date = _cursor.getString(_cursorIndexOfCreatedDate);
        _result.updated_date = _cursor.getString(_cursorIndexOfUpdatedDate);
        _result.id = _cursor.getString(_cursorIndexOfId);
        _result.retail_id = _cursor.getString(_cursorIndexOfRetailId);
        _result.channelName = _cursor.getString(_cursorIndexOfChannelName);
        _result.show_album = _cursor.getString(_cursorIndexOfShowAlbum);
        _result.pastdate_limit = _cursor.getString(_cursorIndexOfPastdateLimit);
        _result.start_date = _cursor.getString(_cursorIndexOfStartDate);
        _result.end_date = _cursor.getString(_cursorIndexOfEndDate);
        _result.location_type = _cursor.getString(_cursorIndexOfLocationType);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfCheckInAnswers);
        _result.checkInAnswers = __checkInAnswerConverter.stringToList(_tmp);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Cleanup matches the other reads: the cursor is closed and the pooled query released
      // whether or not mapping succeeded.
      _cursor.close();
      _statement.release();
    }
  }
}
