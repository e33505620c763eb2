package rxhttp.wrapper.param;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Scheduler;
import io.reactivex.functions.Consumer;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import rxhttp.wrapper.entity.Progress;

/**
 * Stand-in for RxHttp (com.ljx.rxhttp:rxhttp, not served; its RxHttp class is generated per app):
 * a multipart form POST of files with OkHttp, reporting upload progress and answering with the
 * response body as a String.
 */
public final class RxHttp {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    private final String url;
    private final List<String> fileKeys = new ArrayList<>();
    private final List<File> files = new ArrayList<>();

    private RxHttp(String url) {
        this.url = url;
    }

    public static RxHttp postForm(String url) {
        return new RxHttp(url);
    }

    /** Adds each file as a form part under the same key. */
    public RxHttp addFile(String key, List<? extends File> fileList) {
        for (File file : fileList) {
            fileKeys.add(key);
            files.add(file);
        }
        return this;
    }

    /**
     * Uploads when subscribed. Progress goes to progressConsumer and the body to the subscriber,
     * both on observeOnScheduler; a status outside 2xx is an error.
     */
    public Observable<String> asUpload(Consumer<Progress> progressConsumer, Scheduler observeOnScheduler) {
        // Observable.create runs upload on the subscribing thread, where call.execute() blocks;
        // RxHttp sends asynchronously by default, so here the caller must add subscribeOn to keep
        // the request off its own thread.
        return Observable.create(this::upload)
                .observeOn(observeOnScheduler)
                .filter(item -> {
                    if (item instanceof Progress) {
                        progressConsumer.accept((Progress) item);
                        return false;
                    }
                    return true;
                })
                .map(item -> (String) item);
    }

    private void upload(ObservableEmitter<Object> emitter) {
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            String type = URLConnection.guessContentTypeFromName(file.getName());
            MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
            form.addFormDataPart(fileKeys.get(i), file.getName(), RequestBody.create(mediaType, file));
        }
        RequestBody body = new ProgressRequestBody(form.build(), emitter);
        Call call = CLIENT.newCall(new Request.Builder().url(url).post(body).build());
        emitter.setCancellable(call::cancel);
        try (Response response = call.execute()) {
            String text = response.body() != null ? response.body().string() : "";
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " from " + url + ": " + text);
            }
            emitter.onNext(text);
            emitter.onComplete();
        } catch (IOException e) {
            emitter.tryOnError(e);
        }
    }

    /** Counts the bytes written and emits a Progress each time the percentage changes. */
    private static final class ProgressRequestBody extends RequestBody {
        private final RequestBody delegate;
        private final ObservableEmitter<Object> emitter;

        ProgressRequestBody(RequestBody delegate, ObservableEmitter<Object> emitter) {
            this.delegate = delegate;
            this.emitter = emitter;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;
                private int lastPercent = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    int percent = total > 0 ? (int) (written * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        emitter.onNext(new Progress(percent));
                    }
                }
            });
            delegate.writeTo(counting);
            counting.flush();
        }
    }
}
