/*
 * Exercises small utilities one at a time against the Robolectric application context. Covered are
 * alpha-dimming views, the crash reporter and its static error hook, an expandable menu, an
 * AES/CBC media data source, SDK record storage, an Rx scheduler bound to a Looper, a media
 * scanner, a multipart body writer, a WAV volume reader, a thread manager's queues and a flow
 * collector. Tests that report errors read back the file ErrorLogWriter.logFile names.
 * ErrorReporter.instance is static, so tearDown clears it after every test, keeping one test's
 * reporter out of the next.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.upstream.ByteArrayDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.torsazo.stubs.MediaStoreStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.FlowKt;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.MultipartReader;
import okio.Buffer;
import rx.Observable;
import rx.Scheduler;
import rx.observers.TestSubscriber;
import rx.schedulers.Schedulers;

/** The small utility jobs of app.core that nothing in the app reaches: each is used directly as its API. */
@RunWith(RobolectricTestRunner.class)
public class CoreUtilityJobsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        ErrorReporter.instance = null;
    }

    private String errorLog() throws IOException {
        File log = ErrorLogWriter.logFile(context);
        // Returns an empty string when the log file was never created, so a test can assert that
        // nothing was written.
        return log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
    }

    @Test
    public void alphaViewsDimWhilePressedOrDisabled() {
        AlphaView view = new AlphaView(context);
        // The view is made clickable first; the pressed alpha is asserted only on a clickable,
        // pressed view.
        view.setClickable(true);
        view.setPressed(true);
        assertEquals(AlphaViewHelper.PRESSED_ALPHA, view.getAlpha(), 0.001f);
        view.setPressed(false);
        assertEquals(AlphaViewHelper.NORMAL_ALPHA, view.getAlpha(), 0.001f);
        view.setEnabled(false);
        assertEquals(AlphaViewHelper.DISABLED_ALPHA, view.getAlpha(), 0.001f);
        // The view is still disabled here, so switching off dimming on disable must restore the
        // normal alpha at once.
        view.setChangeAlphaWhenDisable(false);
        assertEquals(AlphaViewHelper.NORMAL_ALPHA, view.getAlpha(), 0.001f);

        AlphaFrameLayout frame = new AlphaFrameLayout(context);
        frame.setClickable(true);
        // With press dimming off, pressing the frame leaves it at the normal alpha.
        frame.setChangeAlphaWhenPress(false);
        frame.setPressed(true);
        assertEquals(AlphaViewHelper.NORMAL_ALPHA, frame.getAlpha(), 0.001f);
    }

    @Test
    public void crashReporterLogsAnUncaughtErrorAndPassesItToThePreviousHandler() throws Exception {
        // The default handler is JVM-wide and shared with every other test in the process, so it
        // is saved here and restored in finally.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passedOn = new ArrayList<>();
        Thread.UncaughtExceptionHandler previous = (thread, error) -> passedOn.add(error);
        CrashReporter reporter = new CrashReporter();
        // context and defaultHandler are assigned directly. The reporter writes its log under this
        // context and passes each error on to defaultHandler.
        reporter.context = context;
        reporter.defaultHandler = previous;
        try {
            Thread.setDefaultUncaughtExceptionHandler(reporter);
            IllegalStateException crash = new IllegalStateException("crash in worker");
            // Calling the handler directly avoids killing a thread. The expected results are that
            // the error reaches the previous handler exactly once, that the default handler is set
            // back to the previous one, and that the log holds "extra=0" and the message.
            reporter.uncaughtException(Thread.currentThread(), crash);

            assertEquals(Arrays.asList(crash), passedOn);
            assertSame(previous, Thread.getDefaultUncaughtExceptionHandler());
            assertTrue(errorLog().contains("extra=0"));
            assertTrue(errorLog().contains("crash in worker"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void crashReporterExecutorNamesItsThreadAndIsRenewedAfterShutdown() throws Exception {
        ExecutorService first = CrashReporter.getExecutor();
        // Threads of the shared executor are named with the "pama#" prefix; after shutdown the
        // next getExecutor call builds a new executor, and later calls return that same instance.
        assertTrue(first.submit(() -> Thread.currentThread().getName()).get().startsWith("pama#"));
        first.shutdown();
        ExecutorService second = CrashReporter.getExecutor();
        assertNotSame(first, second);
        assertSame(second, CrashReporter.getExecutor());
        second.shutdown();
    }

    @Test
    public void errorReporterForwardsDetailsOnlyOnceAReporterIsInstalled() throws Exception {
        ErrorReporter.instance = null;
        // With no reporter installed, report writes nothing and no log file appears.
        ErrorReporter.report(new IOException("first"), "SDKDB", "getDB");
        assertEquals("", errorLog());

        CrashReporter reporter = new CrashReporter();
        reporter.context = context;
        ErrorReporter.instance = reporter;
        // Once a CrashReporter is the instance, the same call logs "extra=1" followed by the
        // category and order arguments in that order, plus the exception message.
        ErrorReporter.report(new IOException("disk full"), "SDKDB", "getDB");
        assertTrue(errorLog().contains("extra=1 category=SDKDB order=getDB"));
        assertTrue(errorLog().contains("disk full"));
    }

    @Test
    public void expandableMenuKeepsItsOrderAndExpandsAndCollapsesChildrenBelowTheirParent() {
        ExpandableMenuView menu = new ExpandableMenuView(context);
        // A parent with two children, then a leaf; rows() skips the container's first child, the
        // title row, so only item rows are compared.
        ExpandableMenuItem parent = new ExpandableMenuItem("Parent", Arrays.asList(new ExpandableMenuItem("Child A", null), new ExpandableMenuItem("Child B", null)));
        menu.setItems(Arrays.asList(parent, new ExpandableMenuItem("Leaf", null)));
        assertEquals(Arrays.asList("Parent", "Leaf"), rows(menu.itemContainer));

        // Child 1 is the "Parent" row because index 0 is the title; one click inserts its children
        // right below it and ahead of "Leaf", and a second click removes them.
        menu.itemContainer.getChildAt(1).performClick();
        assertEquals(Arrays.asList("Parent", "Child A", "Child B", "Leaf"), rows(menu.itemContainer));
        menu.itemContainer.getChildAt(1).performClick();
        assertEquals(Arrays.asList("Parent", "Leaf"), rows(menu.itemContainer));
    }

    private static List<String> rows(LinearLayout container) {
        List<String> texts = new ArrayList<>();
        for (int i = 1; i < container.getChildCount(); i++) { // 0 is the title row
            texts.add(((TextView) container.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    @Test
    public void encryptedDataSourceDecryptsAesCbcThroughItsFactory() throws Exception {
        // A known plaintext is encrypted with AES/CBC/PKCS5Padding under the same key and IV given
        // to EncryptedDataSource, so the source must undo exactly this cipher. The 38 plaintext
        // bytes pad to 48 stored bytes, three 16-byte blocks.
        byte[] key = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
        byte[] iv = "fedcba9876543210".getBytes(StandardCharsets.US_ASCII);
        byte[] plain = "media bytes that were stored encrypted".getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] stored = cipher.doFinal(plain);

        // The source is built through FactoryWrapper so that the factory path is exercised along
        // with the decryption.
        DataSource source = new FactoryWrapper(() -> new EncryptedDataSource(new ByteArrayDataSource(stored), key, iv))
                .createDataSource(0);
        // open reports -1, ExoPlayer's unset length, rather than the 48-byte stored length.
        assertEquals(-1L, source.open(new DataSpec(Uri.parse("data://clip"))));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 7-byte buffer is smaller than one AES block, so reads have to cross block boundaries;
        // the loop ends when read returns -1.
        byte[] buffer = new byte[7];
        for (int n; (n = source.read(buffer, 0, buffer.length)) != -1; ) {
            out.write(buffer, 0, n);
        }
        source.close();
        assertArrayEquals(plain, out.toByteArray());
    }

    @Test
    public void sdkRecordsSavedByTheRecordStoreAreLoadedByTheDatabaseHelper() {
        RecordStore store = new RecordStore(context);
        SdkInfo info = new SdkInfo("pay-sdk", "2.1", 1000L);
        // The same info is recorded twice, yet a single row for "pay-sdk" with count 1 is
        // expected.
        store.recordEvent(info);
        store.recordEvent(info);

        // DatabaseHelper reads back the rows RecordStore wrote through the same context.
        List<SdkInfo> records = new DatabaseHelper(context, false).loadRecords();
        assertEquals(1, records.size());
        assertEquals("2.1", records.get(0).version);
        assertEquals(1, records.get(0).count);
    }

    @Test
    public void recordStoreResetsTheCountOnAFailedEventAndDeletesById() {
        RecordStore store = new RecordStore(context);
        SdkInfo info = new SdkInfo("map-sdk", "1.0", 1L);
        store.recordEvent(info);
        store.recordEvent(info);
        SdkInfo failed = new SdkInfo("map-sdk", "1.0", 2L);
        // status 1 marks a failed event: after two successful events the failed one leaves the
        // stored count at 0.
        failed.status = 1;
        store.recordEvent(failed);
        assertEquals(0, new DatabaseHelper(context, false).loadRecords().get(0).count);

        // Deleting by name and class then leaves no rows at all.
        store.deleteEntrySafely("map-sdk", SdkInfo.class);
        assertTrue(new DatabaseHelper(context, false).loadRecords().isEmpty());
    }

    @Test
    public void handlerSchedulerRunsWorkOnItsLooperUnlessUnsubscribed() {
        HandlerScheduler scheduler = new HandlerScheduler(Looper.getMainLooper());
        List<Integer> received = new ArrayList<>();
        // observeOn posts each emission to the main Looper, so nothing arrives until the paused
        // looper is idled.
        Observable.just(1, 2).observeOn(scheduler).subscribe(received::add);
        assertTrue(received.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(1, 2), received);

        Scheduler.Worker worker = scheduler.createWorker();
        boolean[] ran = {false};
        // A task due in one second is unsubscribed before the clock moves; idling two seconds
        // passes its due time, and it must still not run.
        worker.schedule(() -> ran[0] = true, 1, TimeUnit.SECONDS);
        worker.unsubscribe();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(ran[0]);
    }

    @Test
    public void mediaScannerFeedsMatchingFilesToTheScannerAndReportsProgress() throws Exception {
        // The provider registered under "media" records each path passed to the scanner in its
        // static scanned list.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        File root = new File(context.getCacheDir(), "photos");
        // The tree holds root/a.jpg (a match), root/notes.txt (the wrong type), and
        // root/hidden/b.jpg inside a folder that also has a .nomedia file; only a.jpg's canonical
        // path may reach the scanner.
        File hidden = new File(root, "hidden");
        assertTrue(hidden.mkdirs());
        Files.write(new File(root, "a.jpg").toPath(), new byte[]{1});
        Files.write(new File(root, "notes.txt").toPath(), new byte[]{2});
        Files.write(new File(hidden, "b.jpg").toPath(), new byte[]{3});
        Files.write(new File(hidden, ".nomedia").toPath(), new byte[0]);

        TestSubscriber<MediaScanner.MediaScanResult> results = new TestSubscriber<>();
        // Schedulers.immediate runs the work on the subscribing thread; the last progress event
        // must report 1.0.
        new MediaScanner().scanFiles(context, root, "image/*", true, Schedulers.immediate()).subscribe(results);
        results.awaitTerminalEvent(10, TimeUnit.SECONDS);

        results.assertNoErrors();
        results.assertCompleted();
        assertEquals(Arrays.asList(new File(root, "a.jpg").getCanonicalPath()), MediaStoreStandIn.scanned);
        List<MediaScanner.MediaScanResult> events = results.getOnNextEvents();
        assertEquals(1.0f, events.get(events.size() - 1).progress, 0.001f);
    }

    @Test
    public void multipartEntityWritesEachFileAsAFormDataPart() throws Exception {
        File photo = new File(context.getCacheDir(), "photo.bin");
        // The photo bytes include CR LF, which must pass through as raw data without ending the
        // part.
        Files.write(photo.toPath(), new byte[]{9, 8, 7, '\r', '\n', 6});
        File note = new File(context.getCacheDir(), "note.txt");
        Files.write(note.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        MultipartFormEntity entity = new MultipartFormEntity();
        entity.addFilePart("photo", photo);
        entity.addFilePart("note", note);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        entity.writeTo(body);

        String contentType = entity.getContentType().getValue();
        assertTrue(contentType.startsWith("multipart/form-data; boundary="));
        // The boundary is everything after the first "=" in the Content-Type; okhttp's
        // MultipartReader splits the body on it and returns null after the last part.
        MultipartReader reader = new MultipartReader(new Buffer().write(body.toByteArray()), contentType.substring(contentType.indexOf('=') + 1));
        MultipartReader.Part first = reader.nextPart();
        assertEquals("form-data; name=\"photo\"; filename=\"photo.bin\"", first.headers().get("Content-Disposition"));
        assertArrayEquals(new byte[]{9, 8, 7, '\r', '\n', 6}, first.body().readByteArray());
        MultipartReader.Part second = reader.nextPart();
        assertEquals("hello", second.body().readUtf8());
        assertEquals(null, reader.nextPart());
    }

    @Test
    public void wavVolumesOfSilenceAreZero() throws Exception {
        // A 44-byte header, then 3000 bytes of silence: chunks of 3044 / 300 = 10 bytes.
        ByteBuffer wav = ByteBuffer.allocate(44 + 3000).order(ByteOrder.LITTLE_ENDIAN);
        // A standard PCM header: RIFF size 36 plus the data length, a 16-byte fmt chunk, format 1,
        // one channel, 16000 Hz, byte rate 32000 (16000 × 2 bytes), block align 2, 16 bits per
        // sample, then a data chunk of 3000 bytes that the buffer leaves zero.
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + 3000).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(16000).putInt(32000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(3000);
        File file = new File(context.getCacheDir(), "silence.wav");
        Files.write(file.toPath(), wav.array());

        // 300 values are expected, each 0 for the silent input.
        List<Integer> volumes = WavFileUtil.readWavVolumes(file.getPath());
        assertEquals(300, volumes.size());
        for (int volume : volumes) {
            assertEquals(0, volume);
        }
    }

    @Test
    public void threadManagerRunsTasksOfferedToItsQueues() throws Exception {
        CountDownLatch ran = new CountDownLatch(2);
        ThreadManager manager = ThreadManager.getInstance();
        // Each queue must be drained by a running worker; the latch of 2 requires both tasks to
        // run within five seconds.
        manager.ioQueue.offer(ran::countDown);
        manager.networkQueue.offer(ran::countDown);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void discardingCollectorDrainsAFlow() throws Exception {
        // Java drives the suspending collect through runBlocking with an explicit continuation;
        // the flow also emits null, and collection must still complete and return Unit.
        Object result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> FlowKt.flowOf("a", null).collect(new DiscardingCollector(), continuation));
        assertEquals(Unit.INSTANCE, result);
    }
}
