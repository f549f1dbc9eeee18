/*
 * Persists CompletedSurvey rows in SQLite through Room. The constructor prepares three statements:
 * an insert-or-replace adapter, a delete-by-id adapter and a shared statement that deletes every
 * row. The insert and delete methods each run one of these inside a Room transaction, and getAll
 * maps a raw SELECT cursor back into CompletedSurvey objects column by column. The DAO methods
 * shown first assert they are not inside a suspending transaction. Each transaction ends in a
 * finally block, so a write that throws is rolled back rather than committed.
 */
package com.torraro.retail.database.completedsurvey;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torraro.retail.models.CompletedSurvey;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CompletedSurveyDao_Impl implements CompletedSurveyDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CompletedSurvey> __insertionAdapterOfCompletedSurvey;

  private final EntityDeletionOrUpdateAdapter<CompletedSurvey> __deletionAdapterOfCompletedSurvey;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public CompletedSurveyDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCompletedSurvey = new EntityInsertionAdapter<CompletedSurvey>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite assigns a fresh rowid; any other id
        // replaces the row with that id because of OR REPLACE. Example: id 0 inserts a new row,
        // while id 7 overwrites row 7.
        return "INSERT OR REPLACE INTO `CompletedSurvey` (`id`,`survey_id`,`store_location_id`,`date`,`user_id`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CompletedSurvey value) {
        // Bind positions 1 to 5 follow the column order of the insert query; each nullable field
        // binds SQL NULL instead of passing null to a typed binder.
        stmt.bindLong(1, value.getId());
        if (value.getSurveyId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSurveyId());
        }
        if (value.getStoreLocationId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getStoreLocationId());
        }
        if (value.getDate() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getDate());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUserId());
        }
      }
    };
    this.__deletionAdapterOfCompletedSurvey = new EntityDeletionOrUpdateAdapter<CompletedSurvey>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `CompletedSurvey` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CompletedSurvey value) {
        // Only the id is bound, so an object whose other fields differ from the stored row still
        // deletes that row as long as the ids match.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CompletedSurvey";
        return _query;
      }
    };
  }

  @Override
  public void insert(final CompletedSurvey completedSurvey) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCompletedSurvey.insert(completedSurvey);
      // Marking success before endTransaction is what commits; if the insert throws, this line is
      // skipped and endTransaction rolls the transaction back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final CompletedSurvey completedSurvey) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfCompletedSurvey.handle(completedSurvey);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<CompletedSurvey> completedSurveys) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entities are deleted inside this single transaction, so an exception part way through
      // leaves none of them deleted.
      __deletionAdapterOfCompletedSurvey.handleMultiple(completedSurveys);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<CompletedSurvey> getAll() {
    final String _sql = "SELECT * FROM CompletedSurvey";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop; a missing column throws
      // IllegalArgumentException instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSurveyId = CursorUtil.getColumnIndexOrThrow(_cursor, "survey_id");
      final int _cursorIndexOfStoreLocationId = CursorUtil.getColumnIndexOrThrow(_cursor, "store_location_id");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final List<CompletedSurvey> _result = new ArrayList<CompletedSurvey>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CompletedSurvey _item;
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        final String _tmpSurveyId;
        _tmpSurveyId = _cursor.getString(_cursorIndexOfSurveyId);
        final String _tmpStoreLocationId;
        _tmpStoreLocationId = _cursor.getString(_cursorIndexOfStoreLocationId);
        final Long _tmpDate;
        // date is the only nullable numeric column, and getLong on a NULL cell would not give
        // null, so isNull is checked first to keep a missing date distinct from a stored number.
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmpDate = null;
        } else {
          _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        }
        final String _tmpUserId;
        _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        _item = new CompletedSurvey(_tmpId,_tmpSurveyId,_tmpStoreLocationId,_tmpDate,_tmpUserId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released back to Room even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
