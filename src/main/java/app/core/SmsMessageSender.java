/*
 * Sends one SMS body to one or more destinations through SmsManager and records each send as a row
 * in the SMS outbox provider. The constructor copies the destinations and looks up a service
 * center from the thread's newest message. sendMessage splits the body into parts and, for each
 * destination, inserts outbox rows and sends with sent broadcasts aimed at SmsReplyReceiver.
 * updateSmsType changes a stored row's type and read flag, and marks a row failed when a multipart
 * send throws.
 */
package app.core;

import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.util.Log;

import java.util.ArrayList;

public class SmsMessageSender
{
  public final Context context;
  public final String body;
  public final int partCount;
  public final String serviceCenter;
  public final String[] destinations;
  public final long threadId;
  public long dateMillis;
  public boolean replyPathPresent;

  /**
   * partCount holds the number of destinations. dests is copied, and dateMillis is fixed here and
   * stamped on every outbox row.
   */
  public SmsMessageSender(Context context, String[] dests, String msgBody, long threadId)
  {
    this.context = context;
    this.body = msgBody;
    this.partCount = dests.length;
    this.destinations = new String[this.partCount];
    System.arraycopy(dests, 0, destinations, 0, this.partCount);
    this.dateMillis = System.currentTimeMillis();
    this.threadId = threadId;
    this.serviceCenter = queryServiceCenter(this.threadId);
    this.replyPathPresent = true;
  }

  public static Uri insertOutboxMessage(ContentResolver resolver, String addr, String body, String subject, Long date, long threadId)
  {
    Uri outboxUri = Uri.parse("content://sms/outbox");

    return insertSms(resolver, outboxUri, addr, body, subject, date, Boolean.valueOf(true), threadId);
  }

  /**
   * date is left out when null, and thread_id when threadId is -1, so neither column is set in
   * those cases. read is stored as 1 or 0.
   */
  public static Uri insertSms(ContentResolver resolver, Uri uri, String addr, String body, String subject, Long date, boolean read, long threadId) {
    ContentValues values = new ContentValues(7);

    values.put("address", addr);
    if (date != null) {
      values.put("date", date);
    }
    values.put("read", Integer.valueOf(read ? 1 : 0));
    values.put("subject", subject);
    values.put("body", body);
    if (threadId != -1L) {
      values.put("thread_id", Long.valueOf(threadId));
    }

    return resolver.insert(uri, values);
  }

  /**
   * Returns false for a null uri or an unlisted type. Types 5 and 6 also set read to 0, 2 and 4
   * set it to 1, and 1 and 3 change only the type. Success means exactly one row was updated; an
   * exception is printed and gives false.
   */
  public static boolean updateSmsType(Context context, Uri uri, int type)
  {
    boolean isSetRead;
    boolean isSetUnread;
    if (uri == null) {
      return false;
    }

    switch (type) {
      case 5:
      case 6:
        isSetRead = false;
        isSetUnread = true;
        break;
      case 2:
      case 4:
        isSetRead = true;
        isSetUnread = false;
        break;
      case 3:
      case 1:
        isSetRead = false;
        isSetUnread = false;
        break;
      default:
        return false;
    }

    ContentValues values = new ContentValues(2);

    values.put("type", Integer.valueOf(type));
    if (isSetUnread)
      values.put("read", Integer.valueOf(0));
    else if (isSetRead) {
      values.put("read", Integer.valueOf(1));
    }
    try
    {
      int updatedRows = context.getContentResolver().update(uri, values, null, null);

      if (1 == updatedRows)
        return true;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return false;
    }

    return false;
  }

