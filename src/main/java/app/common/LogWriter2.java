/*
 * Single background file writer behind AuthLogger's printer. Any thread calls write, which packs
 * the priority, tag, thread name and message into a pooled record and puts it on a bounded queue;
 * the LogThread started by init takes records one at a time, formats them with a timestamp,
 * optionally encodes them and appends them through Log4a. init must run once before anything
 * reaches disk: it sets the prefix and directory, schedules deletion of old logs, derives fileKey
 * and opens the log file, in logDir when storage permission is granted and otherwise in the
 * internal log folder, whose files are migrated once permission appears.
 */
package app.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.zallavo.libs.BuildConfig;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.io.File;
import java.io.FilenameFilter;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import me.pqpo.librarylog4a.Log4a;
import me.pqpo.librarylog4a.appender.FileAppender;
import me.pqpo.librarylog4a.formatter.Formatter;
import me.pqpo.librarylog4a.logger.AppenderLogger;

public class LogWriter2 implements LogWriter {

    /**
     * Indexed by Android priority: 2 to 7 map to V, D, I, W, E, A; slots 0 and 1 are blank.
     */
    public static final String[] levelNames = new String[]{"", "", "V", "D", "I", "W", "E", "A"};
    public static final String lineSeparator = System.getProperty("line.separator");
    public static String getLineSeparator() {
        return lineSeparator;
    }
    public static String getLogDir() {
        return logDir;
    }
    /**
     * Set by init; read through getLogDir and directly by listLogFiles.
     */
    public static String logDir = "";


    /**
     * Lazy singleton; synchronized so concurrent first calls create one instance.
     */
    public static synchronized LogWriter2 getInstance() {
        if (instance == null) {
            instance = new LogWriter2();
        }
        return instance;
    }

    public static File[] listLogFiles() {
        try {
            // File.listFiles returns null when the path is not a readable directory, and that null
            // is passed through to the caller.
            return (new File(logDir)).listFiles();
        } catch (Exception e) {
            e.printStackTrace();
            return new File[0];
        }
    }

    public static volatile LogWriter2 instance;
    /**
     * Guards init so only the first call configures output and starts the writer thread.
     */
    public static volatile boolean initialized;


