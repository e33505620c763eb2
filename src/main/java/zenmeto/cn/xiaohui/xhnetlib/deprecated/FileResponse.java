/*
 * Carries one download result: either an error code with a message, or the downloaded file with
 * the body's media type and length.
 */
package zenmeto.cn.xiaohui.xhnetlib.deprecated;

import androidx.annotation.NonNull;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;

public class FileResponse {
    private  String className = FileResponse.class.getName();
    private File downloadedFile;
    private BufferedSource source;
    private MediaType mediaType;
    private long contentLength;

    private int code;
    private String message;

    /**
     * Error form. FileRequest uses it with -99, -100, -101 and 404.
     */
    public FileResponse(int code,String msg) {
        this.code = code;
        this.message = msg;
    }

    /**
     * Sets code 0 and keeps the file when the response has a body; otherwise it sets -1 with no
     * file. The message stays null either way.
     */
    public FileResponse(Response response, File downloadedFile) {
        ResponseBody body = response.body();
        if (body != null) {
            this.source = body.source();
            this.mediaType = body.contentType();
            this.contentLength = body.contentLength();

            this.downloadedFile = downloadedFile;
            code = 0;
        } else {
            code = -1;
        }
    }

    public int code() {
        return code;
    }

    public String message() {
        return message;
    }

    public long getContentLength() {
        return contentLength;
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    @NonNull
    public File getDownloadedFile() {
        return downloadedFile;
    }
}
