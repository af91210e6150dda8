/*
 * Implements MessageDao over a Room table named all_messages_model, mapping each ChatMessage field
 * to a column on write and back again on read. The constructor builds one insertion adapter and
 * several shared SQL statements. Each write method acquires a statement, binds its arguments, runs
 * it inside a transaction and releases it. Read methods run pooled queries and map each cursor row
 * through the same column-to-constructor mapping. observeAll and observeByName wrap that mapping
 * in LiveData, which queries again whenever the invalidation tracker reports that the table
 * changed.
 */
package com.Syranex.Unseen.HiddenChat.db.dao;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class MessageDaoImpl implements MessageDao {
  /**
   * Database handle that every method queries through; it also supplies transactions, the query
   * executor and the invalidation tracker used by the observing methods.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole ChatMessage with INSERT OR REPLACE; it is built once and reused by insert.
   */
  private final EntityInsertionAdapter<com.Syranex.Unseen.HiddenChat.model.ChatMessage> __insertionAdapterOfChatMessage;

  /**
   * Backs updateReadStatusByName. It holds the same UPDATE text as __preparedStmtOfUpdateRead but
   * is a separate object with its own cached statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfSetReadStatement;

  /**
   * Backs deleteByText; it matches sending_text with LIKE.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteText;

  /**
   * Backs deleteByName; it matches sending_name with LIKE rather than =.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteName;

  /**
   * Backs updateReadByName.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateRead;

  /**
   * Backs deleteAll.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Only builds statement objects and runs no SQL; each SharedSQLiteStatement prepares its query
   * when it is acquired.
   */
  public MessageDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChatMessage = new EntityInsertionAdapter<com.Syranex.Unseen.HiddenChat.model.ChatMessage>(__db) {
          @Override
          public String createQuery() {
            // With OR REPLACE, a row whose key conflicts with an existing row overwrites that row
            // instead of failing. nullif(?, 0) turns a bound value of 0 into NULL, so a message
            // whose time field is 0 binds NULL for id rather than 0.
            return "INSERT OR REPLACE INTO `all_messages_model`(`id`,`sending_text`,`user_color`,`sending_number`,`sendind_date`,`sending_time`,`sending_name`,`isRead`,`setDelet`,`byt_icon`,`appType`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
          }

          @Override
          public void bind(SupportSQLiteStatement stmt,
              com.Syranex.Unseen.HiddenChat.model.ChatMessage value) {
            // Placeholders follow the column list order. The time field is the id value, and each
            // nullable string binds NULL when absent. Field name fills sending_time and name2
            // fills sending_name.
            stmt.bindLong(1, value.time);
            if (value.text == null) {
              stmt.bindNull(2);
            } else {
              stmt.bindString(2, value.text);
            }
            if (value.color == null) {
              stmt.bindNull(3);
            } else {
              stmt.bindString(3, value.color);
            }
            if (value.sender == null) {
              stmt.bindNull(4);
            } else {
              stmt.bindString(4, value.sender);
            }
            if (value.date == null) {
              stmt.bindNull(5);
            } else {
              stmt.bindString(5, value.date);
            }
            if (value.name == null) {
              stmt.bindNull(6);
            } else {
              stmt.bindString(6, value.name);
            }
            if (value.name2 == null) {
              stmt.bindNull(7);
            } else {
              stmt.bindString(7, value.name2);
            }
            // unreadCount is stored in the isRead column.
            stmt.bindLong(8, value.unreadCount);
            final int _tmp;
            // The boolean selected is stored in setDelet as 1 or 0; readers turn any nonzero value
            // back into true.
            _tmp = value.selected ? 1 : 0;
            stmt.bindLong(9, _tmp);
            if (value.imageBytes == null) {
              stmt.bindNull(10);
            } else {
              // imageBytes is stored in byt_icon as a blob.
              stmt.bindBlob(10, value.imageBytes);
            }
            stmt.bindLong(11, value.type);
          }
        };
    // Created but never used.
    new EntityDeletionOrUpdateAdapter<com.Syranex.Unseen.HiddenChat.model.ChatMessage>(__db) {
          @Override
          public String createQuery() {
            return "DELETE FROM `all_messages_model` WHERE `id` = ?";
          }

          @Override
          public void bind(SupportSQLiteStatement stmt,
              com.Syranex.Unseen.HiddenChat.model.ChatMessage value) {
            stmt.bindLong(1, value.time);
          }
        };
    this.__preparedStmtOfSetReadStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets isRead on every row whose sending_name equals the argument, not just on one row.
        final String _query = "UPDATE all_messages_model SET isRead = ? WHERE sending_name = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteText = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // LIKE treats the argument as a pattern: % and _ act as wildcards, and without them the
        // whole text must match, ignoring ASCII case by SQLite default. For example, 'hi%' removes
        // both 'Hi there' and 'hi'.
        final String _query = "delete from all_messages_model where sending_text like ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same LIKE matching on sending_name, so 'ann' also removes rows named 'Ann'.
        final String _query = "delete from all_messages_model where sending_name like ?";
        return _query;
      }
    };
    // Created but never used.
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE all_messages_model SET sendind_date = ? WHERE sending_text = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateRead = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same text as the statement behind __preparedStmtOfSetReadStatement.
        final String _query = "UPDATE all_messages_model SET isRead = ? WHERE sending_name = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause, this empties the table.
        final String _query = "DELETE FROM all_messages_model";
        return _query;
      }
    };
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction and released in finally, so the shared
    // statement is returned even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      // Without this call, endTransaction rolls the work back instead of committing it.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<com.Syranex.Unseen.HiddenChat.model.ChatMessage> getAll() {
    // Rows with equal sending_time values come back in no defined order relative to each other.
    final String _sql = "select * from all_messages_model ORDER BY sending_time ASC";
    // Takes zero bind arguments; the pooled query object has to be released, which happens in
    // finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are resolved by name once per query, so a missing column throws before any row is
      // read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("sending_text");
      final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("user_color");
      final int _cursorIndexOfSender = _cursor.getColumnIndexOrThrow("sending_number");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("sendind_date");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("sending_time");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("sending_name");
      final int _cursorIndexOfUnreadCount = _cursor.getColumnIndexOrThrow("isRead");
      final int _cursorIndexOfSelected = _cursor.getColumnIndexOrThrow("setDelet");
      final int _cursorIndexOfImageBytes = _cursor.getColumnIndexOrThrow("byt_icon");
      final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("appType");
      // Capacity is set to the row count so the list does not grow again while filling.
      final List<com.Syranex.Unseen.HiddenChat.model.ChatMessage> _result = new ArrayList<com.Syranex.Unseen.HiddenChat.model.ChatMessage>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final com.Syranex.Unseen.HiddenChat.model.ChatMessage _item;
        final String _tmpText;
        _tmpText = _cursor.getString(_cursorIndexOfText);
        final String _tmpColor;
        _tmpColor = _cursor.getString(_cursorIndexOfColor);
        final String _tmpSender;
        _tmpSender = _cursor.getString(_cursorIndexOfSender);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        final String _tmpTime;
        _tmpTime = _cursor.getString(_cursorIndexOfTime);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final int _tmpUnreadCount;
        _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
        final boolean _tmpSelected;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSelected);
        _tmpSelected = _tmp != 0;
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        // Constructor order is text, sender, date, time, name, unreadCount, selected, type, color.
        // The sending_time column is the fourth argument and sending_name the fifth.
        _item = new com.Syranex.Unseen.HiddenChat.model.ChatMessage(_tmpText,_tmpSender,_tmpDate,_tmpTime,_tmpName,_tmpUnreadCount,_tmpSelected,_tmpType,_tmpColor);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        // id is not a constructor argument; it is copied into the time field afterward, matching
        // how insert binds time as id.
        _item.time = _tmpId;
        final byte[] _tmpImageBytes;
        _tmpImageBytes = _cursor.getBlob(_cursorIndexOfImageBytes);
        // byt_icon is assigned after construction rather than passed to the constructor.
        _item.imageBytes = _tmpImageBytes;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<com.Syranex.Unseen.HiddenChat.model.ChatMessage>> observeAll() {
    // Unlike getAll there is no ORDER BY, so the list order is whatever SQLite returns.
    final String _sql = "select * from all_messages_model";
    // This statement lives as long as the LiveData, is reused on every recomputation and is
    // released only in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // compute runs on the database query executor, not on the caller's thread; getLiveData returns
    // the LiveData that receives each computed list.
    return new ComputableLiveData<List<com.Syranex.Unseen.HiddenChat.model.ChatMessage>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<com.Syranex.Unseen.HiddenChat.model.ChatMessage> compute() {
        // The observer is registered lazily on the first computation and kept in a field, so later
        // runs don't register it again.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("all_messages_model") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // Marks the current value stale, so compute runs again and delivers a fresh list.
              invalidate();
            }
          };
          // With a weak registration, the tracker itself does not keep this observer alive; the
          // field above holds it.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("sending_text");
          final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("user_color");
          final int _cursorIndexOfSender = _cursor.getColumnIndexOrThrow("sending_number");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("sendind_date");
          final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("sending_time");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("sending_name");
          final int _cursorIndexOfUnreadCount = _cursor.getColumnIndexOrThrow("isRead");
          final int _cursorIndexOfSelected = _cursor.getColumnIndexOrThrow("setDelet");
          final int _cursorIndexOfImageBytes = _cursor.getColumnIndexOrThrow("byt_icon");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("appType");
          // Uses the same column-to-object mapping as getAll, including id copied into time after
          // construction.
          final List<com.Syranex.Unseen.HiddenChat.model.ChatMessage> _result = new ArrayList<com.Syranex.Unseen.HiddenChat.model.ChatMessage>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final com.Syranex.Unseen.HiddenChat.model.ChatMessage _item;
            final String _tmpText;
            _tmpText = _cursor.getString(_cursorIndexOfText);
            final String _tmpColor;
            _tmpColor = _cursor.getString(_cursorIndexOfColor);
            final String _tmpSender;
            _tmpSender = _cursor.getString(_cursorIndexOfSender);
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            final String _tmpTime;
            _tmpTime = _cursor.getString(_cursorIndexOfTime);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final int _tmpUnreadCount;
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            final boolean _tmpSelected;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSelected);
            _tmpSelected = _tmp != 0;
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item = new com.Syranex.Unseen.HiddenChat.model.ChatMessage(_tmpText,_tmpSender,_tmpDate,_tmpTime,_tmpName,_tmpUnreadCount,_tmpSelected,_tmpType,_tmpColor);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.time = _tmpId;
            final byte[] _tmpImageBytes;
            _tmpImageBytes = _cursor.getBlob(_cursorIndexOfImageBytes);
            _item.imageBytes = _tmpImageBytes;
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here; the statement must survive for the next recomputation.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the query to Room's pool once the garbage collector finalizes this object.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<List<com.Syranex.Unseen.HiddenChat.model.ChatMessage>> observeByName(
      final String senderName) {
    // Because the match uses =, a null senderName binds NULL and matches no rows, since NULL =
    // NULL is not true in SQL; the LiveData then holds an empty list.
    final String _sql = "select * from all_messages_model WHERE sending_name = ?";
    // The argument is bound once here, and every recomputation reuses the same bound name.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (senderName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, senderName);
    }
    return new ComputableLiveData<List<com.Syranex.Unseen.HiddenChat.model.ChatMessage>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<com.Syranex.Unseen.HiddenChat.model.ChatMessage> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("all_messages_model") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfText = _cursor.getColumnIndexOrThrow("sending_text");
          final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("user_color");
          final int _cursorIndexOfSender = _cursor.getColumnIndexOrThrow("sending_number");
          final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("sendind_date");
          final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("sending_time");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("sending_name");
          final int _cursorIndexOfUnreadCount = _cursor.getColumnIndexOrThrow("isRead");
          final int _cursorIndexOfSelected = _cursor.getColumnIndexOrThrow("setDelet");
          final int _cursorIndexOfImageBytes = _cursor.getColumnIndexOrThrow("byt_icon");
          final int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("appType");
          final List<com.Syranex.Unseen.HiddenChat.model.ChatMessage> _result = new ArrayList<com.Syranex.Unseen.HiddenChat.model.ChatMessage>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final com.Syranex.Unseen.HiddenChat.model.ChatMessage _item;
            final String _tmpText;
            _tmpText = _cursor.getString(_cursorIndexOfText);
            final String _tmpColor;
            _tmpColor = _cursor.getString(_cursorIndexOfColor);
            final String _tmpSender;
            _tmpSender = _cursor.getString(_cursorIndexOfSender);
            final String _tmpDate;
            _tmpDate = _cursor.getString(_cursorIndexOfDate);
            final String _tmpTime;
            _tmpTime = _cursor.getString(_cursorIndexOfTime);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final int _tmpUnreadCount;
            _tmpUnreadCount = _cursor.getInt(_cursorIndexOfUnreadCount);
            final boolean _tmpSelected;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSelected);
            _tmpSelected = _tmp != 0;
            final int _tmpType;
            _tmpType = _cursor.getInt(_cursorIndexOfType);
            _item = new com.Syranex.Unseen.HiddenChat.model.ChatMessage(_tmpText,_tmpSender,_tmpDate,_tmpTime,_tmpName,_tmpUnreadCount,_tmpSelected,_tmpType,_tmpColor);
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            _item.time = _tmpId;
            final byte[] _tmpImageBytes;
            _tmpImageBytes = _cursor.getBlob(_cursorIndexOfImageBytes);
            _item.imageBytes = _tmpImageBytes;
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public int getReadStatus(String name) {
    // Several rows can share a sending_name. Only the first row the query yields is read, and no
    // ORDER BY decides which row that is.
    final String _sql = "select isRead from all_messages_model where sending_name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        // When no row matches, including when the name is null, the result is 0, which callers
        // cannot tell apart from a stored 0.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public String getNumberByName(String name) {
    // As in getReadStatus, only the first matching row's sending_number is read, with no ORDER BY.
    final String _sql = "select sending_number from all_messages_model where sending_name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final String _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
      } else {
        // Returns null when no row matches.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final com.Syranex.Unseen.HiddenChat.model.ChatMessage message) {
    // The adapter call runs inside a transaction, so the insert commits only after
    // setTransactionSuccessful; an exception leaves it rolled back.
    __db.beginTransaction();
    try {
      // Binds the message through bind() above and executes the INSERT OR REPLACE.
      __insertionAdapterOfChatMessage.insert(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateReadStatusByName(String name, int newStatus) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetReadStatement.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Argument 1 is the new isRead value and argument 2 is the name, following the ? order in
      // the SQL.
      _stmt.bindLong(_argIndex, newStatus);
      _argIndex = 2;
      if (name == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, name);
      }
      // The affected-row count is discarded, so callers cannot tell whether any row matched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetReadStatement.release(_stmt);
    }
  }

  @Override
  public int deleteByText(String name) {
    // The parameter called name is the pattern matched against sending_text.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteText.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (name == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, name);
      }
      // Number of deleted rows, read before the commit; it is 0 when nothing matched.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteText.release(_stmt);
    }
  }

  @Override
  public int deleteByName(String name) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteName.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (name == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, name);
      }
      // Number of rows whose sending_name matched the LIKE pattern; it is 0 when none did.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteName.release(_stmt);
    }
  }

  @Override
  public void updateReadByName(String name, int status) {
    // Runs the same UPDATE as updateReadStatusByName through its own shared statement, with the
    // same argument order.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateRead.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, status);
      _argIndex = 2;
      if (name == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, name);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateRead.release(_stmt);
    }
  }
}