    @Override
    public void write(int priority, String tag, String msg) {
        // Runs on the logging thread; the record is filled here and reaches the writer thread
        // through the queue.
        PooledObject r = PooledObject.obtain();

        r.title = tag;
        r.flags = priority;
        r.summary = Thread.currentThread().getName();
        // Messages over 2,097,152 characters are replaced by a fixed notice rather than queued in
        // full.
        if (msg != null && msg.length() > 2097152) {
            r.subtitle = "LogWriter log size is large than 2M. skip";
        } else {
            r.subtitle = msg;
        }

        if (!stopped) {
            try {
                // put blocks while 100 records are pending, so a slow writer thread holds callers
                // back instead of dropping lines.
                queue.put(r);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            synchronized (this.queue) {
                // Wakes takeRecord, which waits on this same monitor when it finds the queue
                // empty.
                this.queue.notifyAll();
            }
        }
    }

    public LogWriter2() {
        // The queue field is initialised before this body runs; this marker and every record
        // logged before init stay queued until init starts the writer thread.
        PooledObject r = PooledObject.obtain();
        r.flags = Log.ERROR;
        r.summary = Thread.currentThread().getName();
        r.title = "";
        r.subtitle = " ============== ============== ==============Log start ============== ============== ==============";

        queue.add(r);
    }

    public static void runLoop(LogWriter2 writer, Thread thread) {
        writer.runWriter(thread);
    }

    public Thread writerThread;
    public volatile boolean stopped = false;
    public boolean hasStoragePermission;

    public String fileKey;
    public String logPrefix = "";

    public int flushCounter = 0;
    /**
     * Cleared and refilled for each line; only runWriter uses it.
     */
    public StringBuilder builder = new StringBuilder();


    public final boolean checkStoragePermission() {
        // Stores the result in hasStoragePermission as well as returning it, which runWriter reads
        // to notice a later grant.
        return this.hasStoragePermission = ContextCompat.checkSelfPermission(AppGlobals.appContext,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void flush() {
        // Pushes Log4a's buffered output to the file; runWriter calls it every 21 records.
        Log4a.flush();
    }

    /**
     * delete log files older than 7 days
     */
    @SuppressLint("CheckResult")
    public final void deleteOldLogs() {
        try {
            // These errorRaw calls go back through AuthLogger into this writer's queue, so during
            // init they wait there until the writer thread starts.
            AuthLogger.errorRaw("start delete older log");
            String logDir = getLogDir();
            File[] files = (new File(logDir)).listFiles();
            final DateTime t = DateTime.now();
            final DateTimeFormatter f = DateTimeFormat.forPattern("yyyy-MM-dd");
            // subscribeOn moves the filtering and deletion to an IO thread, so this method returns
            // before any file is removed.
            Observable.fromArray(files)
                    .filter(new Predicate<File>() {
                        @Override
                        public boolean test(File path) throws Exception {
                            long modify = path.lastModified();
                            long now = System.currentTimeMillis();
                            long exceedTime = now - modify;
                            // A file counts as old when last modified more than 7 days
                            // (604,800,000 ms) ago.
                            long days = TimeUnit.DAYS.toMillis(7);
                            if (exceedTime > days) {
                                return true;
                            }
                            // otherwise judge by the date in the file name
                            Matcher matcher = Pattern.compile("\\d{4}-\\d{2}-\\d{2}").matcher(path.getName());
                            if (matcher != null && matcher.find()) {
                                // Whole days from midnight of the name's date to now: a name dated
                                // 8 days back gives 8 and is deleted, one dated 7 days back gives
                                // 7 and is kept.
                                return new Duration(f.parseDateTime(matcher.group()), t).getStandardDays() > 7L;
                            }
                            return false;
                        }
                    }).subscribeOn(Schedulers.io()).subscribe(
                    new Consumer<File>() {
                        @Override
                        public void accept(File path) throws Exception {
                            AuthLogger.errorRaw(" delete log path" + path.getAbsolutePath());
                            FileCopier.delete(path.getAbsolutePath());
                            AuthLogger.errorRaw(" delete log success");
                        }
                    },
                    new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            throwable.printStackTrace();
                            AuthLogger.errorRaw("delete older log failure");
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            AuthLogger.errorRaw("delete older log failure " + e.getMessage());
        }


    }

    public void init(Context context, String logPrefix, String logDir) {
        if (initialized)
            return;
        initialized = true;

        this.logPrefix = logPrefix;
        this.logDir = logDir;
        // Order matters: deleteOldLogs and setupLogger read the logDir and logPrefix set just
        // above.
        this.deleteOldLogs();
        this.makePrefix();
        this.setupLogger(context);

        // The thread passes itself to runLoop so runWriter can stop once writerThread refers to
        // some other thread.
        writerThread = new Thread("LogThread") {
            @Override
            public void run() {
                LogWriter2.runLoop(LogWriter2.this, this);
            }
        };

        writerThread.start();

    }

    public final void makePrefix() {
        {
            StringBuilder sb = new StringBuilder();
            int[] k = BuildConfig.K;
            int v = 1;
            // Appends each element of BuildConfig.K as lowercase hex, offset by 1 for the first
            // and (i + 1) * 10 for the rest; e.g. {5, 3} gives 6 and 23, so "6" + "17" = "617".
            for (int i = 0; i < k.length; i++) {
                if (i > 0)
                    v = (i + 1) * 10;

                sb.append(Integer.toHexString(k[i] + v));
            }

            this.fileKey = sb.toString();

        }

    }

    public FileAppender logConfig;

    public boolean encryptEnabled = true;
    public boolean migrationDone = false;

    public final void setupLogger(Context context) {
        File filesDir = context.getFilesDir();
        // The buffer file name uses the lower-cased prefix.
        File cacheFile = new File(context.getCacheDir(), "/" + logPrefix.toLowerCase() + ".logCache");

        File logFile;
        // Without storage permission the log goes to the internal log folder, one file per day
        // named prefix_yyyy-MM-dd.log.
        if (!checkStoragePermission()) {
            logFile = new File(filesDir, "log/" + logPrefix + DateTime.now().toString("_yyyy-MM-dd") + ".log");
        } else {
            FileAppender previous = this.logConfig;
            migrateLogs();
            // When migrateLogs moved files it calls setupLogger, whose nested migrateLogs returns
            // at once because migrationDone is set, so that call opens the file in logDir; a
            // changed logConfig here means that file is already open.
            if (this.logConfig != previous) {
                // migrateLogs already installed the logger for logDir.
                return;
            }
            logFile = new File(getLogDir(), logPrefix + DateTime
                    .now()
                    .toString("_yyyy-MM-dd") + ".log");
        }

        logFile.getParentFile().mkdirs();
        String logPath = logFile.getAbsolutePath();
        FileAppender.Builder configBuilder = new FileAppender.Builder(context);
        configBuilder.setBufferSize(524288);
        configBuilder.setLogFilePath(logPath);
        configBuilder.setBufferFilePath(cacheFile.getAbsolutePath());
        configBuilder.setFormatter(new Formatter() {
            @Override
            public String format(int level, String tag, String message) {
                return message + LogWriter2.getLineSeparator();
            }
        });
        configBuilder.setCompress(false);
        this.logConfig = configBuilder.create();
        AppenderLogger.Builder writerBuilder = new AppenderLogger.Builder();
        writerBuilder.addAppender(this.logConfig);
        // Replaces Log4a's global logger, so later Log4a.println and flush calls go to this file.
        Log4a.setLogger(writerBuilder.create());
    }

    /**
     * move logs from the internal log folder into the log directory
     */
    @SuppressLint("CheckResult")
    public final void migrateLogs() {
        // Runs once per reset of migrationDone; runWriter clears the flag when permission is newly
        // granted.
        if (this.migrationDone)
            return;
        this.migrationDone = true;

        File newDir = new File(AppGlobals.appContext.getFilesDir(), "log");
        if (!newDir.exists()) {
            newDir.mkdirs();
        }
        File[] files = newDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Accepts any file whose name contains this writer's prefix.
                return name.contains(getLogPrefix(LogWriter2.this));
            }
        });

        if (files == null || files.length == 0) {
            // nothing to copy
            return;
        }

        // Releases the current logger before moving files, since the file being written may be
        // among them; setupLogger below opens a new one.
        Log4a.release();

        // No scheduler is given, so every file is handled on the calling thread before setupLogger
        // runs.
        Observable.fromArray(files)
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File oldFile) throws Exception {
                        File newFile = new File(getLogDir(), oldFile.getName());

                        // An existing non-empty target is kept, and so is the old file. A rename
                        // across filesystems fails, so the file is copied instead.
                        if (newFile.exists() && newFile.length() > 0
                                || !oldFile.renameTo(newFile) && !FileCopier.copy(oldFile, newFile)) {
                            return;
                        }
                        // Reached only after a successful rename or copy.
                        oldFile.delete();
                    }
                });

        setupLogger(AppGlobals.appContext);
    }

    public static String getLogPrefix(LogWriter2 writer) {
        return writer.logPrefix;
    }

    /**
     * Capacity 100; the fair flag serves blocked put calls in arrival order.
     */
    public final BlockingQueue<PooledObject> queue = new ArrayBlockingQueue<>(100, true);

    /**
     * Blocks until a record is available.
     *
     * @return the next record
     */
    public final PooledObject takeRecord() {
        // Never returns null: it loops until poll yields a record, and an interrupt just starts
        // another round.
        while (true) {
            PooledObject r = queue.poll();
            if (r != null) {
                return r;
            }

            try {
                synchronized (queue) {
                    // Emptiness is rechecked under the monitor that write notifies on, so a record
                    // put after the poll above wakes this wait instead of being missed.
                    if (queue.isEmpty()) {
                        queue.wait();
                    }
                }
            } catch (InterruptedException ignored) {
            }
        }
    }

    public final void runWriter(Thread thread) {

        final String timePattern = "MM-dd HH:mm:ss.SSS";
        DateTimeFormatter fmt = DateTimeFormat.forPattern(timePattern);

        {
            PooledObject r = PooledObject.obtain();
            r.flags = Log.ERROR;
            r.summary = Thread.currentThread().getName();
            r.title = "";
            // A second marker records how many records were waiting when the thread began; offer
            // does not block, and the record returns to the pool if the queue is full.
            r.subtitle = " ============== ============== ==============Log start queue size:" + queue.size() + "============== ============== ==============";

            if (!queue.offer(r)) {
                r.recycle();
            }
        }

        while (!stopped) {
            // Exits when writerThread refers to a different thread than the one running this loop.
            if (this.writerThread != thread)
                break;

            PooledObject r = takeRecord();
            if (r == null) {
                continue;
            }

            try {
                this.builder.delete(0, this.builder.length());

                // The timestamp is taken when this thread writes the line, not when write was
                // called.
                fmt.printTo(this.builder, System.currentTimeMillis());

                // Line layout: time/level letter/thread name/tag/message.
                this.builder
                        .append("/")
                        .append(levelNames[r.flags])
                        .append("/")
                        .append(r.summary)
                        .append("/")
                        .append(r.title)
                        .append("/")
                        .append(r.subtitle);

                String text = this.builder.toString();
                // The whole line is Base64-encoded, passed through XorCipher.xorBytes, then
                // Base64-encoded again; NO_WRAP keeps it on one line so the formatter's separator
                // still ends each record.
                if (this.encryptEnabled) {
                    byte[] content = text.getBytes();
                    content = Base64.encode(content, Base64.NO_WRAP);
                    content = XorCipher.xorBytes(content);
                    text = Base64.encodeToString(content, Base64.NO_WRAP);
                }

                ContextCompat.checkSelfPermission(AppGlobals.appContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // Writes with an empty tag, because the tag is already inside the text.
                Log4a.println(r.flags, "", text);

                this.builder.delete(0, this.builder.length());
            } catch (Exception e) {
                String msg = "write log fail " + e.getMessage();
            } finally {
                // Records go back to the pool whether or not the write succeeded.
                r.recycle();
            }

            // Post-increment compares the old value, so the record that sees 20 flushes and resets
            // to 0, once every 21 records.
            if (flushCounter++ == 20) {
                flush();
                flushCounter = 0;

                // While permission is missing it is rechecked at each flush; once it is granted,
                // migrationDone is reset so migrateLogs moves the internal logs and, if it moved
                // any, reopens the file in logDir.
                if (!hasStoragePermission) {
                    if (checkStoragePermission()) {
                        this.migrationDone = false;
                        migrateLogs();
                    }
                }

            }
        }
    }


}
