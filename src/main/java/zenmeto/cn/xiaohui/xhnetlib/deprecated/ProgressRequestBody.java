/*
 * Streams a file as an OkHttp request body in 1024 byte chunks, reporting the running byte count
 * and letting the listener cancel. The length is the file size, and the type is parsed from the
 * stored string.
 */
package zenmeto.cn.xiaohui.xhnetlib.deprecated;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class ProgressRequestBody extends RequestBody {
    public static final int BUFFER_SIZE = 1024;

    protected File file;
    protected String mediaTypeString;
    protected ProgressListener progressListener;

    public ProgressRequestBody(File file, String mediaTypeString,
                               ProgressListener progressListener) {
        this.file = file;
        this.mediaTypeString = mediaTypeString;
        this.progressListener = progressListener;
    }

    /**
     * Leaves file, media type and listener null, so a subclass must set them or override the
     * methods that read them.
     */
    protected ProgressRequestBody() {

    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(mediaTypeString);
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            source = Okio.source(file);
            long byteCount = 0, curlen = 0;
            // Each pass reads up to 1024 bytes into the sink's buffer and flushes before
            // reporting, so a 2500 byte file gives updates of 1024, 2048 and 2500.
            while ((byteCount = source.read(sink.buffer(), BUFFER_SIZE)) != -1) {
                if (progressListener.isCancel()) {
                    break;
                }
                curlen += byteCount;
                sink.flush();
                progressListener.updateProgress(curlen);
            }
        } finally {
            Util.closeQuietly(source);
        }
    }

    public interface ProgressListener {
        void updateProgress(long currentLength);

        boolean isCancel();
    }

}
