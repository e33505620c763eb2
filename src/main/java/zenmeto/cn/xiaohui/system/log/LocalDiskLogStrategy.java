/*
 * Acts as a Logger LogStrategy that hands each message to a Handler instead of writing on the
 * caller's thread. The nested WriteHandler receives the text as msg.obj on its own Looper and
 * appends it to a CSV file named after the current day plus a numeric index. Once the newest file
 * of the day reaches maxSize bytes, writing moves on to the next index, so files roll over by size
 * within each day.
 */
package zenmeto.cn.xiaohui.system.log;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.orhanobut.logger.LogStrategy;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 本地磁盘日志策略
 * 将日志交给 Handler，由其写入按日期命名的本地文件
 */
public class LocalDiskLogStrategy implements LogStrategy {
    @NonNull
    private final Handler handler;


    public LocalDiskLogStrategy(@NonNull Handler handler) {
        this.handler = handler;
    }

    @Override
    public void log(int priority, @Nullable String tag, @NonNull String message) {
        // The priority becomes msg.what and the text becomes msg.obj; the tag is dropped, so only
        // the message text reaches the file.
        handler.sendMessage(handler.obtainMessage(priority, message));
    }

    /**
     * Write handler: appends each message to the current log file of the day
     */
    static class WriteHandler extends Handler {
        private final int maxSize;
        @NonNull
        private final String directory;

        WriteHandler(@NonNull Looper looper, @NonNull String dir, int max) {
            super(looper);
            this.directory = dir;
            this.maxSize = max;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            String content = (String) msg.obj;

            // The day is computed for each message, so the first message after midnight starts a
            // new file set at index 0.
            SimpleDateFormat fmf = new SimpleDateFormat("yyyyMMdd");
            String dateFile = fmf.format(new Date());
            File file = getLogFile(directory, dateFile);
            FileWriter writer = null;
            try {
                writer = new FileWriter(file, true);
                writeLog(writer, content);
                writer.flush();
                writer.close();
            } catch (IOException e) {
                // If opening or writing fails, an opened writer is still closed, errors while
                // closing are ignored, and that message is lost.
                if (writer != null) {
                    try {
                        writer.flush();
                        writer.close();
                    } catch (IOException e1) { /* fail silently */ }
                }
            }
        }

        /**
         * Appends the content to the given writer.
         * Flushing, closing the stream and handling IOException are done by the caller.
         *
         * @param fileWriter an instance of FileWriter already initialised to the correct file
         */
        private void writeLog(@NonNull FileWriter fileWriter, @NonNull String content) throws IOException {
            if (fileWriter != null && content != null) {
                fileWriter.append(content);
            }
        }

        /**
         * Creates the directory if needed, then probes yyyyMMdd_0.csv, _1, _2 and so on until a
         * name is free. Example: if _0 and _1 exist, the loop ends with last = _1 and file = _2;
         * _1 is returned while it is below maxSize bytes, otherwise _2. With no file yet for the
         * day, _0 is returned.
         */
        private File getLogFile(@NonNull String dirName, @NonNull String dateName) {
            File dir = new File(dirName);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            int i = 0;
            File file = null,last = null;
            file = new File(dir, String.format("%s_%s.csv", dateName, i));
            while (file.exists()) {
                last = file;
                i++;
                file = new File(dir, String.format("%s_%s.csv", dateName, i));
            }
            if (last != null) {
                if (last.length() >= maxSize) {
                    return file;
                }
                return last;
            }
            return file;
        }
    }
}
