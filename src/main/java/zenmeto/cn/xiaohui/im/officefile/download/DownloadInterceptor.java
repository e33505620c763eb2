/*
 * An OkHttp interceptor that lets each request proceed and then swaps the response body for one
 * whose source counts bytes as they are read. Progress is therefore reported while the caller
 * consumes the body, not when the response arrives. No listener, or no body, leaves the response
 * untouched.
 */
package zenmeto.cn.xiaohui.im.officefile.download;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Wraps each response body so that reading it reports the download's progress to the listener.
 */
public class DownloadInterceptor implements Interceptor {
    private final DownloadListener listener;

    public DownloadInterceptor(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (listener == null || response.body() == null) {
            return response;
        }
        return response.newBuilder().body(new ProgressBody(response.body(), listener)).build();
    }

    private static class ProgressBody extends ResponseBody {
        private final ResponseBody body;
        private final DownloadListener listener;
        /**
         * Built on the first source() call and then reused, so every reader shares one counting
         * stream and one running byte total.
         */
        private BufferedSource source;

        ProgressBody(ResponseBody body, DownloadListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (source == null) {
                source = Okio.buffer(counting(body.source()));
            }
            return source;
        }

        private Source counting(Source delegate) {
            return new ForwardingSource(delegate) {
                private long read;
                private int lastProgress = -1;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    // super.read returns -1 at end of stream, which is why only positive counts
                    // are added to the total.
                    long n = super.read(sink, byteCount);
                    if (n > 0) {
                        read += n;
                    }
                    long total = contentLength();
                    // With a known length, 512 of 2048 bytes gives 512*100/2048 = 25. With an
                    // unknown length (contentLength -1), progress stays 0 until end of stream and
                    // then jumps to 100.
                    int progress = total > 0 ? (int) (read * 100 / total) : (n == -1 ? 100 : 0);
                    // The listener is called only when the percentage changes, so many small reads
                    // inside one percent produce one callback. Sizes are whole KB, rounded down:
                    // 512 bytes read report as 0 KB.
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        listener.onProgress(progress, read / 1024, total > 0 ? total / 1024 : -1);
                    }
                    return n;
                }
            };
        }
    }
}
