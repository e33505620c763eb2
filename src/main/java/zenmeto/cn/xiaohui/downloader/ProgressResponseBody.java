/*
 * Wraps an OkHttp response body so that every read of its source reports the running byte count to
 * a listener. The listener also defines the callbacks the downloader uses for start, progress and
 * errors. A positive length passed to the constructor overrides the underlying body's reported
 * length.
 */
package zenmeto.cn.xiaohui.downloader;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;
import okio.Timeout;

public class ProgressResponseBody extends ResponseBody {

    private final ResponseBody responseBody;
    private final ProgressListener listener;
    private BufferedSource bufferedSource;

    public interface ProgressListener{
        public void onPreExecute(long contentLength);
        public void update(long totalBytes, boolean done);
        public void onError(String errorInfo);
    }

    /**
     * A positive value is returned as is. Any other value makes contentLength() ask the wrapped
     * body again.
     */
    private long cachedLength=-1;

    public ProgressResponseBody(ResponseBody responseBody,long totalLength, ProgressListener listener) {
        this.responseBody = responseBody;
        this.cachedLength=totalLength;
        this.listener = listener;
        if(listener!=null) {
            // Fires once per wrapped response with the resolved length, which may be -1 when
            // neither source knows it.
            this.listener.onPreExecute(contentLength());
        }
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
       if (cachedLength>0){
           return cachedLength;
       }else {
           cachedLength=responseBody.contentLength();
           return cachedLength;
       }
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            // The buffered source is created lazily and reused, so one counter tracks all reads of
            // this body.
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            long totalBytesRead = 0L;
            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // read() returns the number of bytes read, or -1 if this source is exhausted.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                if(listener !=null) {
                    listener.update(totalBytesRead, bytesRead == -1);
                }
                return bytesRead;
            }

            @Override
            public Timeout timeout() {
                if(listener !=null) {
                    listener.onError("网络超时");
                }
                return super.timeout();
            }
        };
    }

}
