/*
 * Downloads a URL into a local file with HTTP range requests so a transfer can resume from a byte
 * offset, and reports progress through a listener. The constructor builds an OkHttp client whose
 * network interceptor wraps every response body in a ProgressResponseBody. download() enqueues an
 * asynchronous call, and handleResponse() maps the file region and copies the body into it.
 * pause() cancels the stored call, and onFailure keeps the partial file when the call was
 * cancelled.
 */
package zenmeto.cn.xiaohui.downloader;

import android.content.Context;
import android.util.Log;

import com.lanvalor.xhcommonlib.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ProgressDownloader {

    public final static String TAG="ProgressDownloader";
    private Context context;
    private String url;
    private String token;
    private File outputFile;
    private OkHttpClient client;
    private Call call;
    /**
     * A value of -1 means the size is unknown. A positive value is passed to the progress body and
     * is also used as the fallback length when the response gives none.
     */
    private long totalLength=-1;
    private ProgressResponseBody.ProgressListener listener;

    public ProgressDownloader(Context context, String token, String url, long totalLength, File outputFile, ProgressResponseBody.ProgressListener listener) {
        this.context = context;
        this.token = token;
        this.url = url;
        this.totalLength = totalLength;
        this.outputFile = outputFile;
        this.listener = listener;
        // The interceptor reads the totalLength and listener fields, so the client is built only
        // after they are assigned.
        client = getProgressClient();

    }

    /**
     * Asks for everything from the offset to the end, so a fromBreakPoint of 1000 sends
     * "bytes=1000-". A value of 0 asks for the whole file.
     */
    private Call buildCall(long fromBreakPoint) {
        Request request = new Request.Builder()
                .url(url)
                .header("RANGE", "bytes=" + fromBreakPoint + "-")
                .addHeader("token", token)
                .build();
        return client.newCall(request);
    }

    public  OkHttpClient getProgressClient() {
        // 拦截器
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                // Wrapping here makes each body read report progress. The ProgressResponseBody
                // constructor calls onPreExecute during this step, on OkHttp's thread.
                return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), totalLength, listener))
                        .build();
            }
        };
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        return builder.addNetworkInterceptor(interceptor).build();
    }


    /**
     * Runs asynchronously, so the callbacks arrive on OkHttp's thread. On failure other than a
     * cancel by pause(), the output file is deleted before onError is called.
     */
    public void download(final long fromBreakPoint) {
        // A new call is made for each download and kept in the field so that pause() can cancel
        // it.
        call =buildCall(fromBreakPoint);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled call keeps the partial file so it can be resumed later. onError is
                // still called for it.
                if (!call.isCanceled()&&outputFile!=null&&outputFile.exists()){
                    outputFile.delete();
                }
                if (null != listener) {
                    listener.onError(e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                handleResponse(response, fromBreakPoint,totalLength);
            }
        });
    }

    /**
     * Cancelling makes OkHttp call onFailure with isCanceled() true, or it interrupts a body read
     * in handleResponse.
     */
    public void pause(){
        if (call!=null){
            call.cancel();
        }
    }

    public boolean isCancel(){
        return this.call.isCanceled();
    }

    private void handleResponse(Response response, final long fromBreakPoint, long totalLength) {
        // Any status other than 206 means the server ignored the range. The old partial file is
        // deleted, and the body is later mapped from offset 0 instead of fromBreakPoint.
        if (response.code() != 206) {
            if (outputFile!=null&&outputFile.exists()){
                outputFile.delete();
            }
            Log.e(TAG, "the file does not support download from break point");
        }
        // A 404 is reported as a missing file only on a fresh start. With a nonzero offset it
        // falls through to the generic HTTP error below.
        if (response.code()==404&&fromBreakPoint==0){
            listener.onError(context.getString(R.string.file_not_exit));
            if (outputFile!=null&&outputFile.exists()){//确保占位文件删除了。
                outputFile.delete();
            }
            response.close();
            return;
        }
        // A 416 on a fresh start is reported as a finished download of zero bytes, and no file is
        // written.
        if (response.code()==416&&fromBreakPoint==0){
            Log.w(TAG, "the file is empty, no need to write it");
            listener.update(0,true);
            response.close();
            return;
        }
        // Any remaining non-2xx status, including 404 or 416 on a resumed download, is reported as
        // "HTTP " plus its code.
        if (!response.isSuccessful()) {
            listener.onError("HTTP " + response.code());
            response.close();
            return;
        }
        ResponseBody body = response.body();
        if (null == body) {
            return;
        }
        FileChannel channelOut = null;
        // 随机访问文件，可以指定断点续传的起始位置
        RandomAccessFile randomAccessFile = null;
        long contentLength= 0L;
        InputStream inputStream=null;
        try {
            contentLength = body.contentLength();
            // When the length is zero or unknown, a positive totalLength is used instead.
            // Otherwise the whole body is read into memory so its size is known before mapping.
            if (contentLength<=0){
                if (totalLength>0){
                    contentLength=totalLength;
                    inputStream= body.byteStream();
                }else {
                    byte[] bytes = body.bytes();
                    contentLength=bytes.length;
                    inputStream= new ByteArrayInputStream(bytes);
                }
            }else {
                inputStream= body.byteStream();
            }
            // Opening the file in "rwd" mode creates it if it is missing.
            randomAccessFile = new RandomAccessFile(outputFile, "rwd");
            channelOut = randomAccessFile.getChannel();
            // 内存映射，在这里指定下载的起始位置。
            MappedByteBuffer mappedBuffer = channelOut.map(FileChannel.MapMode.READ_WRITE, response.code() == 206 ? fromBreakPoint : 0,
                    contentLength);
            byte[] buffer = new byte[1024];
            int len;

            if(inputStream!=null) {
                // Each put advances the buffer position. If more bytes arrive than contentLength,
                // the overflow exception is caught below and reported through onError.
                while ((len = inputStream.read(buffer)) != -1) {
                    mappedBuffer.put(buffer, 0, len);
                }
            }

        } catch (Exception e) {
            // Any failure, including a cancel during the read, reaches onError here, and the
            // partially written file is left in place.
            Log.e(TAG, e.getMessage(), e);
            if (null != listener) {
                listener.onError(e.getMessage());
            }
        } finally {
            // The channel, the file and the stream are each closed in their own try, so a failure
            // closing one still lets the others close.
            if (channelOut != null) {
                try {
                    channelOut.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }
    }
}
