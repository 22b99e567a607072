/*
 * Runs Android media scans over a directory tree as an RxJava Observable of progress results.
 * scanFiles may first count the readable entries with countFiles, then subscribes to the
 * observable built by createScanObservable. That observable opens a MediaScannerConnection and
 * lets a ScanConnectionClient walk the tree breadth first. The client drains its queue on a
 * scheduler worker, pauses at each matching file until the scanner calls back, and emits one
 * MediaScanResult per handled entry. Children of a directory holding .nomedia are neither counted
 * nor scanned. Unsubscribing disconnects and stops the worker.
 */
package app.core;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Callable;
import rx.Observable;
import rx.Subscriber;
import rx.Scheduler;
import rx.functions.Action0;
import rx.Single;
import rx.subscriptions.Subscriptions;
import rx.functions.Func1;

public class MediaScanner {
    /**
     * When true, the scan client logs each entry. It is read once per subscription, when the
     * client is built.
     */
    public boolean enabled = false;

    public static boolean isScannable(File dir) {
        return allowsMedia(dir);
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * With async false no count is taken, so totalItems is 0 and every result reports progress
     * 1.0. With async true the count runs first and sets the divisor for progress.
     */
    public Observable<MediaScanResult> scanFiles(final Context context, final File root, final String mimeFilter, boolean async, final Scheduler scheduler) {
        // The count, and the scan start that follows from its result, run on scheduler.
        return (async ? countFiles(root) : Single.just(0L))
                .subscribeOn(scheduler)
                .flatMapObservable(new Func1<Long, Observable<? extends MediaScanResult>>() {
                    @Override
                    public Observable<? extends MediaScanResult> call(Long count) {
                        Logger.tag("file.scanner.media").info("Start scanning files");
                        return MediaScanner.startScan(MediaScanner.this, context, root, mimeFilter, count, scheduler);
                    }
                }).doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        Logger.tag("file.scanner.media").info("Complete scan files");
                    }
                });
    }

    /**
     * Only existence is checked, so a .nomedia directory blocks scanning just as a .nomedia file
     * does.
     */
    public static boolean allowsMedia(File dir) {
        final File noMedia = new File(dir, ".nomedia");
        return !noMedia.exists();
    }

    /**
     * Counts breadth first every readable entry under root, files and directories alike, with root
     * itself included. An unreadable entry is skipped along with everything under it. defer runs
     * the walk on each subscription. For example, a root holding a.jpg and sub/ holding b.png
     * gives 4.
     */
    public final Single<Long> countFiles(final File root) {
        return Single.defer(new Callable<Single<Long>>() {
            @Override
            public Single<Long> call() {
                Logger.tag("file.scanner.media").info("Start counting files");
                long count = 0L;
                final Queue<File> pending = new LinkedList<>();
                pending.offer(root);
                while (!pending.isEmpty()) {
                    File dir = pending.poll();
                    if (dir == null) {
                        continue;
                    }
                    if (!dir.canRead()) {
                        continue;
                    }
                    ++count;
                    // A .nomedia directory is counted itself but its children are not, which is
                    // how scanNext treats it too.
                    if (dir.isDirectory() && isScannable(dir)) {
                        File[] dirFiles = dir.listFiles();
                        // listFiles gives null on an I/O error; that case is treated as an empty
                        // directory.
                        for (File next : dirFiles != null ? dirFiles : new File[0]) {
                            pending.offer(next);
                        }
                    }
                }
                return Single.just(count);
            }
        });
    }

    /**
     * Walks the tree under the root directory and hands every readable file whose MIME type
     * matches the mimeFilter to the media scanner, emitting progress results as entries are handled.
     *
     * @param context    The context used to connect to the media scanner.
     * @param root       The root of the file system to scan.
     * @param totalItems The expected number of entries, used to report progress.
     */
    public final Observable<MediaScanResult> createScanObservable(final Context context, final File root,
                                                                   final String mimeFilter,
                                                                   final long totalItems, final Scheduler scheduler) {
        return Observable.create(new Observable.OnSubscribe<MediaScanResult>() {
            @Override
            public void call(final Subscriber<? super MediaScanResult> subscriber) {
                // A subscriber that has already left gets no connection opened.
                if (subscriber.isUnsubscribed()) {
                    return;
                }

                final Queue<File> pending = new LinkedList<>();
                pending.offer(root);
                final ScanConnectionClient client = new ScanConnectionClient(pending, mimeFilter, totalItems, subscriber, scheduler);
                // connection and verbose are both set before connect, so they are ready when
                // onMediaScannerConnected starts scanning.
                client.connection = new MediaScannerConnection(context, client);
                client.verbose = MediaScanner.this.isEnabled();
                client.connection.connect();
                // Disconnects from the scanner on unsubscribe. The worker is stopped by the
                // client's own teardown.
                subscriber.add(Subscriptions.create(new Action0() {
                    @Override
                    public void call() {
                        if (client.connection != null) {
                            client.connection.disconnect();
                        }
                    }
                }));
            }
        });
    }

    public static Observable<MediaScanResult> startScan(MediaScanner mediaScanner,
                                                         Context context, File root, String mimeFilter,
                                                         long totalItems, Scheduler scheduler) {
        return mediaScanner.createScanObservable(context, root, mimeFilter, totalItems, scheduler);
    }

    /**
     * Drives one scan. pendingFiles is the breadth-first queue, scannedCount feeds progress, and
     * worker runs the drain passes. Only one scanFile request is outstanding at a time, because
     * draining stops after issuing one and resumes only from onScanCompleted.
     */
    public static class ScanConnectionClient implements MediaScannerConnection.MediaScannerConnectionClient {
        public MediaScannerConnection connection;
        public final Queue<File> pendingFiles;
        public final String mimeFilter;
        public final Subscriber<? super MediaScanResult> subscriber;
        public final long totalCount;
        public long scannedCount;
        public final Scheduler.Worker worker;
        public boolean verbose;

        public ScanConnectionClient(final Queue<File> pendingFiles, final String mimeFilter,
                                    final long totalCount,
                                    final Subscriber<? super MediaScanResult> subscriber,
                                    final Scheduler scheduler) {
            this.pendingFiles = pendingFiles;
            this.mimeFilter = mimeFilter;
            this.totalCount = totalCount;
            this.subscriber = subscriber;
            worker = scheduler.createWorker();
            // Ties the worker's lifetime to the subscriber, so queued drain actions are cancelled
            // on unsubscribe.
            subscriber.add(Subscriptions.create(new Action0() {
                @Override
                public void call() {
                    getWorker(ScanConnectionClient.this).unsubscribe();
                }
            }));
        }

        @Override
        public void onMediaScannerConnected() {
            scannedCount = 0L;
            scheduleNext();
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            // Counts the matched file with the uri the scanner returned, then resumes draining.
            notifyScanned(path, uri);
            scheduleNext();
        }

        /**
         * Does nothing once the worker is unsubscribed, which ends the scan after the subscriber
         * leaves.
         */
        public final void scheduleNext() {
            if (worker.isUnsubscribed()) {
                return;
            }
            worker.schedule(new Action0() {
                @Override
                public void call() {
                    drain(ScanConnectionClient.this);
                }
            });
        }

        /**
         * Handles one queued entry and returns whether draining may go on. It returns false when
         * the queue is empty, after completing the subscriber, and false after sending a file to
         * the scanner, because its callback must come first. Otherwise it returns true.
         */
        public final boolean scanNext() {
            File file = pendingFiles.poll();

            if (file == null) {
                if (subscriber != null && !subscriber.isUnsubscribed()){
                    subscriber.onCompleted();
                }
                return false; // done.
            }

            final String path = file.getAbsolutePath();

            if (verbose) {
                Logger.tag("file.scanner.media").verbose("scan file/dir " + path);
            }

            // An unreadable entry gets no result, matching countFiles, so it never counts toward
            // progress.
            if (!file.canRead()) {
                if (verbose) {
                    Logger.tag("file.scanner.media").verbose("file can't read: " + path);
                }
            } else if (file.isFile()) {
                // A matching file is reported later from onScanCompleted. A non-matching file is
                // reported at once with a null uri.
                if (matchesFilter(file)) {
                    connection.scanFile(path, mimeFilter);
                    return false; // wait for callback
                }

                notifyScanned(path, null);
            } else if (file.isDirectory()) {
                if (isScannable(file)) {
                    File[] dirFiles = file.listFiles();
                    for (File f : dirFiles != null ? dirFiles : new File[0]) {
                        pendingFiles.offer(f);
                    }
                    // A directory is a handled entry too (countFiles counts it), so progress reaches 1.0.
                    notifyScanned(path, null);
                } else {
                    notifyScanned(path, null);
                }
            }

            return true;
        }

        /**
         * Loops scanNext until it returns false or the subscriber leaves. An exception goes to
         * onError, or is rethrown when nobody is subscribed.
         */
        public final void drainQueue() {
            try {
                while (scanNext()) {
                    // Continue upto subscriber is unsubscribed
                    if (subscriber.isUnsubscribed()) {
                        return;
                    }
                }
            } catch (Exception e) {
                // terminate with the error
                if (subscriber.isUnsubscribed()) {
                    throw e;
                }

                subscriber.onError(e);
            }
        }

        public final boolean matchesFilter(File file) {
            String mimeType = getMimeType(file.getPath());
            if (mimeType != null && mimeFilter != null && mimeType.matches(mimeFilter.replace("*", ".*"))) {
                return true;
            }

            return false;
        }

        /**
         * Progress is scannedCount divided by totalCount, or 1.0 when no count was taken. For
         * example, the 3rd entry of 4 reports 0.75.
         */
        public final void notifyScanned(String path, Uri uri) {
            // Send status back

            float progress = 1.0f;
            scannedCount++;
            if (totalCount > 0L) {
                progress = (float) scannedCount / totalCount;
            }
            if (verbose) {
                Logger.tag("file.scanner.media").verbose("%.2f: scanned %s, success: %s", progress, path, (uri != null));
            }

            if (subscriber != null && !subscriber.isUnsubscribed()) {
                subscriber.onNext(new MediaScanResult(path, uri, progress));
            }
        }

        /**
         * Returns the text after the last dot in the whole string, or an empty string when there
         * is no dot. For example, photo.jpg gives jpg.
         */
        public static String getExtension(final String filename) {
            int index = filename.lastIndexOf(".");
            if (index < 0) {
                return "";
            } else {
                return filename.substring(index + 1, filename.length());
            }
        }

        public static String getMimeType(final String url) {
            String extension = getExtension(url);
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            return mimeTypeMap.getMimeTypeFromExtension(extension);
        }

        public static Scheduler.Worker getWorker(ScanConnectionClient client) {
            return client.worker;
        }

        public static void drain(final ScanConnectionClient client) {
            client.drainQueue();
        }
    }

    /**
     * uri is null unless the media scanner supplied one for a matched file.
     */
    public static final class MediaScanResult {
        public final String path;
        public final Uri uri;
        public final float progress;

        public MediaScanResult(String path, Uri uri, float progress) {
            this.path = path;
            this.uri = uri;
            this.progress = progress;        }
    }

}
