/*
 * Stand-in for SVGAPlayer (com.opensource.svgaplayer): downloads an .svga file off the main thread
 * and reads its header: the 2.x format (zlib-deflated protobuf) or the 1.x format (a zip with
 * movie.binary or movie.spec and its PNGs). The view box, frame rate, frame count and images go to
 * onComplete on the main thread; any failure goes to onError. Sprite animation data is not read.
 */
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SVGAParser {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The context is ignored here, whereas the library keeps it to read assets and its download
     * cache.
     */
    public SVGAParser(Context context) {
    }

    /**
     * Every call downloads the file anew, whereas the library caches the files it has fetched,
     * keyed by URL.
     */
    public void decodeFromURL(final URL url, final ParseCompletion callback) {
        EXECUTOR.execute(() -> {
            SVGAVideoEntity entity;
            try (InputStream in = url.openStream()) {
                entity = parse(readAll(in));
            } catch (IOException | RuntimeException e) {
                entity = null;
            }
            final SVGAVideoEntity result = entity;
            mainHandler.post(() -> {
                if (result != null) callback.onComplete(result);
                else callback.onError();
            });
        });
    }

    static SVGAVideoEntity parse(byte[] bytes) throws IOException {
        if (bytes.length >= 4 && bytes[0] == 'P' && bytes[1] == 'K' && bytes[2] == 3 && bytes[3] == 4) {
            return parseZip(bytes);
        }
        return parseMovie(readAll(new InflaterInputStream(new ByteArrayInputStream(bytes))), new LinkedHashMap<>());
    }

    private static SVGAVideoEntity parseZip(byte[] bytes) throws IOException {
        Map<String, byte[]> files = new LinkedHashMap<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes))) {
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                if (!e.isDirectory()) files.put(e.getName(), readAll(zip));
            }
        }
        Map<String, byte[]> images = new LinkedHashMap<>();
        for (Map.Entry<String, byte[]> f : files.entrySet()) {
            if (f.getKey().endsWith(".png")) {
                images.put(f.getKey().substring(0, f.getKey().length() - 4), f.getValue());
            }
        }
        if (files.containsKey("movie.binary")) {
            return parseMovie(files.get("movie.binary"), images);
        }
        if (!files.containsKey("movie.spec")) {
            throw new IOException("neither movie.binary nor movie.spec in the archive");
        }
        try {
            JSONObject movie = new JSONObject(new String(files.get("movie.spec"), StandardCharsets.UTF_8)).getJSONObject("movie");
            JSONObject box = movie.getJSONObject("viewBox");
            return new SVGAVideoEntity((float) box.optDouble("width"), (float) box.optDouble("height"),
                    movie.optInt("fps", 20), movie.optInt("frames"), images);
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    /** Reads a MovieEntity message: params (2) and images (3); other fields are skipped. */
    private static SVGAVideoEntity parseMovie(byte[] data, Map<String, byte[]> images) throws IOException {
        ProtoReader movie = new ProtoReader(data);
        float width = 0;
        float height = 0;
        int fps = 20;
        int frames = 0;
        while (movie.hasMore()) {
            int tag = (int) movie.varint();
            int field = tag >>> 3;
            if (field == 2 && (tag & 7) == 2) {
                ProtoReader params = new ProtoReader(movie.bytes());
                while (params.hasMore()) {
                    int ptag = (int) params.varint();
                    switch (ptag >>> 3) {
                        case 1: width = Float.intBitsToFloat(params.fixed32()); break;
                        case 2: height = Float.intBitsToFloat(params.fixed32()); break;
                        case 3: fps = (int) params.varint(); break;
                        case 4: frames = (int) params.varint(); break;
                        default: params.skip(ptag & 7);
                    }
                }
            } else if (field == 3 && (tag & 7) == 2) {
                ProtoReader entry = new ProtoReader(movie.bytes());
                String key = null;
                byte[] value = null;
                while (entry.hasMore()) {
                    int etag = (int) entry.varint();
                    if ((etag >>> 3) == 1) key = new String(entry.bytes(), StandardCharsets.UTF_8);
                    else if ((etag >>> 3) == 2) value = entry.bytes();
                    else entry.skip(etag & 7);
                }
                if (key != null && value != null) images.put(key, value);
            } else {
                movie.skip(tag & 7);
            }
        }
        return new SVGAVideoEntity(width, height, fps, frames, images);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n = in.read(buf); n > 0; n = in.read(buf)) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The protobuf wire format, as far as the movie header needs it. */
    private static final class ProtoReader {
        private final ByteBuffer buf;

        ProtoReader(byte[] data) {
            buf = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        }

        boolean hasMore() {
            return buf.hasRemaining();
        }

        long varint() throws IOException {
            long result = 0;
            for (int shift = 0; shift < 64; shift += 7) {
                if (!buf.hasRemaining()) throw new IOException("truncated varint");
                byte b = buf.get();
                result |= (long) (b & 0x7F) << shift;
                if ((b & 0x80) == 0) return result;
            }
            throw new IOException("malformed varint");
        }

        int fixed32() throws IOException {
            if (buf.remaining() < 4) throw new IOException("truncated fixed32");
            return buf.getInt();
        }

        byte[] bytes() throws IOException {
            int length = (int) varint();
            if (length < 0 || length > buf.remaining()) throw new IOException("truncated field");
            byte[] out = new byte[length];
            buf.get(out);
            return out;
        }

        void skip(int wireType) throws IOException {
            switch (wireType) {
                case 0: varint(); break;
                case 1: if (buf.remaining() < 8) throw new IOException("truncated"); buf.position(buf.position() + 8); break;
                case 2: bytes(); break;
                case 5: fixed32(); break;
                default: throw new IOException("unknown wire type " + wireType);
            }
        }
    }
}
