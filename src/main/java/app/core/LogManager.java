/*
 * Sets up app-wide log writing once and feeds it from three sources: log messages under "/log"
 * from the message dispatcher, location updates and the companion account. init creates the single
 * instance on its first call. The constructor builds the message receiver, stores the context,
 * runs initLogger, and only then registers the receiver. If the LogWriter cannot be created,
 * logWriter stays null and every write or update does nothing.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.torsazo.companion.account.network.api.AccountInfo;
import com.torsazo.speech.location.SpeechLocation;
import com.torsazo.watch.MessageDispatcher;
import com.torsazo.watch.MessageTargetReceiver;
import com.torsazo.wear.analytics.TicAnalytics;

import java.util.regex.Pattern;

public class LogManager
{
    @SuppressLint({ "StaticFieldLeak" })
    public static LogManager instance;
    public LogWriter logWriter;
    public MessageTargetReceiver messageReceiver;
    public Context context;
    
    public LogManager(final Context context) {
        this.messageReceiver = new MessageTargetReceiver() {
            @Override
            public void receiveMessage(final MessageDispatcher.MessageContext messageContext) {
                final String path = messageContext.getMessageEvent().getPath();
                // Decoded with the platform default charset.
                final String data = new String(messageContext.getMessageEvent().getData());
                if ("/log/upload_log_file".equals(path)) {
                    // The newline is quoted, so it splits on a literal newline; "a\nb\n" gives
                    // ["a", "b"], because trailing empty pieces are dropped.
                    final String[] split = data.split(Pattern.quote("\n"));
                    // A payload of only newlines, such as "\n", splits to an empty array and
                    // writes nothing.
                    if (split.length == 0) {
                        return;
                    }
                    for (int length = split.length, i = 0; i < length; ++i) {
                        LogManager.this.writeLog(split[i]);
                    }
                } else if ("/log/upload_log_realtime".equals(path)) {
                    // Each realtime message gets a fresh uploader; once the upload finishes, the
                    // same data is also written locally whether or not it succeeded.
                    LogManager.this.getUploader().uploadRealtime(data, new LogUploader.UploadCallback() {
                        @Override
                        public void onUploadFinished(final boolean success) {
                            LogManager.this.writeLog(data);
                        }
                    });
                }
            }
        };
        this.context = context;
        this.initLogger();
        // Registered last, so messages are handled only once logWriter and the context are ready.
        MessageDispatcher.registerReceiver("/log", this.messageReceiver);
    }
    
    public final void writeLog(final String s) {
        // The field is read once into a local, so the null check and the write use the same
        // reference.
        final LogWriter logWriter = this.logWriter;
        if (logWriter != null) {
            logWriter.write(s);
        }
    }
    
    public static synchronized LogManager getInstance() {
        return LogManager.instance;
    }
    
    public final LogUploader getUploader() {
        // Returns a new LogUploader on every call rather than a shared one.
        return new LogUploader(this.context);
    }
    
    public static LogUploader getDefaultUploader() {
        // Requires init to have run; before that, getInstance returns null.
        return getInstance().getUploader();
    }
    
    public final void initLogger() {
        try {
            // Any exception leaves logWriter null, which makes the write and update methods
            // no-ops.
            this.logWriter = LogWriter.create(this.context);
        }
        catch (Exception ex) {
            Log.w("LogManager", "LogManager initialization failed, cause: " + ex.getMessage());
        }
        LocationService.getInstance().addListener(new LocationListener() {
            @Override
            public void onLocationUnavailable() {
            }
            
            @Override
            public void onLocationChanged(final SpeechLocation speechLocation) {
                final GeoPoint point;
                // A location without a point reports latitude and longitude as 0.0, 0.0, along
                // with its CSV text.
                final double latitude = (point = speechLocation.getPoint()) == null ? 0.0 : point.getLatitude();
                double longitude;
                if (point == null) {
                    longitude = 0.0;
                }
                else {
                    longitude = point.getLongitude();
                }
                LogManager.this.updateLocation(latitude, longitude, speechLocation.toCsv());
            }
        });
        // Takes the current account once at startup; later changes arrive only through calls to
        // updateAccount.
        this.updateAccount(CompanionAccount.getInstance(this.context).getAccountInfo());
    }
    
    public static synchronized void init(final Context context) {
        // Only the first call creates the instance; later contexts are ignored.
        if (LogManager.instance == null) {
            LogManager.instance = new LogManager(context);
        }
    }
    
    public void updateAccount(final AccountInfo accountInfo) {
        final TicAnalytics logWriter = this.logWriter;
        // A null account or a missing writer leaves the user id and wwid untouched.
        if (logWriter != null && accountInfo != null) {
            logWriter.updateUserId(accountInfo.getAccountId());
            this.logWriter.updateWwid(accountInfo.getWwid());
        }
    }
    
    public final void updateLocation(final double latitude, final double longitude, final String place) {
        final TicAnalytics logWriter = this.logWriter;
        if (logWriter != null) {
            logWriter.updateLocation(latitude, longitude, place);
        }
    }
}
