/*
 * Persists check-in option rows for offline use. insertAll writes a batch of CheckInOptionModel
 * objects into the CheckInOptionModel table, deleteAll empties that table, and getAll reads every
 * row back into new model objects. Each write runs in its own transaction on the shared
 * RoomDatabase. Each method takes its statement or query at the start and gives it back in a
 * finally block. The list of answers has no column type of its own: it passes through
 * CheckInOptionAnswerConverter as one string in the answer column, in both directions.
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

import com.torraro.retail.database.converters.CheckInOptionAnswerConverter;
import com.torraro.retail.models.CheckInOptionAnswer;
import com.torraro.retail.models.CheckInOptionModel;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CheckInOptionDao_Impl implements CheckInOptionDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<CheckInOptionModel> __insertionAdapterOfCheckInOptionModel;

  // The insert binder and getAll share this one converter instance, so the string format written
  // to the answer column is the same one parsed when reading it back.
  private final CheckInOptionAnswerConverter __checkInOptionAnswerConverter = new CheckInOptionAnswerConverter();

  // Deletes a single row matched on its id column. A model with a null id binds NULL, and `id =
  // NULL` matches no row in SQL.
  private final EntityDeletionOrUpdateAdapter<CheckInOptionModel> __deletionAdapterOfCheckInOptionModel;

  // Holds the table-wide DELETE so that deleteAll calls can reuse the compiled statement through
  // acquire and release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public CheckInOptionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCheckInOptionModel = new EntityInsertionAdapter<CheckInOptionModel>(__db) {
      @Override
      public String createQuery() {
        // With INSERT OR REPLACE, a row that clashes on a key constraint replaces the stored row
        // instead of failing the batch. bind fills the ten placeholders below in exactly this
        // column order, so the column list and the bind indexes must change together.
        return "INSERT OR REPLACE INTO `CheckInOptionModel` (`answered`,`answeredId`,`id`,`name`,`icon`,`type`,`editable`,`mandatory`,`addable`,`answer`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CheckInOptionModel value) {
        // Each nullable string is bound as SQL NULL instead of being passed to bindString, because
        // bindString rejects a null value.
        if (value.getAnswered() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAnswered());
        }
        if (value.getAnsweredId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAnsweredId());
        }
        if (value.getId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getIcon() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getIcon());
        }
        if (value.getType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getType());
        }
        if (value.getEditAble() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getEditAble());
        }
        if (value.getMandatory() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMandatory());
        }
        if (value.getAddAble() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getAddAble());
        }
        // The converter flattens the answers list into one string. If the converter returns null,
        // the answer column is stored as NULL.
        final String _tmp;
        _tmp = __checkInOptionAnswerConverter.listToString(value.getAnswers());
        if (_tmp == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp);
        }
      }
    };
    this.__deletionAdapterOfCheckInOptionModel = new EntityDeletionOrUpdateAdapter<CheckInOptionModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `CheckInOptionModel` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CheckInOptionModel value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM CheckInOptionModel";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<CheckInOptionModel> checkInOptionModel) {
    __db.assertNotSuspendingTransaction();
    // All rows go in one transaction. If the third of five inserts throws,
    // setTransactionSuccessful is never reached, and endTransaction rolls back the first two as
    // well.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCheckInOptionModel.insert(checkInOptionModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction and handed back in finally after
    // endTransaction, so it is returned even when the delete throws.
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
  public List<CheckInOptionModel> getAll() {
    final String _sql = "SELECT * FROM CheckInOptionModel";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The query runs without copying the cursor and without a cancellation signal. The finally
    // block below therefore closes the cursor and releases the pooled query, even if a lookup
    // fails.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. A missing column throws
      // IllegalArgumentException instead of reading the wrong field.
      final int _cursorIndexOfAnswered = CursorUtil.getColumnIndexOrThrow(_cursor, "answered");
      final int _cursorIndexOfAnsweredId = CursorUtil.getColumnIndexOrThrow(_cursor, "answeredId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfEditAble = CursorUtil.getColumnIndexOrThrow(_cursor, "editable");
      final int _cursorIndexOfMandatory = CursorUtil.getColumnIndexOrThrow(_cursor, "mandatory");
      final int _cursorIndexOfAddAble = CursorUtil.getColumnIndexOrThrow(_cursor, "addable");
      final int _cursorIndexOfAnswers = CursorUtil.getColumnIndexOrThrow(_cursor, "answer");
      // The row count sets the initial capacity of the list. An empty table yields an empty list,
      // never null, and NULL columns come back from getString as null fields.
      final List<CheckInOptionModel> _result = new ArrayList<CheckInOptionModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CheckInOptionModel _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final String _tmpEditAble;
        _tmpEditAble = _cursor.getString(_cursorIndexOfEditAble);
        final String _tmpMandatory;
        _tmpMandatory = _cursor.getString(_cursorIndexOfMandatory);
        final String _tmpAddAble;
        _tmpAddAble = _cursor.getString(_cursorIndexOfAddAble);
        final List<CheckInOptionAnswer> _tmpAnswers;
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfAnswers);
        // The same converter used on insert turns the stored string back into a list of answers.
        _tmpAnswers = __checkInOptionAnswerConverter.stringToList(_tmp);
        // The constructor takes eight values. answered and answeredId are not among them, so they
        // are set just after, from their own columns.
        _item = new CheckInOptionModel(_tmpId,_tmpName,_tmpIcon,_tmpType,_tmpEditAble,_tmpMandatory,_tmpAddAble,_tmpAnswers);
        final String _tmpAnswered;
        _tmpAnswered = _cursor.getString(_cursorIndexOfAnswered);
        _item.setAnswered(_tmpAnswered);
        final String _tmpAnsweredId;
        _tmpAnsweredId = _cursor.getString(_cursorIndexOfAnsweredId);
        _item.setAnsweredId(_tmpAnsweredId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
