/*
 * Wraps a multipart request body so that upload progress can be reported while OkHttp writes it.
 * Content type and length come straight from the wrapped body. writeTo sends the wrapped body's
 * output through a forwarding sink that counts each chunk, tells the optional listener and then
 * passes the bytes on.
 */
package zenmeto.cn.xiaohui.xhnetlib.deprecated;

import androidx.annotation.Nullable;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class ProgressFileRequestBody extends RequestBody {
    /**
     * Running byte total kept on the instance, so it carries over from one writeTo call to the
     * next.
     */
    private int  bytesWritten=0;
    private UploadProgressListener progressListener;
    private RequestBody requestBody;

    public ProgressFileRequestBody(MultipartBody requestBody) {
        this.requestBody=requestBody;
    }


    public ProgressFileRequestBody(MultipartBody requestBody,UploadProgressListener uploadProgressListener){
        this.requestBody=requestBody;
        this.progressListener=uploadProgressListener;
    }

    @Nullable
    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    /**
     * 重写调用实际的响应体的contentLength
     *
     * @return contentLength
     * @throws IOException 异常
     */
    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    /**
     * 重写进行写入
     *
     * @param sink BufferedSink
     * @throws IOException 异常
     */
    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long  totalLength=contentLength()*2;
        // 重新写入
        BufferedSink bufferedSink = Okio.buffer(new ForwardingSink(sink) {
            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // The listener hears of each chunk before it is written downstream, and its second
                // argument is the cumulative count including that chunk: after chunks of 8192 and
                // 100 bytes it receives 8192, then 8292. A null listener, as left by the first
                // constructor, skips reporting.
                bytesWritten+=byteCount;
                if (progressListener!=null){
                        progressListener.onProgress(totalLength,bytesWritten);
                }
                super.write(source, byteCount);
            }
        });
        requestBody.writeTo(bufferedSink);
        //必须调用flush，否则最后一部分数据可能不会被写入
        bufferedSink.flush();
    }

    /**
     * 上传进度回调接口
     */
    public interface UploadProgressListener{
        void onProgress(long totalBytes,long remainingBytes);
    }

}
