/*
 * Runs after AbsAppender's filtering. doAppend formats each entry, appends its UTF-8 bytes to the
 * buffer file and adds their count to buffered. Once the count reaches bufferSize, moveBufferToLog
 * copies the buffer onto the end of the log file and then empties the buffer. doAppend and flush
 * are synchronized on the appender, so a write and a move never interleave. I/O errors are logged
 * to Logcat, not thrown, and a failed write is not counted in buffered.
 */
package zenmeto.cn.log.appender;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import zenmeto.cn.log.formatter.Formatter;
import zenmeto.cn.log.interceptor.Interceptor;

/**
 * Writes formatted lines to a buffer file first, so that entries survive a crash, and moves the
 * buffer into the log file once it holds bufferSize bytes, on flush and on release. A buffer left
 * over from an earlier run is moved into the log file when the appender is created. With compress
 * on, each move appends one gzip member to the log file.
 */
public class FileAppender extends AbsAppender {
    private static final int DEFAULT_BUFFER_SIZE = 4096;

    private final Context context;
    private String logFilePath;
    private String bufferFilePath;
    private Formatter formatter;
    private boolean compress;
    private int bufferSize = DEFAULT_BUFFER_SIZE;
    /**
     * Bytes written to the buffer since the last move, counted in this run only; a buffer left
     * from an earlier run is not included, but create moves it anyway.
     */
    private long buffered;

    protected FileAppender(Context context) {
        this.context = context;
    }

    @Override
    protected synchronized void doAppend(int logLevel, String tag, String msg) {
        // Without a formatter, each line is tag, space, message and newline, so tag "Net" and
        // message "timeout" give "Net timeout\n".
        String line = formatter != null ? formatter.format(logLevel, tag, msg) : tag + " " + msg + "\n";
        // The count is in UTF-8 bytes, not characters: one Chinese character adds 3.
        byte[] bytes = line.getBytes(StandardCharsets.UTF_8);
        File bufferFile = new File(bufferFilePath);
        try {
            ensureParent(bufferFile);
            // Opened in append mode and closed for each entry, so each line reaches the file
            // before doAppend returns.
            try (OutputStream out = new FileOutputStream(bufferFile, true)) {
                out.write(bytes);
            }
            buffered += bytes.length;
            // With the default 4096, the entry that brings the total to 4096 bytes or more
            // triggers the move, so the log grows in chunks of at least that size.
            if (buffered >= bufferSize) {
                moveBufferToLog();
            }
        } catch (IOException e) {
            android.util.Log.e("FileAppender", "write failed: " + e.getMessage());
        }
    }

    @Override
    public synchronized void flush() {
        try {
            moveBufferToLog();
        } catch (IOException e) {
            android.util.Log.e("FileAppender", "flush failed: " + e.getMessage());
        }
    }

    @Override
    public void release() {
        // release only flushes; no stream is held open between calls.
        flush();
    }

    private void moveBufferToLog() throws IOException {
        File bufferFile = new File(bufferFilePath);
        // A missing or empty buffer still resets the counter, then returns without touching the
        // log file.
        if (!bufferFile.exists() || bufferFile.length() == 0) {
            buffered = 0;
            return;
        }
        File logFile = new File(logFilePath);
        ensureParent(logFile);
        try (InputStream in = new FileInputStream(bufferFile);
             OutputStream file = new FileOutputStream(logFile, true);
             OutputStream out = compress ? new GZIPOutputStream(file) : file) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
        // The buffer is truncated only after the copy has closed without error; if the copy
        // throws, the buffer stays as it is and is moved again on the next attempt.
        new FileOutputStream(bufferFile, false).close();
        buffered = 0;
    }

    private static void ensureParent(File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The result of mkdirs is not checked; if it fails, the later FileOutputStream throws,
            // and the caller logs that IOException.
            parent.mkdirs();
        }
    }

    public static class Builder {
        private final FileAppender appender;

        public Builder(Context context) {
            appender = new FileAppender(context);
        }

        public Builder setLogFilePath(String path) {
            appender.logFilePath = path;
            return this;
        }

        public Builder setBufferFilePath(String path) {
            appender.bufferFilePath = path;
            return this;
        }

        public Builder setLevel(int level) {
            appender.setLevel(level);
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            appender.addInterceptor(interceptor);
            return this;
        }

        public Builder setFormatter(Formatter formatter) {
            appender.formatter = formatter;
            return this;
        }

        public Builder setCompress(boolean compress) {
            appender.compress = compress;
            return this;
        }

        public Builder setBufferSize(int bufferSize) {
            appender.bufferSize = bufferSize;
            return this;
        }

        /**
         * Without a buffer path the buffer sits beside the log file; a leftover buffer is moved in
         * at once.
         */
        public FileAppender create() {
            if (appender.logFilePath == null) {
                // The default log path is log.txt in the app's internal files directory.
                appender.logFilePath = new File(appender.context.getFilesDir(), "log.txt").getPath();
            }
            if (appender.bufferFilePath == null) {
                // For example, files/log.txt gives files/log.txt.logCache.
                appender.bufferFilePath = appender.logFilePath + ".logCache";
            }
            // Moves any buffer left by an earlier run into the log before the first new entry is
            // written.
            appender.flush();
            return appender;
        }
    }
}
