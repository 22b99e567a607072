/*
 * Maps MessageBean objects to and from rows of the message table through a RoomDatabase. The
 * constructor builds the write statements once: an insert-or-replace adapter, an update adapter
 * and a shared delete keyed by kidsId. The write methods run those statements inside a transaction
 * on the shared db. Read methods acquire a pooled RoomSQLiteQuery, bind their arguments, copy each
 * cursor row field by field into a new MessageBean, then close the cursor and release the query in
 * finally. queryCursor instead hands its open Cursor to the caller, and null String arguments or
 * fields are bound as SQL NULL throughout.
 */
package app.core;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.torsazo.tickids.data.bean.MessageBean;

import java.util.ArrayList;
import java.util.List;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class MessageDaoImpl implements MessageDao {
   /**
    * Database that every statement and query runs against; the write methods open and end their
    * transactions on it directly.
    */
   public final RoomDatabase db;

   /**
    * Insert statement used by insertMessage and insertMessages; because of OR REPLACE, a row whose
    * key collides with an existing row overwrites it instead of failing.
    */
   public final EntityInsertionAdapter<MessageBean> insertionAdapter;

   /**
    * Update statement used by updateMessage; it finds the row to change by the bean's id.
    */
   public final EntityDeletionOrUpdateAdapter<MessageBean> updateAdapter;

   /**
    * Delete-by-kidsId statement compiled once; acquire and release hand it out so repeated deletes
    * reuse the same statement.
    */
   public final SharedSQLiteStatement deleteByKidsIdStatement;

   public MessageDaoImpl(RoomDatabase __db) {
     this.db = __db;
     this.insertionAdapter = new EntityInsertionAdapter<MessageBean>(__db) {
       @Override
       public String createQuery() {
         // nullif(?, 0) turns a bound id of 0 into NULL, so a bean still holding id 0 is written
         // without that key value. A bean with id 7 is written as 7 and replaces any row already
         // holding 7.
         return "INSERT OR REPLACE INTO `message` (`id`,`kidsId`,`timestamp`,`path`,`payload`,`title`,`description`,`isHandle`,`msgId`,`isRead`,`point`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
       }

       @Override
       public void bind(SupportSQLiteStatement stmt, MessageBean value) {
         // Bind indexes 1 to 11 must follow the column order in createQuery; each nullable String
         // goes through bindNull rather than being passed to bindString.
         stmt.bindLong(1, value.id);
         if (value.kidsId == null) {
           stmt.bindNull(2);
         } else {
           stmt.bindString(2, value.kidsId);
         }
         stmt.bindLong(3, value.timestamp);
         if (value.path == null) {
           stmt.bindNull(4);
         } else {
           stmt.bindString(4, value.path);
         }
         if (value.payload == null) {
           stmt.bindNull(5);
         } else {
           stmt.bindString(5, value.payload);
         }
         if (value.title == null) {
           stmt.bindNull(6);
         } else {
           stmt.bindString(6, value.title);
         }
         if (value.description == null) {
           stmt.bindNull(7);
         } else {
           stmt.bindString(7, value.description);
         }
         // isHandle and isRead are stored as integers through bindLong.
         stmt.bindLong(8, value.isHandle);
         if (value.msgId == null) {
           stmt.bindNull(9);
         } else {
           stmt.bindString(9, value.msgId);
         }
         stmt.bindLong(10, value.isRead);
         if (value.point == null) {
           stmt.bindNull(11);
         } else {
           stmt.bindString(11, value.point);
         }
       }
     };
     // Created but not kept: no query of this DAO uses these two adapters.
     new EntityInsertionAdapter<MessageBean>(__db) {
       @Override
       public String createQuery() {
         return "INSERT OR ABORT INTO `message` (`id`,`kidsId`,`timestamp`,`path`,`payload`,`title`,`description`,`isHandle`,`msgId`,`isRead`,`point`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
       }

       @Override
       public void bind(SupportSQLiteStatement stmt, MessageBean value) {
         stmt.bindLong(1, value.id);
         if (value.kidsId == null) {
           stmt.bindNull(2);
         } else {
           stmt.bindString(2, value.kidsId);
         }
         stmt.bindLong(3, value.timestamp);
         if (value.path == null) {
           stmt.bindNull(4);
         } else {
           stmt.bindString(4, value.path);
         }
         if (value.payload == null) {
           stmt.bindNull(5);
         } else {
           stmt.bindString(5, value.payload);
         }
         if (value.title == null) {
           stmt.bindNull(6);
         } else {
           stmt.bindString(6, value.title);
         }
         if (value.description == null) {
           stmt.bindNull(7);
         } else {
           stmt.bindString(7, value.description);
         }
         stmt.bindLong(8, value.isHandle);
         if (value.msgId == null) {
           stmt.bindNull(9);
         } else {
           stmt.bindString(9, value.msgId);
         }
         stmt.bindLong(10, value.isRead);
         if (value.point == null) {
           stmt.bindNull(11);
         } else {
           stmt.bindString(11, value.point);
         }
       }
     };
     new EntityDeletionOrUpdateAdapter<MessageBean>(__db) {
       @Override
       public String createQuery() {
         return "DELETE FROM `message` WHERE `id` = ?";
       }

       @Override
       public void bind(SupportSQLiteStatement stmt, MessageBean value) {
         stmt.bindLong(1, value.id);
       }
     };
     this.updateAdapter = new EntityDeletionOrUpdateAdapter<MessageBean>(__db) {
       @Override
       public String createQuery() {
         // Twelve placeholders: 1 to 11 set the columns and 12 selects the row, while OR ABORT
         // makes a constraint failure abort the statement instead of skipping it.
         return "UPDATE OR ABORT `message` SET `id` = ?,`kidsId` = ?,`timestamp` = ?,`path` = ?,`payload` = ?,`title` = ?,`description` = ?,`isHandle` = ?,`msgId` = ?,`isRead` = ?,`point` = ? WHERE `id` = ?";
       }

       @Override
       public void bind(SupportSQLiteStatement stmt, MessageBean value) {
         stmt.bindLong(1, value.id);
         if (value.kidsId == null) {
           stmt.bindNull(2);
         } else {
           stmt.bindString(2, value.kidsId);
         }
         stmt.bindLong(3, value.timestamp);
         if (value.path == null) {
           stmt.bindNull(4);
         } else {
           stmt.bindString(4, value.path);
         }
         if (value.payload == null) {
           stmt.bindNull(5);
         } else {
           stmt.bindString(5, value.payload);
         }
         if (value.title == null) {
           stmt.bindNull(6);
         } else {
           stmt.bindString(6, value.title);
         }
         if (value.description == null) {
           stmt.bindNull(7);
         } else {
           stmt.bindString(7, value.description);
         }
         stmt.bindLong(8, value.isHandle);
         if (value.msgId == null) {
           stmt.bindNull(9);
         } else {
           stmt.bindString(9, value.msgId);
         }
         stmt.bindLong(10, value.isRead);
         if (value.point == null) {
           stmt.bindNull(11);
         } else {
           stmt.bindString(11, value.point);
         }
         // The id is bound twice, so SET keeps the same id and WHERE locates the row; a bean whose
         // id matches no row changes nothing.
         stmt.bindLong(12, value.id);
       }
     };
     this.deleteByKidsIdStatement = new SharedSQLiteStatement(__db) {
       @Override
       public String createQuery() {
         return "DELETE FROM message where kidsId = ?";
       }
     };
   }

   @Override
   public List<MessageBean> queryMessages(String kidsId) {
     // Rows come back newest first by timestamp. Because the filter uses =, a null kidsId bound as
     // NULL matches no row and yields an empty list.
     final String _sql = "SELECT * FROM message where kidsId = ? ORDER BY timestamp DESC";
     // acquire takes a query sized for one argument from Room's pool; the release in finally
     // returns it there.
     final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
     int _argIndex = 1;
     if (kidsId == null) _statement.bindNull(_argIndex); else _statement.bindString(_argIndex, kidsId);
     // Room check that throws if this blocking call is made on a thread currently inside a
     // suspending transaction.
     db.assertNotSuspendingTransaction();
     // false means the cursor is used as returned without copying; null means no cancellation
     // signal.
     final Cursor _cursor = DBUtil.query(db, _statement, false, null);
     try {
       // Column positions are looked up once before the loop. getColumnIndexOrThrow throws if any
       // of these eleven columns is absent, so such a table fails here before any row is read.
       final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
       final int _cursorIndexOfKidsId = CursorUtil.getColumnIndexOrThrow(_cursor, "kidsId");
       final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
       final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
       final int _cursorIndexOfPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "payload");
       final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
       final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
       final int _cursorIndexOfIsHandle = CursorUtil.getColumnIndexOrThrow(_cursor, "isHandle");
       final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgId");
       final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
       final int _cursorIndexOfPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "point");
       // getCount presizes the list; a query matching nothing returns an empty, non-null list.
       final List<MessageBean> _result = new ArrayList<MessageBean>(_cursor.getCount());
       while (_cursor.moveToNext()) {
         final MessageBean _item;
         _item = new MessageBean();
         _item.id = _cursor.getInt(_cursorIndexOfId);
         _item.kidsId = _cursor.getString(_cursorIndexOfKidsId);
         _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
         _item.path = _cursor.getString(_cursorIndexOfPath);
         _item.payload = _cursor.getString(_cursorIndexOfPayload);
         _item.title = _cursor.getString(_cursorIndexOfTitle);
         _item.description = _cursor.getString(_cursorIndexOfDescription);
         _item.isHandle = _cursor.getInt(_cursorIndexOfIsHandle);
         _item.msgId = _cursor.getString(_cursorIndexOfMsgId);
         _item.isRead = _cursor.getInt(_cursorIndexOfIsRead);
         _item.point = _cursor.getString(_cursorIndexOfPoint);
         _result.add(_item);
       }
       return _result;
     } finally {
       // Closing the cursor and releasing the query in finally frees both, even when a column
       // lookup or row read throws.
       _cursor.close();
       _statement.release();
     }
   }

   @Override
   public int countMessages(String msgId) {
     final String _sql = "SELECT count(*) from message where msgId = ?";
     final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
     int _argIndex = 1;
     if (msgId == null) _statement.bindNull(_argIndex); else _statement.bindString(_argIndex, msgId);
     db.assertNotSuspendingTransaction();
     final Cursor _cursor = DBUtil.query(db, _statement, false, null);
     try {
       final int _result;
       // count(*) always yields one row, so moveToFirst succeeds and the count is read, e.g. three
       // rows with the given msgId give 3; the else branch returns 0 for a cursor without rows.
       if(_cursor.moveToFirst()) {
         _result = _cursor.getInt(0);
       } else {
         _result = 0;
       }
       return _result;
     } finally {
       _cursor.close();
       _statement.release();
     }
   }

   @Override
   public void deleteMessages(String kidsId) {
     db.assertNotSuspendingTransaction();
     // The statement is bound before the transaction starts; the release in finally hands it back
     // for reuse even if the delete throws.
     final SupportSQLiteStatement _stmt = deleteByKidsIdStatement.acquire();
     int _argIndex = 1;
     if (kidsId == null) {
       _stmt.bindNull(_argIndex);
     } else {
       _stmt.bindString(_argIndex, kidsId);
     }
     // setTransactionSuccessful is reached only if the delete returns, so a throwing delete makes
     // endTransaction roll back and leaves every row in place.
     db.beginTransaction();
     try {
       _stmt.executeUpdateDelete();
       db.setTransactionSuccessful();
     } finally {
       db.endTransaction();
       deleteByKidsIdStatement.release(_stmt);
     }
   }

   @Override
   public void updateMessage(MessageBean message) {
     db.assertNotSuspendingTransaction();
     db.beginTransaction();
     try {
       // handle binds the bean into the update statement and executes it; the count of changed
       // rows it reports is not used here.
       updateAdapter.handle(message);
       db.setTransactionSuccessful();
     } finally {
       db.endTransaction();
     }
   }

   @Override
   public Cursor queryCursor(int status, String kidsId) {
     // isRead is compared with status and there is no ORDER BY, so row order is whatever SQLite
     // returns.
     final String _sql = "SELECT * FROM message where isRead = ? and kidsId = ?";
     final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
     int _argIndex = 1;
     _statement.bindLong(_argIndex, status);
     _argIndex = 2;
     if (kidsId == null) _statement.bindNull(_argIndex); else _statement.bindString(_argIndex, kidsId);
     // The cursor is returned open; the caller owns it and must close it.
     return db.query(_statement);
   }

   @Override
   public List<MessageBean> queryMessagesByType(String kidsId) {
     // Same mapping as queryMessages, but LIMIT 3 keeps at most the three newest rows, e.g. rows
     // stamped 10, 20, 30, 40 and 50 return 50, 40 and 30.
     final String _sql = "SELECT * FROM message where kidsId = ? ORDER BY timestamp DESC limit 3";
     final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
     int _argIndex = 1;
     if (kidsId == null) _statement.bindNull(_argIndex); else _statement.bindString(_argIndex, kidsId);
     db.assertNotSuspendingTransaction();
     final Cursor _cursor = DBUtil.query(db, _statement, false, null);
     try {
       final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
       final int _cursorIndexOfKidsId = CursorUtil.getColumnIndexOrThrow(_cursor, "kidsId");
       final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
       final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
       final int _cursorIndexOfPayload = CursorUtil.getColumnIndexOrThrow(_cursor, "payload");
       final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
       final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
       final int _cursorIndexOfIsHandle = CursorUtil.getColumnIndexOrThrow(_cursor, "isHandle");
       final int _cursorIndexOfMsgId = CursorUtil.getColumnIndexOrThrow(_cursor, "msgId");
       final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
       final int _cursorIndexOfPoint = CursorUtil.getColumnIndexOrThrow(_cursor, "point");
       final List<MessageBean> _result = new ArrayList<MessageBean>(_cursor.getCount());
       while (_cursor.moveToNext()) {
         final MessageBean _item;
         _item = new MessageBean();
         _item.id = _cursor.getInt(_cursorIndexOfId);
         _item.kidsId = _cursor.getString(_cursorIndexOfKidsId);
         _item.timestamp = _cursor.getLong(_cursorIndexOfTimestamp);
         _item.path = _cursor.getString(_cursorIndexOfPath);
         _item.payload = _cursor.getString(_cursorIndexOfPayload);
         _item.title = _cursor.getString(_cursorIndexOfTitle);
         _item.description = _cursor.getString(_cursorIndexOfDescription);
         _item.isHandle = _cursor.getInt(_cursorIndexOfIsHandle);
         _item.msgId = _cursor.getString(_cursorIndexOfMsgId);
         _item.isRead = _cursor.getInt(_cursorIndexOfIsRead);
         _item.point = _cursor.getString(_cursorIndexOfPoint);
         _result.add(_item);
       }
       return _result;
     } finally {
       _cursor.close();
       _statement.release();
     }
   }

   /**
    * New messages are stored with isRead = 1 (see MessageUtils), so that flag marks the ones not
    * yet seen.
    */
   @Override
   public List<MessageBean> queryUnreadMessages(String kidsId) {
     // Here kidsId is placeholder 1 and isRead is placeholder 2, the reverse of the order in
     // queryCursor.
     final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM message where kidsId = ? and isRead = ? ORDER BY timestamp DESC", 2);
     if (kidsId == null) _statement.bindNull(1); else _statement.bindString(1, kidsId);
     // The constant 1 is bound for isRead, so this selects the same rows as queryCursor(1,
     // kidsId), but sorted newest first and copied into beans.
     _statement.bindLong(2, 1);
     db.assertNotSuspendingTransaction();
     final Cursor _cursor = DBUtil.query(db, _statement, false, null);
     try {
       final List<MessageBean> _result = new ArrayList<MessageBean>(_cursor.getCount());
       while (_cursor.moveToNext()) {
         final MessageBean _item = new MessageBean();
         // Column positions are resolved inside the loop for each row, so a missing column throws
         // on the first row, while an empty result returns without checking any columns.
         _item.id = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "id"));
         _item.kidsId = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "kidsId"));
         _item.timestamp = _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp"));
         _item.path = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "path"));
         _item.payload = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "payload"));
         _item.title = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "title"));
         _item.description = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "description"));
         _item.isHandle = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "isHandle"));
         _item.msgId = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "msgId"));
         _item.isRead = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "isRead"));
         _item.point = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "point"));
         _result.add(_item);
       }
       return _result;
     } finally {
       _cursor.close();
       _statement.release();
     }
   }

   @Override
   public int insertMessages(List<MessageBean> messageBeans) {
     // Running total of inserted beans, returned only after the transaction is marked successful.
     int _total = 0;
     db.assertNotSuspendingTransaction();
     // The whole batch shares one transaction: if any insert throws, endTransaction rolls back
     // every row of the list and the exception propagates.
     db.beginTransaction();
     try {
       // insertAndReturnIdsArray yields one id per list element, so the total equals the list
       // size, e.g. 4 beans give 4; rows that replaced existing ones are counted too.
       _total +=insertionAdapter.insertAndReturnIdsArray(messageBeans).length;
       db.setTransactionSuccessful();
       return _total;
     } finally {
       db.endTransaction();
     }
   }

   @Override
   public long insertMessage(MessageBean messageBean) {
     db.assertNotSuspendingTransaction();
     db.beginTransaction();
     try {
       // The row id reported by SQLite for the inserted or replacing row is returned after the
       // transaction is marked successful.
       long _result = insertionAdapter.insertAndReturnId(messageBean);
       db.setTransactionSuccessful();
       return _result;
     } finally {
       db.endTransaction();
     }
   }
}