  /**
   * Reads the newest message of the thread, sorted by date DESC, and returns its service center
   * only when reply_path_present is 1. It returns null otherwise, or when the thread has no row.
   * threadId is placed straight into the selection string.
   */
  public final String queryServiceCenter(long threadId) {
    Cursor cursor = null;
    try {
      Uri uri = SmsUtils.smsUri;
      String[] projection = PROJECTION;
      String selection = "thread_id = " + threadId;
      String sortOrder = "date DESC";
      ContentResolver resolver = this.context.getContentResolver();
      cursor = resolver.query(uri, projection, selection, null, sortOrder);
      if ((cursor != null) && (cursor.moveToFirst()))
      {
        String center = null;

        if (1 == cursor.getInt(0)) {
          center = cursor.getString(1);
        }

        return center;
      }

      return null;
    } finally {
      if (cursor != null)
        cursor.close();
    }
  }

  /**
   * Refuses a threadId of 0 or less, a null body, or no destinations.
   */
  public boolean sendMessage()
  {
    if (this.threadId <= 0L) {
      return false;
    }
    if ((this.body == null) || (this.partCount == 0)) {
      return false;
    }
    SmsManager smsManager = SmsManager.getDefault();
    for (int index = 0; index < this.partCount; index++) {
      // The body is divided again for each destination, giving the same parts each time.
      ArrayList messages = smsManager.divideMessage(this.body);
      int count = messages.size();
      ArrayList deliveryIntents = new ArrayList(count);
      ArrayList sentIntents = new ArrayList(count);
      String ACTION_MESSAGE_SENT = "com.android.mms.transaction.MESSAGE_SENT";
      // replyPathPresent starts true. In this branch each part becomes its own outbox row, and its
      // sent intent carries that row's uri.
      if (this.replyPathPresent) {
        for (int i = 0; i < count; i++) {
          Uri uri = null;
          // If the insert throws SQLiteException, uri stays null and the part is still sent.
          try {
            uri = insertOutboxMessage(this.context.getContentResolver(), this.destinations[index], (String)messages.get(i), null, Long.valueOf(this.dateMillis), this.threadId);
          }
          catch (SQLiteException e)
          {
            e.printStackTrace();
          }

          // Request code is always 0, so intents that differ only in extras would share one
          // PendingIntent. The outbox uri set as data is what tells parts apart.
          PendingIntent sentIntent = PendingIntent.getBroadcast(this.context, 0, new Intent(ACTION_MESSAGE_SENT, uri).setClass(this.context, SmsReplyReceiver.class), PendingIntent.FLAG_IMMUTABLE);

          // Exceptions from sendTextMessage are not caught here, so one failing part ends the
          // whole call.
          smsManager.sendTextMessage(this.destinations[index], this.serviceCenter, (String)messages.get(i), sentIntent, null);
        }
      }
      else
      {
        // Here the whole body is one outbox row, and every part's sent intent points at it.
        Uri uri = null;
        try {
          uri = insertOutboxMessage(this.context.getContentResolver(), this.destinations[index], this.body, null, Long.valueOf(this.dateMillis), this.threadId);
        }
        catch (SQLiteException e)
        {
          e.printStackTrace();
        }
        for (int i = 0; i < count; i++) {
          PendingIntent piSend = PendingIntent.getBroadcast(this.context, 0, new Intent(ACTION_MESSAGE_SENT, uri).setClass(this.context, SmsReplyReceiver.class), PendingIntent.FLAG_IMMUTABLE);

          sentIntents.add(piSend);
        }

        try {
          // The delivery list stays empty. A failure here is logged, the outbox row is marked
          // failed, and the loop goes on to the next destination.
          smsManager.sendMultipartTextMessage(this.destinations[index], this.serviceCenter, messages, sentIntents, deliveryIntents); } catch (Exception ex) {
          Log.e("SmsMessageSender", "Error sending multipart text message");
          updateSmsType(this.context, uri, Telephony.Sms.MESSAGE_TYPE_FAILED);
        }
      }
    }

    return false;
  }

  /**
   * queryServiceCenter relies on this order: reply_path_present at index 0 and service_center at
   * index 1.
   */
  public static final String[] PROJECTION = { "reply_path_present", "service_center" };
}
